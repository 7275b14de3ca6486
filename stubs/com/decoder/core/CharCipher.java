// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.decoder.core;

public final class CharCipher {
    public int index;
    public int position;

    /** Returns its input unchanged. */
    public static char[] prepare(long key, char[] input, int seed) {
        return input;
    }
}
