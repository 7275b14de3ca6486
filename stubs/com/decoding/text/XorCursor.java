// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.decoding.text;

public final class XorCursor {
    public int position;
    public char value;
}
