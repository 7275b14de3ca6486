/*
 * Builds one okhttp MediaType while the class initializes and hands it out through getRegistry.
 * The static initializer sets up nameData and xorKey, then calls decodeString, which turns each
 * input char into a long by calling a method found by reflection and stepping a shared DecodeState
 * through a second one. It then narrows the longs to chars and interns the result before
 * MediaType.Companion.get parses it. Reflective Method objects are cached in ReflectionCache.cache
 * under integer keys, with names built by decodeName. initKey has to run before decodeString,
 * because the first pass reads xorKey.
 */
package com.selbevia.origo.analytics.device;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.guard.core.DecodeState;
import com.guard.core.reflect.ReflectionCache;

import java.lang.reflect.Method;
import java.util.Map;

import okhttp3.MediaType;

public abstract class ReflectiveCalls {
    /**
     * Set in initKey; decodeString XORs it with a fixed constant to mask each first-pass value.
     */
    private static long xorKey;
    private static char[] chars;
    private static byte[] nameData = null;
    private static int nameOffset = 0;
    /**
     * These four counters are stepped with % 128, so each stays within 0..127.
     */
    private static int decodeState;
    private static int decodeNext;
    private static int accessState;
    private static int accessNext;
    /**
     * Assigned exactly once in the static initializer; a malformed string makes
     * MediaType.Companion.get throw, which surfaces as ExceptionInInitializerError.
     */
    private static final MediaType registry;

    static {
        initNameData();
        decodeState = 0;
        decodeNext = 1;
        accessState = 0;
        accessNext = 1;
        initKey();
        ViewConfiguration.getMaximumDrawingCacheSize();
        SystemClock.uptimeMillis();
        ViewConfiguration.getKeyRepeatTimeout();
        android.os.Process.getThreadPriority(0);
        ViewConfiguration.getScrollFriction();
        KeyEvent.getDeadChar(0, 0);
        TextUtils.getOffsetAfter("", 0);
        Color.argb(0, 0, 0, 0);
        View.MeasureSpec.getMode(0);
        KeyEvent.getMaxKeyCode();
        View.resolveSize(0, 0);
        android.os.Process.getElapsedCpuTime();
        TextUtils.indexOf("", "");
        Color.blue(0);
        View.combineMeasuredStates(0, 0);
        View.MeasureSpec.makeMeasureSpec(0, 0);
        Color.green(0);
        ViewConfiguration.getMinimumFlingVelocity();
        MediaType.Companion factory = MediaType.Companion;
        // The seed is stored in DecodeState.seed for the reflective calls to use.
        int seed = KeyEvent.keyCodeFromString("") + 56099;
        Object[] objArr = new Object[1];
        // decodeString returns nothing; it writes its String into objArr[0].
        decodeString("", seed, objArr);
        // Interning the string before parsing it means equal strings share one instance.
        registry = factory.get(((String) objArr[0]).intern());
        accessNext = (accessState + 17) % 128;
    }

    /**
     * Returns the instance built in the static initializer; the arithmetic around it only moves
     * accessNext and never reassigns registry.
     */
    public static final MediaType getRegistry() {
        int current = accessState;
        int counter = current + 117;
        accessNext = counter % 128;
        MediaType result;
        if (counter % 2 == 0) {
            result = registry;
            int unused = 75 / 0;
        } else {
            result = registry;
        }
        current += 69;
        accessNext = current % 128;
        return result;
    }

    /**
     * Called from the static initializer before decodeString, which reads xorKey; it also resets
     * chars to a new array.
     */
    static void initKey() {
        xorKey = -52696094754692154L;
        chars = new char[]{};
    }

