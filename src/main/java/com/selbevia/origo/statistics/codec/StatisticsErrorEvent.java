/*
 * Builds a personalization-failed statistics event with two labelled entries: the device id run
 * through OrigoCrypto.encode, and the name of the exception's error code. decodeLabel gets each
 * entry label from decryptChars, which works on char pairs over 16 rounds. Each half-round calls a
 * helper method found by reflection, and a further reflected helper moves a shared cursor to the
 * next pair. decodeString rebuilds the helper names from encodedBytes, and each resolved Method is
 * cached in ReflectionCache.methodCache under a fixed integer key. Failures are unwrapped and
 * rethrown unchecked.
 */
package com.selbevia.origo.statistics.codec;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.guard.runtime.ByteCursor;
import com.guard.runtime.reflect.ReflectionCache;
import com.selbevia.origo.connectivity.OrigoCrypto;
import com.selbevia.origo.statistics.StatisticsMelBase;
import com.selbevia.origo.statistics.StatisticsMelEvent;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.Map;

public final class StatisticsErrorEvent extends StatisticsMelBase {
    /**
     * initKeys sets these four chars: keyA and keyC go into the mixed value of each half-round,
     * while keyB and keyD are passed to the reflected helper as its fourth argument.
     */
    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;
    /**
     * initBytes replaces this null with the table decodeString reads, so it must run before any
     * helper name is rebuilt.
     */
    private static byte[] encodedBytes = null;
    private static int encodedLength = 0;
    /**
     * decryptChars updates stateA and stateB, and the static block updates indexA; each is reduced
     * with % 128.
     */
    private static int stateA = 0;
    private static int stateB = 1;
    private static int indexA = 0;
    private static int indexB = 1;

