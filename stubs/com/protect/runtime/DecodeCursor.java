// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.protect.runtime;

public final class DecodeCursor {
    public int index;
    public char value;
}
