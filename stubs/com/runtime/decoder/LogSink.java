// Plain stand-in for the obfuscator's string runtime (decoder state); it decodes nothing.
package com.runtime.decoder;

public final class LogSink {
    public int seed;
    public int index;
}
