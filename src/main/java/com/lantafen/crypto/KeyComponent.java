/*
 * Holds one piece of key material as a byte array with a ready flag. load copies bytes in, and
 * copyTo or exportBytes copy them out; both refuse with UNINITIALIZED_KEY before the first load.
 */
package com.lantafen.crypto;

import cardapi.framework.ArrayFactory;
import javacard.framework.Util;
import javacard.security.CryptoException;

public final class KeyComponent {
    /**
     * Set by load and never cleared here, so a component stays ready once it has been loaded.
     */
    boolean ready = false;
    byte[] value;
    private byte type;

    public KeyComponent() {
        this((byte) 0);
    }

    public KeyComponent(byte type) {
        this.type = type;
    }

    public final byte[] exportBytes() {
        if (ready) {
            byte[] data = ArrayFactory.makeByteArray((short) value.length, (byte) 1);
            copyTo(data, (short) 0);
            return data;
        } else {
            throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
        }
    }

    public final short copyTo(byte[] buff, short bOffset) {
        if (ready) {
            // Rejects a destination that is too short from bOffset on. A 64-byte buffer at offset
            // 10 leaves 54 bytes, so a 65-byte value throws ILLEGAL_VALUE.
            if (buff.length - bOffset < value.length) {
                throw new CryptoException(CryptoException.ILLEGAL_VALUE);
            } else {
                Util.arrayCopy(value, (short) 0, buff, bOffset, (short) value.length);
                return (short) value.length;
            }
        } else {
            throw new CryptoException(CryptoException.UNINITIALIZED_KEY);
        }
    }

    // Storage is allocated on the first load, or when the length changes, depending on the component type.
    public final void load(byte[] buff, short offset, short len) {
        if (value == null || value.length != len) {
            // Types 1 and 2 allocate through ArrayFactory with the same argument; every other
            // type, including the default 0, uses a plain array.
            switch (type) {
                case 1:
                    value = ArrayFactory.makeByteArray(len, (byte) 2);
                    break;
                case 2:
                    value = ArrayFactory.makeByteArray(len, (byte) 2);
                    break;
                default:
                    value = new byte[len];
            }
        }

        Util.arrayCopy(buff, offset, value, (short) 0, len);
        ready = true;
    }
}
