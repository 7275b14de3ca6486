// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.stringcipher.runtime;

public final class XorCursor {
    public int position;
    public int index;

    /** Returns its input unchanged. */
    public static char[] prepare(long key, char[] input, int seed) {
        return input;
    }
}
