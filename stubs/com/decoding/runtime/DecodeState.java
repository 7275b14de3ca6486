// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.decoding.runtime;

public final class DecodeState {
    public int end;
    public int position;
}
