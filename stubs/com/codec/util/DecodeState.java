// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.codec.util;

public final class DecodeState {
    public int index;
    public int shift;
    public char current;
}
