// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.protection.decoder;

public final class DecodeState3 {
    public int index;
    public int position;
    public char current;
    public char previous;
}
