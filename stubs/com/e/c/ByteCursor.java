// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.e.c;

public final class ByteCursor {
    public int index;
}
