// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.protect.runtime;

public final class DecodeState3 {
    public int position;
    public int count;
    public char currentChar;
    public char previousChar;
}
