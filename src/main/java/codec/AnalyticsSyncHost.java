/*
 * Reads and writes BER-TLV headers in byte arrays. The public readers take a buffer and the offset
 * of a tag: readUnsigned returns the tag, readValue returns the length field's value, readLength
 * returns the header size and readRecord returns the whole element size. Malformed tags or lengths
 * are rejected with SW_WRONG_DATA. dispatch passes its arguments in an Object array to one of
 * three routines: writing a tag and length, XOR-masking a block, or testing the constructed bit.
 * Many methods also advance the shared counters phase and seed, and some branches are chosen by
 * their parity.
 */
package codec;

import javacard.framework.ISO7816;
import javacard.framework.ISOException;

public final class AnalyticsSyncHost {
    /**
     * Two shared counters that start at 0 and 1. Every update adds a positive constant and takes
     * the remainder mod 128, so both stay within 0 to 127.
     */
    private static int phase;
    private static int seed = 1;

    // args: src, srcOff, mask, maskOff, dst, dstOff, len; returns the offset after the written bytes
    private static Object xorBlock(Object[] args) {
        byte[] src = (byte[]) args[0];
        short srcOff = ((Short) args[1]).shortValue();
        byte[] mask = (byte[]) args[2];
        short maskOff = ((Short) args[3]).shortValue();
        byte[] dst = (byte[]) args[4];
        short dstOff = ((Short) args[5]).shortValue();
        short len = ((Short) args[6]).shortValue();

        // Each pass writes src[srcOff] XOR mask[maskOff] into dst[dstOff] and advances all three
        // offsets together; a len of zero or less writes nothing.
        while (true) {
            short len2 = (short) (len - 1);
            if (len <= 0) {
                break;
            }
            int n = seed;
            phase = (n + 123) % 128;
            short dstNext = (short) (dstOff + 1);
            short srcOff2 = (short) (srcOff + 1);
            byte v = src[srcOff];
            dst[dstOff] = (byte) (v ^ mask[maskOff]);
            dstOff = dstNext;
            len = len2;
            srcOff = srcOff2;
            maskOff = (short) (maskOff + 1);
        }
        int n2 = seed;
        int next = n2 + 33;
        phase = next % 128;
        if (next % 2 != 0) {
            throw new NullPointerException();
        }
        return dstOff;
    }

