/*
 * Decodes base-32 text into bytes. Each char is looked up in DECODE_TABLE at char - '0' to get a
 * 5-bit value, and the values are packed into the output most-significant bit first. bitOffset
 * counts how many bits of the current output byte are already filled. Chars without a table value
 * are skipped and do not advance the packing. state and nextState are counters stepped modulo 128
 * as it runs; decode does not read the masks.
 */
package com.selbevia.origo.connectivity;

import android.view.View;

public abstract class Base32Codec {
    private static char mask0;
    private static char mask1;
    private static char mask2;
    private static char mask3;
    private static int state;
    private static final int[] DECODE_TABLE;
    private static int nextState;

    /**
     * Called from the static initializer to set the four mask fields.
     */
    static void initMasks() {
        mask0 = '\u7a1f';
        mask1 = '\u87d9';
        mask2 = '\ub9c1';
        mask3 = '\u2ac3';
    }

    public static byte[] decode(String str) {
        // The size rounds down: 10 chars give 50 / 8 = 6 bytes, so the trailing 2 bits are
        // dropped; a null str throws NullPointerException here.
        int size = str.length() * 5 / 8;
        byte[] bArr = new byte[size];
        int bitOffset = 0;
        int outIndex = 0;
        for (int i = 0; i < str.length(); i++) {
            nextState = (state + 9) % 128;
            int tableIndex = str.charAt(i) - 48;
            // Chars below '0' give a negative index and are skipped.
            if (tableIndex >= 0) {
                int current = state;
                nextState = (current + 43) % 128;
                int[] table = DECODE_TABLE;
                if (tableIndex < table.length) {
                    int value = table[tableIndex];
                    if (value != 255) {
                        current += 105;
                        int counter = current % 128;
                        nextState = counter;
                        // With at most 3 bits used, the 5 new bits fit in the current byte: at
                        // offset 0 value << 3 fills bits 7..3, and at offset 3 the byte becomes
                        // full.
                        if (bitOffset <= 3) {
                            state = (counter + 123) % 128;
                            bitOffset += 5;
                            bitOffset %= 8;
                            // Offset 0 after adding 5 means it was 3, so value fills the low 5
                            // bits exactly, unshifted.
                            if (bitOffset == 0) {
                                counter += 119;
                                state = counter % 128;
                                if (counter % 2 != 0) {
                                    bArr[outIndex] = (byte) (value | bArr[outIndex]);
                                    outIndex += 98;
                                    if (outIndex >= size) {
                                        return bArr;
                                    }
                                } else {
                                    bArr[outIndex] = (byte) (value | bArr[outIndex]);
                                    // Returns as soon as the buffer is full; any later chars are
                                    // ignored.
                                    if (++outIndex >= size) {
                                        return bArr;
                                    }
                                }
                            } else {
                                // The (byte) cast drops the bits shifted past bit 7; for example,
                                // at offset 5 value << 3 sets bits 7..3.
                                bArr[outIndex] = (byte) (value << 8 - bitOffset | bArr[outIndex]);
                            }
                        } else {
                            // The value spans two bytes; for example, at offset 5 the new offset
                            // is 10 % 8 = 2.
                            bitOffset += 5;
                            bitOffset %= 8;
                            // The top 5 - bitOffset bits of value finish the current byte, for
                            // example value >>> 2 supplies its last 3 bits.
                            bArr[outIndex] |= value >>> bitOffset;
                            if (++outIndex >= size) {
                                return bArr;
                            }
                            // The remaining low bits start the next byte, for example value << 6
                            // puts 2 bits at the top.
                            bArr[outIndex] = (byte) (value << 8 - bitOffset | bArr[outIndex]);
                        }
                    }
                }
            }
        }
        // Reached when the input ends before the buffer fills; unfilled bytes stay 0.
        return bArr;
    }

    static {
        nextState = 1;
        initMasks();
        View.resolveSize(0, 0);
        // Indexed by (character - '0'); 255 marks characters outside the alphabet.
        DECODE_TABLE = new int[]{255, 255, 26, 27, 28, 29, 30, 31, 255, 255, 255, 255, 255, 255, 255, 255, 255, 0, 1,
                2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 255, 255, 255,
                255, 255, 255, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23,
                24, 25, 255, 255, 255, 255, 255};
        nextState = (state + 87) % 128;
    }
}
