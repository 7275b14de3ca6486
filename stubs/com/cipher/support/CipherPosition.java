// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.cipher.support;

public final class CipherPosition {
    public int index;
}