    // tests the constructed bit: 0x20 for a one-byte tag, 0x2000 for a two-byte tag
    private static Object checkFlags(Object[] args) {
        short value = ((Short) args[0]).shortValue();
        int n = seed;
        int i = (n + 95) % 128;
        phase = i;
        int next;
        // A value with nothing above the low byte is treated as a one-byte tag and tested for
        // 0x20; otherwise 0x2000 is tested, the same bit in the first byte of a two-byte tag.
        // Example: 0x9F02 tests 0x2000, and since 0x9F has that bit clear, the result is FALSE.
        if ((value & ~0xff) == 0) {
            seed = (i + 43) % 128;
            next = 32;
        } else {
            phase = (n + 95) % 128;
            next = 8192;
        }
        if ((value & next) != 0) {
            int i2 = phase + 91;
            seed = i2 % 128;
            if (i2 % 2 == 0) {
                throw new ArithmeticException();
            }
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * Skips the tag at pos (one byte, or two when its low five bits are all set) and decodes the
     * length field after it, so the result is the value's length, not the tag.
     */
    public static short readValue(byte[] data, short pos) {
        short next = (short) (pos + 1);
        if ((data[pos] & 31) == 31) {
            // two-byte tag: the second tag byte must not announce a further one
            int i2 = seed + 55;
            phase = i2 % 128;
            if (data[next] < 0) {
                throw new ISOException(ISO7816.SW_WRONG_DATA);
            }
            next = (short) (next + 1);
        }
        short next2 = (short) (next + 1);
        short b2 = (short) data[next];
        // Short form: a length byte below 0x80 is itself the length, so 5A 08 returns 8.
        if (b2 >= 0) {
            return b2;
        }
        // Long form: the low seven bits count the length bytes that follow; 5A 81 C8 yields 200
        // through the & 255 branch.
        int b3 = (short) (b2 & Byte.MAX_VALUE);
        if (b3 == 1) {
            int i4 = phase + 27;
            seed = i4 % 128;
            if (i4 % 2 == 0) {
                return (short) (data[next2] & 264);
            }
            return (short) (data[next2] & 255);
        }
        // 0x80, the indefinite form, carries no byte count and is reported as -1.
        if (b3 == 0) {
            int i7 = (phase + 81) % 128;
            seed = i7;
            int i8 = i7 + 7;
            phase = i8 % 128;
            if (i8 % 2 != 0) {
                throw new NullPointerException();
            }
            return -1;
        }
        // Counts above four cannot fit a short and are rejected.
        if (b3 > 4) {
            throw new ISOException(ISO7816.SW_WRONG_DATA);
        }
        // leading length bytes beyond the last two must be zero
        while (b3 > 2) {
            int i5 = phase;
            seed = (i5 + 93) % 128;
            short next4 = (short) (next2 + 1);
            if (data[next2] != 0) {
                throw new ISOException(ISO7816.SW_WRONG_DATA);
            }
            b3--;
            int i6 = seed;
            phase = (i6 + 57) % 128;
            next2 = next4;
        }
        // The last two length bytes form a big-endian short, so 82 01 00 gives 256, and a first
        // byte of 0x80 or more gives a negative short.
        int b5 = data[next2] << 8;
        return (short) (b5 + (data[next2 + 1] & 255));
    }

    /**
     * Counts the tag and length bytes in front of the value, so pos plus the result is where the
     * value starts.
     */
    public static short readLength(byte[] data, short pos) {
        int i = phase + 65;
        seed = i % 128;
        short pos2;
        int b2;
        boolean longTag;
        if (i % 2 == 0) {
            pos2 = pos;
            longTag = (data[pos] & 6) == 43;
            b2 = 0;
        } else {
            pos2 = (short) (pos + 1);
            // b2 counts header bytes so far: one for the first tag byte, and two once a second tag
            // byte is accepted.
            longTag = (data[pos] & 31) == 31;
            b2 = 1;
        }
        if (longTag) {
            if (data[pos2] < 0) {
                throw new ISOException(ISO7816.SW_WRONG_DATA);
            }
            phase = (seed + 45) % 128;
            pos2 = (short) (pos2 + 1);
            b2 = 2;
        }
        byte b4 = data[pos2];
        // Short form adds a single length byte, so 5A 08 gives 1 + 1 = 2.
        if (b4 >= 0) {
            int i4 = (phase + 63) % 128;
            seed = i4;
            b2++;
            phase = (i4 + 103) % 128;
            return (short) b2;
        }
        // Long form adds the 0x8n byte plus n further bytes, so 9F 02 82 01 00 gives 2 + 1 + 2 =
        // 5; those bytes are not checked here.
        short b5 = (short) (b2 + 1 + (b4 & Byte.MAX_VALUE));
        int i5 = seed + 11;
        phase = i5 % 128;
        if (i5 % 2 != 0) {
            throw new NullPointerException();
        }
        return b5;
    }

    /**
     * Returns header plus value length, so pos plus the result is the offset of the next element.
     * Unlike readValue, 0x80 is not given a value: it falls through to SW_WRONG_DATA, as do counts
     * above four.
     */
    public static short readRecord(byte[] data, short pos) {
        int i = seed;
        phase = (i + 121) % 128;
        short b = (short) (pos + 1);
        int hdr;
        if ((data[pos] & 31) == 31) {
            int i2 = phase;
            b = (short) (b + 1);
            seed = (i2 + 69) % 128;
            hdr = 2;
        } else {
            hdr = 1;
        }
        short b3 = (short) (b + 1);
        short b1 = (short) data[b];
        // Short form: 5A 08 gives 1 + 1 + 8 = 10.
        if (b1 >= 0) {
            int i3 = seed;
            int size = hdr + 1;
            phase = (i3 + 41) % 128;
            return (short) (size + b1);
        }
        short b2 = (short) (b1 & Byte.MAX_VALUE);
        // 0x81 adds two header bytes and the unsigned length byte, so 5A 81 C8 gives 1 + 2 + 200 =
        // 203.
        if (b2 == 1) {
            phase = (seed + 97) % 128;
            short size = (short) ((data[b3] & 255) + hdr + 2);
            int i4 = seed + 77;
            phase = i4 % 128;
            if (i4 % 2 != 0) {
                throw new NullPointerException();
            }
            return size;
        }
        if (b2 != 0) {
            int i6 = phase;
            seed = (i6 + 91) % 128;
            if (b2 <= 4) {
                // total is taken before the loop shrinks b2 and counts the tag plus the n length
                // bytes; the + 1 below adds the 0x8n byte itself. Example: 5A 82 01 00 gives 1 + 2
                // + 1 + 256 = 260.
                short total = (short) (hdr + b2);
                seed = (i6 + 35) % 128;
                // leading length bytes beyond the last two must be zero
                while (b2 > 2) {
                    short b4 = (short) (b3 + 1);
                    if (data[b3] != 0) {
                        throw new ISOException(ISO7816.SW_WRONG_DATA);
                    }
                    b2 = (short) (b2 - 1);
                    b3 = b4;
                }
                short size = (short) (total + 1 + (short) ((data[b3] << 8) + (data[b3 + 1] & 255)));
                int i7 = phase + 7;
                seed = i7 % 128;
                if (i7 % 2 == 0) {
                    throw new NullPointerException();
                }
                return size;
            }
        }
        throw new ISOException(ISO7816.SW_WRONG_DATA);
    }

    /**
     * A sum of 2 writes tag args[2] and length args[3] into args[0] at args[1] and returns the end
     * offset. A sum of 1 runs xorBlock, and every other sum runs checkFlags, each reading args in
     * its own layout; channel is never read.
     */
    public static Object dispatch(Object[] args, int mode, int op, int channel) {
        // the selected operation depends on mode + op only
        int m = mode + op;
        if (m == 2) {
            byte[] dst = (byte[]) args[0];
            short pos = ((Short) args[1]).shortValue();
            short value = ((Short) args[2]).shortValue();
            short tail = ((Short) args[3]).shortValue();
            int i = (phase + 117) % 128;
            seed = i;
            short next;
            // A tag with nothing above the low byte takes one byte; otherwise it is written high
            // byte first.
            if ((value & -256) == 0) {
                next = (short) (pos + 1);
                dst[pos] = (byte) value;
                phase = (i + 49) % 128;
            } else {
                i += 123;
                phase = i % 128;
                dst[pos] = (byte) (value >> 8);
                dst[pos + 1] = (byte) value;
                next = (short) (pos + 2);
            }
            short end;
            if (tail >= 0) {
                int i3 = seed;
                int i4 = i3 + 57;
                phase = i4 % 128;
                if (i4 % 2 == 0 ? tail <= 255 : tail <= 7391) {
                    // Lengths of 128 or more in this branch get the 0x81 prefix (-127 as a byte)
                    // and then one byte, so 200 writes 81 C8. Smaller lengths are written as a
                    // single byte.
                    if (tail >= 128) {
                        short lenPos = (short) (next + 1);
                        dst[next] = -127;
                        end = (short) (lenPos + 1);
                        dst[lenPos] = (byte) tail;
                        phase = (seed + 1) % 128;
                        seed = (phase + 73) % 128;
                        return end;
                    }
                    phase = (i3 + 121) % 128;
                    end = (short) (next + 1);
                    dst[next] = (byte) tail;
                    seed = (phase + 73) % 128;
                    return end;
                }
            }
            // Lengths that fail the bound above, including every negative one, get 0x82 (-126) and
            // two big-endian bytes, so 8000 writes 82 1F 40.
            short pos2 = (short) (next + 1);
            dst[next] = -126;
            dst[pos2] = (byte) (tail >> 8);
            dst[pos2 + 1] = (byte) tail;
            end = (short) (pos2 + 2);
            seed = (phase + 119) % 128;
            seed = (phase + 73) % 128;
            return end;
        }
        if (m != 1) {
            return checkFlags(args);
        }
        return xorBlock(args);
    }

    /**
     * Returns a one-byte tag as 0 to 255, and a two-byte tag as both bytes big-endian, so 9F 02
     * gives the short 0x9F02, which is negative.
     */
    public static short readUnsigned(byte[] data, short pos) {
        int i = (phase + 73) % 128;
        seed = i;
        byte b = data[pos];
        short b2 = (short) (b & 255);
        if ((b2 & 31) != 31) {
            i += 105;
            phase = i % 128;
            return b2;
        }
        // two-byte tag
        short b3 = (short) ((b << 8) + (data[pos + 1] & 255));
        int i3 = i + 83;
        phase = i3 % 128;
        if (i3 % 2 != 0) {
            throw new NullPointerException();
        }
        return b3;
    }
}
