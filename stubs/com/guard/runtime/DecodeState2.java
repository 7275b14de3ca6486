// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.guard.runtime;

public final class DecodeState2 {
    public int index;
    public int rowA;
    public int columnA;
    public int rowB;
    public int columnB;
    public char charA;
    public char charB;
}
