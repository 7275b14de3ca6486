// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.strings.decoder;

public final class CipherState {
    public int index;
    public int firstRow;
    public int firstColumn;
    public int secondRow;
    public int secondColumn;
    public char first;
    public char second;
}
