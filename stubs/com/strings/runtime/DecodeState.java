// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.strings.runtime;

public final class DecodeState {
    public int key;
    public int index;
}
