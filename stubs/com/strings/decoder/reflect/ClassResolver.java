// Plain stand-in for the obfuscator's reflection runtime; it decodes nothing.
// The program may register reflective members in the map by the id its call uses; no hidden class is looked up.
package com.strings.decoder.reflect;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import obfuscatorruntime.HiddenClass;

public final class ClassResolver {
    public static final Map<Object, Object> methodCache = new ConcurrentHashMap<>();

    private ClassResolver() {
    }

    public static Object resolveClass(int index, int offset, char key) {
        throw HiddenClass.missing(index, offset, key);
    }
}
