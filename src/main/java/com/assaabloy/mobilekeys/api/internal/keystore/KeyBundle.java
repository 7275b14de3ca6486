/*
 * Holds a set of key byte arrays and one data array, passing both through ArrayUtils.copy when
 * constructed and again whenever they are read. hasKeys and getKeys both route through evaluate,
 * whose branch test reduces to p + q: hasKeys passes a pair summing to 0 and gets the emptiness
 * check, while getKeys passes a pair summing to 1 and gets the keys.
 */
package com.assaabloy.mobilekeys.api.internal.keystore;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

final class KeyBundle {
    private static int cursor = 1;
    private static int counter;
    private byte[][] keys = new byte[0][0];
    private byte[] data = new byte[0];

    KeyBundle(byte[][] keysIn, byte[] dataIn) {
        keys = ArrayUtils.copy(keysIn);
        data = ArrayUtils.copy(dataIn);
    }

    /**
     * The branch test equals p + q for all bit patterns of the three selectors, so r never affects
     * it. A sum of 1 returns args[0]'s keys through ArrayUtils.copy; any other sum returns hasKeys
     * as a Boolean.
     */
    public static Object evaluate(Object[] args, int p, int q, int r) {
        int notP = ~p;
        int notQ = ~q;
        int notR = ~r;
        Object out;
        // The selector arguments decide between the key check and the key copy.
        if (p * -209 + q * -209 + ~(notP | notQ) * 210 + (~(notQ | notR) | ~(notP | r)) * 210
                + (~(p | notQ | r) | ~(q | (notP | notR))) * 210 != 1) {
            out = Boolean.valueOf(hasKeys(args));
        } else {
            KeyBundle bundle = (KeyBundle) args[0];
            cursor = (counter + 19) % 128;
            out = ArrayUtils.copy(bundle.keys);
            cursor = (counter + 59) % 128;
        }
        return out;
    }

    final boolean hasKeys() {
        Object[] args = new Object[1];
        args[0] = this;
        return ((Boolean) evaluate(args, 722550241, -722550241, System.identityHashCode(this))).booleanValue();
    }

    /**
     * True only when keys is non-null and has at least one entry. Only the outer length is
     * checked, so a bundle of empty inner arrays still counts as having keys.
     */
    private static boolean hasKeys(Object[] args) {
        KeyBundle bundle = (KeyBundle) args[0];
        cursor = (counter + 31) % 128;
        if (bundle.keys != null) {
            cursor = (counter + 7) % 128;
            if (bundle.keys.length > 0) {
                cursor = (counter + 29) % 128;
                return true;
            }
        }
        counter = (cursor + 77) % 128;
        return false;
    }

    final byte[] getData() {
        cursor = (counter + 17) % 128;
        if ((counter + 17) % 2 == 0) {
            ArrayUtils.copy(data);
            throw null;
        }
        return ArrayUtils.copy(data);
    }

    final byte[][] getKeys() {
        Object[] args = new Object[1];
        args[0] = this;
        return (byte[][]) evaluate(args, 2091526424, -2091526423, System.identityHashCode(this));
    }

    /**
     * False for null or zero-length data; any non-empty array counts as present whatever its
     * contents.
     */
    final boolean hasData() {
        cursor = (counter + 75) % 128;
        if (data != null) {
            cursor = (counter + 71) % 128;
            if ((counter + 71) % 2 == 0) {
                int trap = 23 / 0;
                if (data.length <= 0) {
                    return false;
                }
            } else if (data.length <= 0) {
                return false;
            }
            cursor = (counter + 13) % 128;
            return true;
        }
        return false;
    }
}
