// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.guard.cipher;

public final class BlockCipher {
    public int index;
    public int left;
    public int right;

    /** Leaves the key schedule unchanged. */
    public static void expandKey(int[] keys) {
    }

    /** Returns its input unchanged. */
    public static int roundFunction(int value) {
        return value;
    }
}
