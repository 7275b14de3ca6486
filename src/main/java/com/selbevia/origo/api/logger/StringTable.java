/*
 * Builds a fixed table of five interned strings the first time Strings is initialized and hands it
 * out through getTable. Each entry is decoded by decodeString from a pair of ints. decodeString
 * first runs every entry of keyInts through a static int-to-int method, which it looks up by
 * reflection and caches in ReflectionCache.cache. It then passes each 64-bit block through 16
 * rounds followed by two final key XORs. Static state has to be set up in a fixed order: the key
 * material in the anonymous subclass's static block, then the instance block that fills the table,
 * then counter.
 */
package com.selbevia.origo.api.logger;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.guard.cipher.BlockCipher;
import com.guard.cipher.reflect.ReflectionCache;

import java.lang.reflect.Method;
import java.util.Map;

// Holder with static fields
public interface StringTable {

    /**
     * Reading HOLDER initializes Strings, and that initialization is what builds the table.
     */
    StringTable.Strings HOLDER = StringTable.Strings.INSTANCE;

    /**
     * This HOLDER class has static initializers that will be invoked lazily on first load.
     * This will decode the strings of the table.
     */
    final class Strings {

        private static char[] chars;

        private static int keyOffset = 1;

        static {
            // Static initializers run in textual order, so keyOffset is already 1 here and is
            // still 1 when counter is computed at the end of the next block.
            initChars();
        }

static final Strings INSTANCE;

