// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.obfuscation.runtime;

public final class DecodeCursor2 {
    public int length;
    public int index;
}
