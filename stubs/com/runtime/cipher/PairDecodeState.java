// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.runtime.cipher;

public final class PairDecodeState {
    public int index;
    public int firstRow;
    public int firstColumn;
    public int secondRow;
    public int secondColumn;
    public char first;
    public char second;
}
