// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.decoder.runtime;

public final class ByteCursor {
    public int position;
}