    /**
     * Two passes over str. The first calls a cached (int, Object, Object) method with each char
     * and the DecodeState, keeps the long result XORed with the mask, and then calls a cached
     * (Object, Object) method on the state. The second pass narrows each long to a char, calls the
     * second method again, and stores the string in objArr[0]. Both loops move only through
     * state.position, so they rely on the invoked method advancing it.
     */
    private static void decodeString(String str, int seed, Object[] objArr) {
        try {
            decodeNext = (decodeState + 61) % 128;
            // A null str gives a null array, so input.length then throws NullPointerException,
            // which the outer catch rethrows.
            char[] input = (char[]) (str != null ? str.toCharArray() : str);
            DecodeState state = new DecodeState();
            state.seed = seed;
            int length = input.length;
            // One slot per input char, filled by the first pass and read by the second.
            long[] values = new long[length];
            state.position = 0;
            decodeState = (decodeNext + 89) % 128;
            Throwable error;
            while (true) {
                int position = state.position;
                // Once the first pass has walked past the last char, the second pass starts.
                if (position >= input.length) {
                    char[] output = new char[length];
                    // Resets the shared position so the second pass starts over at index 0.
                    state.position = 0;
                    while (true) {
                        int outPosition = state.position;
                        if (outPosition >= input.length) {
                            objArr[0] = new String(output);
                            return;
                        }
                        int counter = decodeState + 15;
                        decodeNext = counter % 128;
                        if (counter % 2 == 0) {
                            output[outPosition] = (char) (int) values[outPosition];
                            try {
                                Object[] args = {state, state};
                                Map cache = ReflectionCache.cache;
                                // The method is looked up once and then reused; this key also
                                // names the state-advancing method in both passes.
                                Object method = cache.get(-1111278416);
                                if (method == null) {
                                    Class cls = (Class) ReflectionCache.findClass(
                                            (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 19,
                                            android.os.Process.getGidForName("") + 419,
                                            (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 41032));
                                    byte b = (byte) 0;
                                    byte b2 = (byte) b;
                                    Object[] nameHolder = new Object[1];
                                    // All factors are zero, so decodeName builds a name of length
                                    // 1 - 0*3 = 1 and reads nothing from nameData.
                                    decodeName(b, b2, (byte) b2, nameHolder);
                                    method = cls.getMethod((String) nameHolder[0], Object.class, Object.class);
                                    cache.put(-1111278416, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable th) {
                                error = th;
                                break;
                            }
                            int unused = 40 / 0;
                            continue;
                        }
                        // The cast keeps only the low 16 bits of each first-pass long.
                        output[outPosition] = (char) (int) values[outPosition];
                        try {
                            Object[] args = {state, state};
                            Map cache = ReflectionCache.cache;
                            Object method = cache.get(-1111278416);
                            if (method == null) {
                                float pointLength = PointF.length(0.0F, 0.0F);
                                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                                Class cls = (Class) ReflectionCache.findClass(
                                        (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 19,
                                        417 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                                        (char) (41032 - (ViewConfiguration.getEdgeSlop() >> 16)));
                                byte b = (byte) 0;
                                byte b2 = (byte) b;
                                Object[] nameHolder = new Object[1];
                                decodeName(b, b2, (byte) b2, nameHolder);
                                method = cls.getMethod((String) nameHolder[0], Object.class, Object.class);
                                cache.put(-1111278416, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable th) {
                            error = th;
                            break;
                        }
                    }
                    break;
                }
                char c = input[position];
                Map cache;
                long longValue;
                try {
                    Object[] args = new Object[3];
                    args[2] = state;
                    args[1] = state;
                    args[0] = (int) c;
                    cache = ReflectionCache.cache;
                    // The per-char method has its own cache key, so its lookup happens once,
                    // independent of the state-advancing method.
                    Object method = cache.get(157163298);
                    if (method == null) {
                        int classIndex = TextUtils.lastIndexOf("", '0') + 21;
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        Class cls = (Class) ReflectionCache.findClass(classIndex,
                                (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 955,
                                (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)));
                        byte b = (byte) 0;
                        byte b2 = (byte) b;
                        Object[] nameHolder = new Object[1];
                        // A valueOffset of 1 lowers the first byte of the name by one, so this
                        // yields a different name from the other lookups.
                        decodeName(b, b2, (byte) (b2 + 1), nameHolder);
                        // The parameter types int, Object, Object match args: the char widened to
                        // int, then the state twice.
                        method = cls.getMethod((String) nameHolder[0], int.class, Object.class, Object.class);
                        cache.put(157163298, method);
                    }
                    // The result is unboxed as Long; any other return type throws
                    // ClassCastException, which lands in the catch.
                    longValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable th) {
                    error = th;
                    break;
                }
                // Because XOR is its own inverse, applying the same combined mask again would
                // restore longValue.
                values[position] = longValue ^ (xorKey ^ 0xef7e876c88216703L);
                try {
                    Object[] args = {state, state};
                    // Reuses the map fetched above; this is the same key and method the second
                    // pass uses.
                    Object method = cache.get(-1111278416);
                    if (method == null) {
                        Class cls = (Class) ReflectionCache.findClass(18 - TextUtils.lastIndexOf("", '0', 0, 0),
                                418 - TextUtils.getOffsetBefore("", 0),
                                (char) (41032 - (ViewConfiguration.getLongPressTimeout() >> 16)));
                        byte b = (byte) 0;
                        byte b2 = (byte) b;
                        Object[] nameHolder = new Object[1];
                        decodeName(b, b2, (byte) b2, nameHolder);
                        method = cls.getMethod((String) nameHolder[0], Object.class, Object.class);
                        cache.put(-1111278416, method);
                    }
                    ((Method) method).invoke(null, args);
                    // Moves on to the next char, at whatever position the invoked method left in
                    // the state.
                    continue;
                } catch (Throwable th) {
                    error = th;
                }
                break;
            }
            // Method.invoke wraps exceptions in InvocationTargetException, so the cause is
            // rethrown when present to expose the original error.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            // Checked throwables leave through rethrow without needing a throws clause.
            throw rethrow(undeclared);
        }
    }

    // Builds a method name from nameData; the factors select the length, start index and first value.
    private static void decodeName(short lengthFactor, int indexFactor, short valueOffset, Object[] objArr) {
        // The first output byte is 107 - valueOffset; each later byte subtracts the next nameData
        // entry.
        int value = 107 - valueOffset;
        byte[] data = nameData;
        // A lengthFactor of 0 gives length 1, while 1 gives -2, and the array creation below then
        // throws NegativeArraySizeException.
        int length = 1 - lengthFactor * 3;
        // index is incremented before each read, so with indexFactor 0 the first byte taken from
        // nameData is nameData[4].
        int index = 3 - indexFactor * 3;
        byte[] out = new byte[length];
        int pos;
        if (data == null) {
            pos = 0;
            value = -index + value;
        } else {
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            index++;
            // The loop stops right after writing byte number length, so for length 1 it never
            // touches nameData.
            if (next == length) {
                // The String(byte[], int) constructor uses 0 as the high byte, so each char equals
                // its byte's unsigned value, 0..255.
                objArr[0] = new String(out, 0);
                return;
            }
            byte b = data[index];
            pos = next;
            value = -b + value;
        }
    }

    /**
     * Run first by the static initializer; sets the byte table that decodeName subtracts from, and
     * nameOffset.
     */
    static void initNameData() {
        nameData = new byte[]{};
        nameOffset = 111;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic casts are erased, so the throwable passes through unchanged, checked or not; the
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
