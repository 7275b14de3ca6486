// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.guard.cipher;

public final class ByteCursor {
    public int position;
}
