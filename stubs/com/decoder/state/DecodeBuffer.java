// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.decoder.state;

public final class DecodeBuffer {
    public int length;
    public int position;
}
