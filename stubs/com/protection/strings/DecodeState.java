// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.protection.strings;

public final class DecodeState {
    public int key;
    public int position;
}
