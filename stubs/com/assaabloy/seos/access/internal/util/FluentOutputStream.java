// Stand-in for the card-access library's byte writer (outside code the first commit lacks).
package com.assaabloy.seos.access.internal.util;

import java.io.ByteArrayOutputStream;

public class FluentOutputStream extends ByteArrayOutputStream {
    public FluentOutputStream write(byte value) {
        super.write(value);
        return this;
    }

    @Override
    public void write(byte[] bytes) {
        super.write(bytes, 0, bytes.length);
    }

    /** Writes len big-endian in numBytes bytes. */
    public FluentOutputStream writeLength(int len, int numBytes) {
        for (int i = numBytes - 1; i >= 0; i--) {
            super.write(len >> (8 * i));
        }
        return this;
    }
}
