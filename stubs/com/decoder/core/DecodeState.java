// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.decoder.core;

public final class DecodeState {
    public int key;
    public int index;
}
