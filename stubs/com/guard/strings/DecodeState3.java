// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.guard.strings;

public final class DecodeState3 {
    public int pos;
    public int step;
    public char current;
    public char last;
}
