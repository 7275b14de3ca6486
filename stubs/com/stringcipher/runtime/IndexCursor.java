// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.stringcipher.runtime;

public final class IndexCursor {
    public int length;
    public int position;
}
