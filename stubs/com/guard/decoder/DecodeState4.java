// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.guard.decoder;

public final class DecodeState4 {
    public int position;
    public int rotation;
    public char sourceChar;
}
