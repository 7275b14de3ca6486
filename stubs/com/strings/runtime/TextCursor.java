// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.strings.runtime;

public final class TextCursor {
    public int length;
    public int position;
}
