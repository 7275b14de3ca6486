// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.decoding.text;

public final class ShiftCursor {
    public int position;
    public int offset;
    public char value;
}
