// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.protection.decoder;

public final class IndexHolder2 {
    public int index;
}
