// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.runtime.cipher;

public final class ShiftDecodeState {
    public int index;
    public int shift;
    public char current;
}
