// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.stringcrypt.runtime;

public final class DecodeState2 {
    public int position;
    public int firstRow;
    public int firstColumn;
    public int secondRow;
    public int secondColumn;
    public char firstChar;
    public char secondChar;
}
