// Plain stand-in for the obfuscator's reflection runtime; it decodes nothing.
// The program may register reflective members in the map by the id its call uses; no hidden class is looked up.
package com.selbevia.origo.analytics.support;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import obfuscatorruntime.HiddenClass;

public final class ComponentRegistry {
    public static final Map<Object, Object> methodCache = new ConcurrentHashMap<>();

    private ComponentRegistry() {
    }

    public static Object loadClass(int index, char key, int offset) {
        throw HiddenClass.missing(index, offset, key);
    }
}
