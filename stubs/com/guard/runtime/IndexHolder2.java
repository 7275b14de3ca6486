// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.guard.runtime;

public final class IndexHolder2 {
    public int index;
}
