// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.guard.strings;

public final class DecodeState4 {
    public int index;
    public int position;
    public int current;
    public int offset;
    public int shift;
    public char last;
}
