// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.stringcrypt.core;

public final class CipherState {
    public int index;
    public char value;
}