    static {
        // initBytes and initKeys come first because decryptChars reads the four key chars and
        // decodeString reads encodedBytes.
        initBytes();
        initKeys();
        ViewConfiguration.getTouchSlop();
        android.os.Process.getGidForName("");
        int next = indexB + 57;
        indexA = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    /**
     * View.resolveSize(0, 0) and Color.green(0) both return 0, so the labels are decoded with
     * lengths 10 and 9. Arguments are evaluated before super runs, so a null exception throws
     * NullPointerException before the base constructor is entered.
     */
    public StatisticsErrorEvent(String deviceId, MobileKeysException exception) {
        super(StatisticsMelEvent.EventType.PERSONALIZATION_FAILED, new AbstractMap.SimpleEntry<>(decodeLabel(10 - View.resolveSize(0, 0)),
                OrigoCrypto.encode(deviceId)),
                new AbstractMap.SimpleEntry<>(decodeLabel(9 - Color.green(0)), exception.getErrorCode().name()));
    }

    /**
     * Calls decryptChars through a one-slot out array, then interns the result so that equal
     * labels share one String instance.
     */
    private static String decodeLabel(int length) {
        Object[] result = new Object[1];
        decryptChars("", length, result);
        return ((String) result[0]).intern();
    }

    /**
     * Must run before decryptChars, since each half-round reads these chars.
     */
    static void initKeys() {
        keyA = '\u895e';
        keyB = '\ue20a';
        keyC = '\u618b';
        keyD = '\uf32c';
    }

    // Decodes the text two chars at a time over 16 rounds; each half-round is computed by a reflected helper
    private static void decryptChars(String word, int length, Object[] result) {
        try {
            int counter = stateA;
            int step = counter + 59;
            stateB = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            Object chars;
            if (word != null) {
                counter += 21;
                stateB = counter % 128;
                if (counter % 2 == 0) {
                    chars = word.toCharArray();
                    int trap = 26 / 0;
                } else {
                    chars = word.toCharArray();
                }
            } else {
                chars = word;
            }
            // enc must have an even length: each pass reads enc[pos] and enc[pos + 1], so with an
            // odd length the lone last char throws ArrayIndexOutOfBoundsException.
            char[] enc = (char[]) chars;
            ByteCursor cursor = new ByteCursor();
            char[] finalWord = new char[enc.length];
            cursor.position = 0;
            char[] processedLetter = new char[2];
            outer:
            while (true) {
                int pos = cursor.position;
                if (pos >= enc.length) {
                    break;
                }
                processedLetter[0] = enc[pos];
                pos++;
                processedLetter[1] = enc[pos];
                // count starts at 58224 and drops by 40503 after each round, so it is 17721 in
                // round 2, -22782 in round 3 and -549321 in round 16, all within int range.
                int count = 58224;
                int round = 0;
                Throwable failure;
                while (true) {
                    if (round < 16) {
                        stateA = (stateB + 81) % 128;
                        char right = processedLetter[1];
                        char left = processedLetter[0];
                        // + binds tighter than ^, so mixed is (left + count) ^ ((left << 4) + k),
                        // where k is keyC XORed with the long constant and cast to char, keeping
                        // its low 16 bits. The helper gets right, mixed, left >>> 5 and keyD in
                        // that order, and its char result becomes the new right half.
                        int mixed = left + count ^ (left << 4) + (char) (int) (keyC ^ 0xc398e6130e425e9L);
                        int shifted = left >>> 5;
                        char key = keyD;
                        Map cache;
                        char charValue;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) key;
                            args[2] = shifted;
                            args[1] = mixed;
                            args[0] = (int) right;
                            cache = ReflectionCache.methodCache;
                            // Both half-rounds use key 157686454, so whichever runs first stores
                            // the Method and all later half-rounds reuse it. getMethod needs a
                            // public method with four int parameters, and invoke(null, ...) needs
                            // it to be static.
                            Object method = cache.get(157686454);
                            if (method == null) {
                                Class target = (Class) ReflectionCache.loadClass((android.os.Process.myPid() >> 22) + 19,
                                        TextUtils.lastIndexOf("", '0', 0) + 819,
                                        (char) (ViewConfiguration.getScrollBarSize() >> 8));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] nameOut = new Object[1];
                                decodeString(zero, zeroCopy, (byte) zeroCopy, nameOut);
                                String name = (String) nameOut[0];
                                Class[] types = new Class[4];
                                Class<Integer> intType = int.class;
                                types[0] = intType;
                                types[1] = intType;
                                types[2] = intType;
                                types[3] = intType;
                                method = target.getMethod(name, types);
                                cache.put(157686454, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                        // The new right half is stored before the second half-round, which mixes
                        // charValue, not the old right char.
                        processedLetter[1] = charValue;
                        char first = processedLetter[0];
                        // Mirrors the first half-round, with keyA in the mix and keyB as the
                        // fourth argument; the result replaces the left half.
                        int mixedSecond = charValue + count ^ (charValue << 4) + (char) (int) (keyA ^ 0xc398e6130e425e9L);
                        int shiftedSecond = charValue >>> 5;
                        char secondKey = keyB;
                        char secondValue;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) secondKey;
                            args[2] = shiftedSecond;
                            args[1] = mixedSecond;
                            args[0] = (int) first;
                            Object method = cache.get(157686454);
                            if (method == null) {
                                long threadTime = SystemClock.currentThreadTimeMillis();
                                Class target = (Class) ReflectionCache.loadClass((threadTime < -1L ? -1
                                        : threadTime == -1L ? 0 : 1) + 18,
                                        818 - KeyEvent.getDeadChar(0, 0), (char) TextUtils.getCapsMode("", 0, 0));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] nameOut = new Object[1];
                                decodeString(zero, zeroCopy, (byte) zeroCopy, nameOut);
                                String name = (String) nameOut[0];
                                Class[] types = new Class[4];
                                Class<Integer> intType = int.class;
                                types[0] = intType;
                                types[1] = intType;
                                types[2] = intType;
                                types[3] = intType;
                                method = target.getMethod(name, types);
                                cache.put(157686454, method);
                            }
                            secondValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                        processedLetter[0] = secondValue;
                        // count changes only after both halves are updated, so both halves of a
                        // round see the same count.
                        count -= 40503;
                        round++;
                        continue;
                    }
                    // After 16 rounds the pair goes back to the cursor position, so each output
                    // pair sits where its input pair was.
                    int at = cursor.position;
                    finalWord[at] = processedLetter[0];
                    finalWord[at + 1] = processedLetter[1];
                    // Advances the cursor through a reflected helper
                    try {
                        Object[] args = {cursor, cursor};
                        Map cache = ReflectionCache.methodCache;
                        // The cursor helper has its own key, -748603719, and both of its Object
                        // parameters receive the same cursor; the outer loop stops only when
                        // position reaches enc.length, so this helper has to move it forward.
                        Object method = cache.get(-748603719);
                        if (method == null) {
                            int classId = TextUtils.indexOf("", '0', 0) + 19;
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Class target = (Class) ReflectionCache.loadClass(classId,
                                    565 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                    (char) ((byte) KeyEvent.getModifierMetaStateMask() + 1));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] nameOut = new Object[1];
                            decodeString(zero, zeroCopy, (byte) (zeroCopy + 1), nameOut);
                            method = target.getMethod((String) nameOut[0], Object.class, Object.class);
                            cache.put(-748603719, method);
                        }
                        ((Method) method).invoke(null, args);
                        // continue outer starts the next pair; control reaches the break below
                        // only when this call threw.
                        continue outer;
                    } catch (Throwable e) {
                        failure = e;
                    }
                    break;
                }
                // Reflective calls wrap a helper's exception in InvocationTargetException, so the
                // cause is thrown when present; otherwise the lookup or cast failure itself is
                // thrown.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // length sets how many decoded chars make up the result, and a length above
            // finalWord.length throws an index exception.
            result[0] = finalWord.length == 0 ? "" : new String(finalWord, 0, length);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rebuilds a string by walking the encoded byte table and adding each entry
    private static void decodeString(byte seed, byte offset, byte start, Object[] result) {
        // value starts at start * 4 + 117, size is 1 - offset * 4 and the table index starts at 4
        // - seed * 3. With all three at 0, one byte is written and the method returns before
        // reading the table. Each further byte adds the next table entry to the running value, and
        // an offset of 1 or more makes size negative, which throws NegativeArraySizeException.
        int value = start * 4 + 117;
        int size = 1 - offset * 4;
        int index = 4 - seed * 3;
        byte[] table = encodedBytes;
        byte[] bytes = new byte[size];
        int pos;
        // With no table, value becomes index + size and index moves one ahead, so only a one-byte
        // result can finish without reading the table.
        if (table == null) {
            int nextIndex = index;
            nextIndex++;
            pos = 0;
            value = index + size;
            index = nextIndex;
        } else {
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            bytes[pos] = (byte) value;
            if (next == size) {
                // This is the hibyte constructor: each char is (0 << 8) | (b & 0xff), so every
                // byte maps to one char from 0 to 255.
                result[0] = new String(bytes, 0);
                return;
            }
            byte delta = table[index];
            index++;
            pos = next;
            value = delta + value;
        }
    }

    static void initBytes() {
        // Fills the table that decodeString reads and records encodedLength next to it.
        encodedBytes = new byte[]{};
        encodedLength = 137;
    }

    /**
     * Throws its argument under the erased type T, so a checked throwable reaches callers that
     * declare none. The RuntimeException return type only lets callers write throw rethrow(e); the
     * method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
