// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.shield.strings;

public final class CharCipher {
    public int position;
    public int offset;

    /** Returns its input unchanged. */
    public static char[] decode(long key, char[] input, int seed) {
        return input;
    }
}
