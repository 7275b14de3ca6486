// Plain stand-in for the obfuscator's reflection runtime; it decodes nothing.
// The program may register reflective members in the map by the id its call uses; no hidden class is looked up.
package com.support.reflect.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import obfuscatorruntime.HiddenClass;

public final class ReflectionCache {
    public static final Map<Object, Object> cache = new ConcurrentHashMap<>();

    private ReflectionCache() {
    }

    public static Object resolveClass(int index, int offset, char key) {
        throw HiddenClass.missing(index, offset, key);
    }
}
