// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.guard.strings;

public final class KeystreamState {
    public int index;
    public int offset;

    /** Returns its input unchanged. */
    public static char[] prepare(long key, char[] input, int seed) {
        return input;
    }
}
