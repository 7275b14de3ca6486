// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.guard.runtime;

public final class DecodeState4 {
    public int index;
    public int rotation;
    public char current;
}
