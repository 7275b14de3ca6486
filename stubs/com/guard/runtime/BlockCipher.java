// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.guard.runtime;

public final class BlockCipher {
    public int index;
    public int position;
    public int left;
    public int right;

    /** Leaves the key schedule unchanged. */
    public static void reverse(int[] keys) {
    }

    /** Leaves the key schedule unchanged. */
    public static void rotateKeys(int[] keys) {
    }

    /** Returns its input unchanged. */
    public static int round(int value) {
        return value;
    }

    /** Returns its input unchanged. */
    public static int scramble(int value) {
        return value;
    }
}
