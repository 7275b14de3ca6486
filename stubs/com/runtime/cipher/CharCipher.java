// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.runtime.cipher;

public final class CharCipher {
    public int position;
    public int offset;

    /** Returns its input unchanged. */
    public static char[] transform(long key, char[] input, int seed) {
        return input;
    }
}
