// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.protection.runtime;

public final class ByteCursor {
    public int index;
    public int position;
}
