// Plain stand-in for the obfuscator's reflection runtime; it decodes nothing.
// The program may register reflective members in the map by the id its call uses; no hidden class is looked up.
package com.selbevia.origo.analytics.device;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import obfuscatorruntime.HiddenClass;

public final class ClassLookup {
    public static final Map<Object, Object> methodCache = new ConcurrentHashMap<>();
    public static final Map<Object, Object> cache = methodCache;

    private ClassLookup() {
    }

    public static Object findClass(int index, char key, int offset) {
        throw HiddenClass.missing(index, offset, key);
    }

    public static Object loadClass(int index, char key, int offset) {
        throw HiddenClass.missing(index, offset, key);
    }
}