         /**
         * Sparse array containing the decoded strings.
         */
        private static final SparseArray table;

private static int counter;

static {
            INSTANCE = new Strings();
            // The anonymous subclass is initialized before its instance block runs. Its static
            // block (initKeyBytes and keyInts) has therefore already run when the five
            // decodeString calls happen. The capacity of 5 matches the five entries appended.
            table = new SparseArray(5) {
                private static byte[] keyBytes = null;

                private static int keySeed;

                {

                    int[] data;
                    int index;
                    Object[] output;
                    // 0
                    data = new int[]{1221084596, -434108408};
                    // Every entry follows the same pattern. The two ints form one 64-bit block,
                    // and index is 1 plus a value derived from a platform query. That index is the
                    // number of chars kept from the decoded output.
                    index = 1 + Color.blue(0);
                    output = new Object[1];
                    decodeString(data, index, output);
                    // Interning makes equal strings share one instance. Keys 0 to 4 are appended
                    // in ascending order, which keeps SparseArray.append on its fast path.
                    append(0, ((String) output[0]).intern());
                    // 1
                    data = new int[]{648533566, -437112904};
                    index = 1 + (ViewConfiguration.getWindowTouchSlop() >> 8);
                    output = new Object[1];
                    decodeString(data, index, output);
                    append(1, ((String) output[0]).intern());
                    // 2
                    data = new int[]{1907997955, 843266070};
                    index = 1 + ExpandableListView.getPackedPositionType(0L);
                    output = new Object[1];
                    decodeString(data, index, output);
                    append(2, ((String) output[0]).intern());
                    // 3
                    data = new int[]{1725468618, -2050414889};
                    index = 1 + (ViewConfiguration.getScrollBarSize() >> 8);
                    output = new Object[1];
                    decodeString(data, index, output);
                    append(3, ((String) output[0]).intern());
                    // 4
                    data = new int[]{-1016803203, -1237385023};
                    index = 1 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                    output = new Object[1];
                    decodeString(data, index, output);
                    append(4, ((String) output[0]).intern());

                }

                private static int keyStart;
                private static int keyIndex;
                private static int[] keyInts;

                static {
                    initKeyBytes();
                    keyStart = 0;
                    keyIndex = 1;
                    keyInts = new int[]{1298286059, -251840318, -811056775, -1016864760, 1376072183,
                            135074440, -1703018172, 1040569883, -2128594236, 60240994, -1120000677,
                            1468094371, 1571985348, 95277081, 1017348859, -1051721025, -1938628790,
                            767809128};

                }

                // Decodes data, two ints per block, into out. The first count chars become
                // output[0]. Any failure in a reflective step is rethrown as an unchecked
                // exception after its cause is unwrapped.
                private static void decodeString(int[] data, int count, Object[] output) {
                    BlockCipher cipher = new BlockCipher();
                    char[] block = new char[4];
                    char[] out = new char[data.length * 2];
                    // First key pass: each key int is mapped through the reflectively found method
                    // into a fresh array, leaving keyInts untouched.
                    int[] keyInts2 = keyInts;
                    Throwable failure;
                    decode:
                    {
                        if (keyInts2 != null) {
                            int length2 = keyInts2.length;
                            int[] keyInts3 = new int[length2];
                            for (int i = 0; i < length2; i++) {
                                Object obj = keyInts2[i];
                                int decodedKey;
                                try {
                                    Object[] objArr = {obj};
                                    Map map = ReflectionCache.cache;
                                    // The Method is cached under a fixed int key, so the class
                                    // lookup and name decoding happen only on the first use across
                                    // all calls.
                                    Object obj2 = map.get(-1660148936);
                                    if (obj2 == null) {
                                        Class decompiledClass = (Class) ReflectionCache.findClass(ExpandableListView.getPackedPositionGroup(0L) + 20, 837 - TextUtils.getOffsetAfter("", 0), (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 16489));
                                        byte b = (byte) (-1);
                                        byte b2 = (byte) (b + 1);
                                        Object[] decodeObjectHolder = new Object[1];
                                        // decodeBytes produces the method name, and getMethod then
                                        // looks for a public method taking one int.
                                        decodeBytes(b, b2, (byte) (b2 + 1), decodeObjectHolder);
                                        obj2 = decompiledClass.getMethod((String) decodeObjectHolder[0], Integer.TYPE);
                                        map.put(-1660148936, obj2);
                                    }
                                    // The method is static, hence the null receiver. Its Integer
                                    // result is unboxed into the derived key.
                                    decodedKey = ((Integer) ((Method) obj2).invoke(null, objArr)).intValue();
                                } catch (Throwable e) {
                                    failure = e;
                                    break decode;
                                }
                                keyInts3[i] = decodedKey;
                            }
                            keyIndex = (keyStart + 35) % 128;
                            keyInts2 = keyInts3;
                        }
                        // keyInts holds 18 ints, so the working key array has 18 slots: 16 round
                        // keys plus the two final XOR keys at indices 16 and 17.
                        int op = keyInts2.length;
                        int[] keyInts4 = new int[op];
                        int[] keyInts5 = keyInts;
                        if (keyInts5 != null) {
                            int length3 = keyInts5.length;
                            int[] keyDecoded = new int[length3];
                            int i2 = 0;
                            while (i2 < length3) {
                                // The branch depends on the parity of keyStart + 119. Traced from
                                // the initial keyStart of 0, this gives index2 = 119 and keyIndex
                                // = 119, which is odd, so the else branch converts the key and
                                // advances i2.
                                int index2 = keyStart + 119;
                                keyIndex = index2 % 128;
                                if (index2 % 2 == 0) {
                                    Object obj3 = keyInts5[i2];
                                    int decodedKey;
                                    try {
                                        Object[] objArr2 = {obj3};
                                        Map map2 = ReflectionCache.cache;
                                        Object obj4 = map2.get(-1660148936);
                                        if (obj4 == null) {
                                            float scrollFriction = ViewConfiguration.getScrollFriction();
                                            Class decompiledClass = (Class) ReflectionCache.findClass(20 - (ViewConfiguration.getDoubleTapTimeout() >> 16), 838 - (scrollFriction > 0.0f ? 1 : (scrollFriction == 0.0f ? 0 : -1)), (char) (16489 - View.MeasureSpec.getMode(0)));
                                            byte b = (byte) (-1);
                                            byte b2 = (byte) (b + 1);
                                            Object[] decodeObjectHolder = new Object[1];
                                            decodeBytes(b, b2, (byte) (b2 + 1), decodeObjectHolder);
                                            obj4 = decompiledClass.getMethod((String) decodeObjectHolder[0], Integer.TYPE);
                                            map2.put(-1660148936, obj4);
                                        }
                                        decodedKey = ((Integer) ((Method) obj4).invoke((Object) null, objArr2)).intValue();
                                    } catch (Throwable e) {
                                        failure = e;
                                        break decode;
                                    }
                                    keyDecoded[i2] = decodedKey;
                                    i2 %= 0;
                                } else {
                                    Object obj5 = keyInts5[i2];
                                    int decodedKey;
                                    try {
                                        Object[] objArr3 = {obj5};
                                        Map map3 = ReflectionCache.cache;
                                        Object obj6 = map3.get(-1660148936);
                                        if (obj6 == null) {
                                            Class decompiledClass = (Class) ReflectionCache.findClass(20 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), 837 - ExpandableListView.getPackedPositionGroup(0L), (char) (16489 - View.resolveSize(0, 0)));
                                            byte b = (byte) (-1);
                                            byte b2 = (byte) (b + 1);
                                            Object[] decodeObjectHolder = new Object[1];
                                            decodeBytes(b, b2, (byte) (b2 + 1), decodeObjectHolder);
                                            obj6 = decompiledClass.getMethod((String) decodeObjectHolder[0], Integer.TYPE);
                                            map3.put(-1660148936, obj6);
                                        }
                                        decodedKey = ((Integer) ((Method) obj6).invoke((Object) null, objArr3)).intValue();
                                    } catch (Throwable e) {
                                        failure = e;
                                        break decode;
                                    }
                                    keyDecoded[i2] = decodedKey;
                                    i2++;
                                }
                            }
                            keyInts5 = keyDecoded;
                        }
                        // Both passes read the 18-entry keyInts, so copying op entries fills the
                        // whole working key array.
                        System.arraycopy(keyInts5, 0, keyInts4, 0, op);
                        // cipher.index counts ints in data and starts at the first block.
                        cipher.index = 0;
                        int intValue = (keyIndex + 39) % 128;
                        keyStart = intValue;


                        rounds:
                        while (true) {
                            // The loop ends once cipher.index reaches data.length. The loop body
                            // itself never changes cipher.index; only the calls that receive
                            // cipher can advance it.
                            if (cipher.index < data.length) {
                                keyStart = (keyIndex + 97) % 128;
                                // The two ints are split into four 16-bit chars and then rejoined.
                                // For example, 0x00010002 gives chars 1 and 2, and (1 << 16) + 2
                                // restores 0x00010002, because char is unsigned.
                                block[0] = (char) (data[cipher.index] >> 16);
                                block[1] = (char) data[cipher.index];
                                block[2] = (char) (data[cipher.index + 1] >> 16);
                                block[3] = (char) data[cipher.index + 1];
                                cipher.left = (block[0] << 16) + block[1];
                                cipher.right = (block[2] << 16) + block[3];
                                BlockCipher.expandKey(keyInts4);
                                // Each of the 16 rounds XORs the left half with round key i3 and
                                // mixes it with roundFunction. The reflective call turns the mixed
                                // value into the new right half, and the old right half becomes
                                // the left half.
                                for (int i3 = 0; i3 < 16; i3++) {
                                    cipher.left ^= keyInts4[i3];
                                    int mixed = BlockCipher.roundFunction(cipher.left);
                                    int intValue2;
                                    try {
                                        Object[] objArr4 = {cipher, mixed, cipher, cipher};
                                        Map map4 = ReflectionCache.cache;
                                        Object obj7 = map4.get(861490889);
                                        if (obj7 == null) {
                                            float maxVolume = AudioTrack.getMaxVolume();
                                            Class decompiledClass = (Class) ReflectionCache.findClass(18 - View.resolveSize(0, 0), 527 + (maxVolume > 0.0f ? 1 : (maxVolume == 0.0f ? 0 : -1)), (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 16183));
                                            byte b = (byte) (-1);
                                            byte b2 = (byte) (b + 1);
                                            Object[] decodeObjectHolder = new Object[1];
                                            decodeBytes(b, b2, (byte) (b2 + 3), decodeObjectHolder);
                                            obj7 = decompiledClass.getMethod((String) decodeObjectHolder[0], Object.class, Integer.TYPE, Object.class, Object.class);
                                            map4.put(861490889, obj7);
                                        }
                                        intValue2 = ((Integer) ((Method) obj7).invoke(null, objArr4)).intValue();
                                    } catch (Throwable e) {
                                        failure = e;
                                        break rounds;
                                    }
                                    cipher.left = cipher.right;
                                    cipher.right = intValue2;
                                }
                                // The swap cancels the exchange from the last round. Keys 16 and
                                // 17 are then XORed into the halves.
                                int i4 = cipher.left;
                                cipher.left = cipher.right;
                                cipher.right = i4;
                                cipher.right ^= keyInts4[16];
                                cipher.left ^= keyInts4[17];
                                // The unsigned shift with >>> keeps the sign bit from spreading
                                // into the high char.
                                block[0] = (char) (cipher.left >>> 16);
                                block[1] = (char) (cipher.left);
                                block[2] = (char) (cipher.right >>> 16);
                                block[3] = (char) (cipher.right);
                                BlockCipher.expandKey(keyInts4);
                                // Each block writes four chars starting at cipher.index * 2, so
                                // the block at index 0 fills out[0] to out[3]. out holds two chars
                                // per input int, which is exactly four per block.
                                out[cipher.index * 2] = block[0];
                                out[cipher.index * 2 + 1] = block[1];
                                out[cipher.index * 2 + 2] = block[2];
                                out[cipher.index * 2 + 3] = block[3];
                                try {
                                    // This call receives cipher and runs after every block; the
                                    // loop relies on it to move past the block.
                                    Object[] objArr5 = {cipher, cipher};
                                    Map map5 = ReflectionCache.cache;
                                    Object obj8 = map5.get(-1440020416);
                                    if (obj8 == null) {
                                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                        Class decompiledClass = (Class) ReflectionCache.findClass(21 - ((elapsedCpuTime > 0L ? 1 : (elapsedCpuTime == 0L ? 0 : -1))), 1095 - TextUtils.indexOf("", '0', 0), (char) (30428 - KeyEvent.getDeadChar(0, 0)));
                                        byte b = (byte) (-1);
                                        byte b2 = (byte) (b + 1);
                                        Object[] decodeObjectHolder = new Object[1];
                                        decodeBytes(b, b2, (byte) b2, decodeObjectHolder);
                                        obj8 = decompiledClass.getMethod((String) decodeObjectHolder[0], Object.class, Object.class);
                                        map5.put(-1440020416, obj8);
                                    }
                                    ((Method) obj8).invoke(null, objArr5);
                                } catch (Throwable e) {
                                    failure = e;
                                    break;
                                }
                            } else {
                                // Only the first count chars are kept. With count 1, a single char
                                // of the four decoded is returned.
                                output[0] = new String(out, 0, count);
                                return;
                            }
                        }
                    }
                    // Rethrow the underlying cause of a failed reflective call
                    Throwable cause = failure.getCause();
                    // Reflective failures arrive wrapped, so the underlying cause is rethrown when
                    // there is one. Every path reaching here comes from a break that has just set
                    // failure.
                    if (cause != null) {
                        failure = cause;
                    }
                    // Unchecked exceptions and Errors pass through unchanged, and checked ones are
                    // wrapped in RuntimeException.
                    if (failure instanceof RuntimeException) {
                        throw (RuntimeException) failure;
                    }
                    if (failure instanceof Error) {
                        throw (Error) failure;
                    }
                    throw new RuntimeException(failure);
                }

                // Builds a string of 1 - 2 * half bytes. The first byte is the starting value, and
                // each later byte adds the next keyBytes entry to the running value. new
                // String(bytes, 0) maps each byte to a char whose high byte is zero.
                private static void decodeBytes(int start, short half, int offset, Object[] dest) {
                    int position = start + 4;
                    byte[] bArr = keyBytes;
                    int value = 105 - offset;
                    int doubled = half * 2;
                    // Every caller passes 0 as half, so the array holds a single byte.
                    byte[] bytes = new byte[1 - doubled];
                    int last = 0 - doubled;
                    int count;
                    if (bArr == null) {
                        value = position + value;
                        count = 0;
                    } else {
                        count = 0;
                    }
                    while (true) {
                        bytes[count] = (byte) value;
                        int next = count + 1;
                        // The loop stops right after writing the byte at index last. With half 0,
                        // last is 0, so it returns on the first pass without reading keyBytes.
                        if (count == last) {
                            dest[0] = new String(bytes, 0);
                            return;
                        }
                        position++;
                        value += bArr[position];
                        count = next;
                    }
                }

                // Runs from the anonymous class's static block, before any decodeBytes call, so
                // keyBytes is set by the time names are needed.
                private static void initKeyBytes() {
                    keyBytes = new byte[]{88, 92, -108, 20};
                    keySeed = 112;
                }


            };
// With keyOffset still 1, counter becomes 78. It is not assigned anywhere else.
counter = (keyOffset + 77) % 128;
        }

/**
 * Private so that INSTANCE stays the only Strings object.
 */
private Strings() {
        }

// Initialize the char array
static void initChars() {

            // Called from the first static block, before the table is built.
            chars = new char[]{'\u76e9', '\u768a', '\u768d', '\u7690',
                    '\u769d', '\u768e', '\u7683', '\u7682',
                    '\u768e', '\u7688', '\u76f1', '\u76ab',
                    '\u76b4', '\u76ad', '\u76af', '\u76ae',
                    '\u76a0', '\u76a1', '\u76a4', '\u76a2',
                    '\u76ad', '\u76a9', '\u7694', '\u768a',
                    '\u76b5', '\u76a8', '\u76ad', '\u76ae',
                    '\u76a2', '\u76a4', '\u76ff', '\u76b6',
                    '\u76b4', '\u76ab', '\u76af', '\u76a1',
                    '\u76a0', '\u76a3', '\u768c', '\u7694',
                    '\u76b6', '\u76b5', '\u76aa', '\u76af',
                    '\u76ae', '\u76ad', '\u76a4', '\u76a3',
                    '\u76f5', '\u76a0', '\u76a1', '\u7693',
                    '\u769b', '\u76ad', '\u76a0', '\u76af',
                    '\u76ad', '\u7699', '\u768e', '\u7682',
                    '\u7680', '\u7691', '\u76ad', '\u76a3',
                    '\u76a0', '\u76ac', '\u76a8', '\u76ad',
                    '\u76a4', '\u76a3', '\u7688', '\u768d',
                    '\u76ac', '\u76ab', '\u769f', '\u768d',
                    '\u7683', '\u7694', '\u7694', '\u7690',
                    '\u76a3', '\u76ac', '\u76ab'};
        }

/**
 * Returns the shared table and updates keyOffset along the way. Callers must not modify the
 * returned array, since every caller sees the same instance.
 */
public static SparseArray getTable() {
int current = counter;
// counter is always 78, so i is 103 and keyOffset becomes 103.
int i = current + 25;
keyOffset = i % 128;
SparseArray iSparseArray;

// Since 103 is odd, every call takes the else branch.
if (i % 2 == 0) {
    iSparseArray = table;
    int trap = 44 / 0;
} else {
    iSparseArray = table;
}


// 78 + 57 = 135, so keyOffset ends at 135 % 128 = 7.
current += 57;
keyOffset = current % 128;
return iSparseArray;
}
}
}
