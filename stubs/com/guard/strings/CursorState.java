// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.guard.strings;

public final class CursorState {
    public int position;
}
