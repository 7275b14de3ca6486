/*
 * Creates an IP-key-issued statistics event with no extra entries. invoke2 forwards two objects to
 * a static two-argument method found by reflection. decodeString rebuilds that method's name from
 * encodedBytes, which the static block fills first. The resolved Method is cached in
 * ReflectionCache.methodCache so only the first call pays for the lookup, and any failure is
 * unwrapped and rethrown unchecked.
 */
package com.selbevia.origo.statistics.codec;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.guard.runtime.reflect.ReflectionCache;
import com.selbevia.origo.statistics.StatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEventBase;

import java.lang.reflect.Method;
import java.util.Map;

public final class StatisticsIpKeyIssuedEvent extends StatisticsEventBase {
    private static byte[] encodedBytes = null;
    private static int encodedLength = 0;

    static {
        initStrings();
    }

    public StatisticsIpKeyIssuedEvent() {
        // Only the event type goes to the base class; no data entries are attached.
        super(StatisticsEvent.EventType.IP_KEY_ISSUED);
    }

    // Rebuilds a string by walking the encoded byte table and adding each entry
    private static void decodeString(byte seed, int offset, byte start, Object[] result) {
        // value starts at seed * 4 + 73, the output holds 1 - 2 * offset bytes ending at index -2
        // * offset, and the table is read from after index 3 - start * 4. With all arguments 0 the
        // loop returns after writing one byte, before any table access. Each further byte is the
        // previous value plus the next table entry.
        int value = seed * 4 + 73;
        byte[] table = encodedBytes;
        int doubled = offset * 2;
        int index = 3 - start * 4;
        byte[] bytes = new byte[1 - doubled];
        int last = 0 - doubled;
        int pos = -1;
        // With a null table the first byte becomes index + last, and only a one-byte result then
        // avoids reading the table.
        if (table == null) {
            value = index + last;
        }
        while (true) {
            pos++;
            bytes[pos] = (byte) value;
            if (pos == last) {
                result[0] = new String(bytes, 0);
                return;
            }
            index++;
            value += table[index];
        }
    }

    static void initStrings() {
        encodedBytes = new byte[]{};
        encodedLength = 236;
    }

    // Resolves the target method reflectively once, caches it and invokes it with both arguments
    public static void invoke2(Object obj, Object obj2) {
        try {
            try {
                Object[] args = {obj, obj2};
                Map cache = ReflectionCache.methodCache;
                // The key -1722141746 holds this Method in the shared map, so the class load, the
                // name rebuild and getMethod run only when no entry is cached.
                Object method = cache.get(-1722141746);
                if (method == null) {
                    Class target = (Class) ReflectionCache.loadClass(18 - Gravity.getAbsoluteGravity(0, 0),
                            View.resolveSizeAndState(0, 0, 0) + 456, (char) (13568 - (KeyEvent.getMaxKeyCode() >> 16)));
                    byte zero = (byte) 0;
                    byte zeroCopy = (byte) zero;
                    Object[] nameOut = new Object[1];
                    decodeString(zero, zeroCopy, (byte) zeroCopy, nameOut);
                    method = target.getMethod((String) nameOut[0], Object.class, Object.class);
                    cache.put(-1722141746, method);
                }
                ((Method) method).invoke(null, args);
                return;
            } catch (Throwable e) {
                // A helper's own exception arrives wrapped by Method.invoke, so its cause is
                // thrown when present.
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
     * Throws its argument under the erased type T, letting checked throwables escape invoke2
     * without a throws clause; the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
