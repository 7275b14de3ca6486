/*
 * Exposes lookupChar, which passes two ints to a static method found by reflection and returns its
 * char result. decodeString rebuilds the method name from encodedBytes, which the static block
 * fills first. The Method is cached in ReflectionCache.methodCache under a fixed key, so the class
 * load and name rebuild happen only once. Failures are unwrapped from their reflective wrapper and
 * rethrown unchecked through rethrow.
 */
package com.selbevia.origo.statistics.codec;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;

import com.guard.runtime.reflect.ReflectionCache;
import com.selbevia.origo.statistics.StatisticsMelBase;

import java.lang.reflect.Method;
import java.util.Map;

public final class StringDecoder extends StatisticsMelBase {
    private static byte[] encodedBytes = null;
    private static int encodedLength = 0;

    static {
        initStrings();
    }

    // Rebuilds a string by walking the encoded byte table and subtracting each entry
    private static void decodeString(byte seed, int offset, byte length, Object[] result) {
        // value starts at seed * 3 + 120, size is length * 2 + 1 and index starts at 3 - offset *
        // 3. index is incremented before each byte is written, so with size 1 the loop returns
        // after one byte without reading the table.
        int value = seed * 3 + 120;
        int size = length * 2 + 1;
        byte[] table = encodedBytes;
        int index = 3 - offset * 3;
        byte[] bytes = new byte[size];
        int pos;
        // A null table lowers the start value by index, and only a one-byte result then avoids
        // reading the table.
        if (table == null) {
            value += -index;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            int next = pos + 1;
            bytes[pos] = (byte) value;
            if (next == size) {
                result[0] = new String(bytes, 0);
                return;
            }
            // Unlike the other decoders, each entry is subtracted from the running value.
            value += -table[index];
            pos = next;
        }
    }

    static void initStrings() {
        encodedBytes = new byte[]{};
        encodedLength = 67;
    }

    // Resolves the lookup method reflectively once, caches it and invokes it
    public static char lookupChar(int num, int index) {
        try {
            try {
                Object[] args = new Object[2];
                args[1] = index;
                args[0] = num;
                Map cache = ReflectionCache.methodCache;
                // The key 1899560891 caches the resolved Method, and getMethod looks for a public
                // method with two int parameters.
                Object method = cache.get(1899560891);
                if (method == null) {
                    int classId = 20 - TextUtils.indexOf("", "");
                    float maxVolume = AudioTrack.getMaxVolume();
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    Class target = (Class) ReflectionCache.loadClass(classId,
                            (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 1172,
                            (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 60746));
                    byte zero = (byte) 0;
                    byte zeroCopy = (byte) zero;
                    Object[] nameOut = new Object[1];
                    decodeString(zero, zeroCopy, (byte) zeroCopy, nameOut);
                    String name = (String) nameOut[0];
                    Class[] types = new Class[2];
                    types[1] = types[0] = int.class;
                    method = target.getMethod(name, types);
                    cache.put(1899560891, method);
                }
                // The helper's result is unboxed from Character, so a null return throws
                // NullPointerException.
                return (Character) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Passes null to the base constructor; since the class is final, only code in this package can
     * call it.
     */
    protected StringDecoder() {
        super(null);
    }

    /**
     * Throws its argument under the erased type T so checked throwables leave lookupChar
     * undeclared; the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
