// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.runtime.state;

public final class DecodeCursor {
    public int length;
    public int position;
}
