// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.textcodec.state;

public final class EventUploader {
    public int position;
    public int offset;
    public char current;
}
