// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.obfuscation.runtime;

public final class DecodeState {
    public int pos;
    public int rowA;
    public int colA;
    public int rowB;
    public int colB;
    public char first;
    public char second;
}
