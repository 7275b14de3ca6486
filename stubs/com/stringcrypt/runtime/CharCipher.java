// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.stringcrypt.runtime;

public final class CharCipher {
    public int index;
    public int offset;

    /** Returns its input unchanged. */
    public static char[] decrypt(long key, char[] input, int seed) {
        return input;
    }
}
