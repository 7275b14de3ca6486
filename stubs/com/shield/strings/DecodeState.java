// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.shield.strings;

public final class DecodeState {
    public int seed;
    public int index;
}
