// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.guard.strings;

public final class ShortCursor {
    public int position;
    public int count;
    public char current;
    public char previous;
}
