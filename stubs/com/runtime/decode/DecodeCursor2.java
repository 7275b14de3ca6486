// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.runtime.decode;

public final class DecodeCursor2 {
    public int limit;
    public int position;
}
