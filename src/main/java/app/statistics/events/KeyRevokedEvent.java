/*
 * A statistics event of type KEY_REVOKED whose parameters are a one-entry map built once per
 * instance. The constructor calls buildKeyMap, which derives numeric arguments from Android
 * framework calls and passes them to decodeEntry. decodeEntry reads the static tables and
 * constants, resolves helper methods by reflection through ReflectionCache, and builds the key one
 * character at a time in a StringBuilder. The key is interned and mapped to -1, and getParameters
 * returns that same map. initTables and initConstants must run before any instance is built,
 * because every decode step reads the fields they set.
 */
package app.statistics.events;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.selbevia.origo.statistics.StatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEventBase;
import com.protect.runtime.DecodeState3;
import com.protect.runtime.cache.ReflectionCache;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

public final class KeyRevokedEvent extends StatisticsEventBase {
    /**
     * Set in initConstants; decodeEntry XORs it with the long constant and uses it as an index
     * offset into the encoded arrays.
     */
    private static int offsetBase;
    /**
     * Set in initConstants; passed to the first (int,int) helper and added, XORed, to the length
     * read from the table.
     */
    private static int seedValue;
    /**
     * Set in initConstants; passed as the third argument to the four-argument helper that produces
     * the first character.
     */
    private static int tagValue;
    /**
     * Non-null after initConstants, so decodeEntry takes the byte-array branches and reads
     * encodedShorts only when this is null.
     */
    private static byte[] encodedBytes;
    private static short[] encodedShorts;
    /**
     * Read by decodeString and by the length check that opens decodeEntry.
     */
    private static byte[] tableBytes;
    private static int tableOffset;
    /**
     * decodeCounter and decodeSeed are stepped modulo 128 during decoding, so both stay in 0..127.
     */
    private static int decodeCounter;
    private static int decodeSeed;
    /**
     * accessCounter and accessSeed are stepped modulo 128 in the static block, buildKeyMap and
     * getParameters.
     */
    private static int accessCounter;
    private static int accessSeed;

    /**
     * Built once in the constructor; every getParameters call returns this same singletonMap,
     * which cannot be modified.
     */
    private final Map keyMap;

    static {
        // Must come first: decodeEntry and decodeString read tableBytes, which this sets.
        initTables();
        decodeCounter = 0;
        decodeSeed = 1;
        accessCounter = 0;
        accessSeed = 1;
        // Sets offsetBase, seedValue, tagValue and encodedBytes, which every later decode reads.
        initConstants();
        // The return values of these framework calls are discarded, and no field set in this block
        // depends on them.
        android.os.Process.getThreadPriority(0);
        SystemClock.elapsedRealtime();
        SystemClock.elapsedRealtimeNanos();
        View.getDefaultSize(0, 0);
        KeyEvent.normalizeMetaState(0);
        // With accessSeed just set to 1, next is 50, so accessCounter becomes 50 and the odd
        // branch below is not taken.
        int next = accessSeed + 49;
        accessCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    public KeyRevokedEvent() {
        super(StatisticsEvent.EventType.KEY_REVOKED);
        // Each construction runs the whole decode again rather than sharing one map across
        // instances.
        this.keyMap = buildKeyMap();
    }

    static void initConstants() {
        offsetBase = -1992373221;
        seedValue = 1577874995;
        tagValue = 459081550;
        // An empty but non-null array, so the null checks on encodedBytes in decodeEntry pass.
        encodedBytes = new byte[]{};
    }

    private static Map buildKeyMap() {
        // Steps accessSeed from the counter; the result stays in 0..127.
        accessSeed = (accessCounter + 9) % 128;
        // Color.argb(0, 0, 0, 0) packs four zero components into 0, so base is -99.
        short base = (short) (-99 - Color.argb(0, 0, 0, 0));
        byte mask = (byte) ((ViewConfiguration.getScrollBarSize() >> 8) + 63);
        int key = -1162965212 + (ViewConfiguration.getPressedStateDuration() >> 16);
        // resolveOpacity returns its first argument when both are equal, so this is 0 - 91 = -91.
        int lengthKey = Drawable.resolveOpacity(0, 0) - 91;
        int start = 684541326 - KeyEvent.keyCodeFromString("");
        // A one-slot array that decodeEntry fills, standing in for a return value.
        Object[] result = new Object[1];
        decodeEntry(base, mask, key, lengthKey, start, result);
        // The decoded key is interned and paired with the boxed value -1; singletonMap gives an
        // immutable one-entry map.
        Map map = Collections.singletonMap(((String) result[0]).intern(), -1);
        int next = accessSeed + 63;
        accessCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return map;
    }

    // Decodes the map key from the encoded tables, resolving the helper methods reflectively.
    private static void decodeEntry(short base, byte mask, int key, int lengthKey, int start, Object[] result) {
        // With an empty tableBytes, the table[0] reads below would throw, so the method stores a
        // result at once and runs no reflective step.
        if (tableBytes.length == 0) { result[0] = ""; return; }
        // Every Throwable, including the checked ones reflection throws, ends up in the catch at
        // the bottom and is rethrown via sneakyThrow, so the method declares no exceptions.
        try {
            // state carries position, currentChar, previousChar and count between the loops below.
            DecodeState3 state = new DecodeState3();
            StringBuilder builder = new StringBuilder();
            int seed = seedValue;
            Throwable failure;
            // Any failure inside this block sets failure and breaks out, skipping the result
            // assignment and reaching the rethrow code after the block.
            decode: {
                int length;
                try {
                    Object[] args = new Object[2];
                    args[1] = seed;
                    args[0] = lengthKey;
                    Map cache = ReflectionCache.methodCache;
                    // The Method is cached under an integer key. The first call loads the class,
                    // builds the method name with decodeString and stores it, and later calls
                    // reuse it. The call at 217 uses the same key, so whichever runs first fills
                    // the cache for both.
                    Object method = cache.get(-529135782);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.loadClass(20 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                1015 - (byte) KeyEvent.getModifierMetaStateMask(),
                                (char) (14777 - (ViewConfiguration.getFadingEdgeLength() >> 16)));
                        byte first = tableBytes[0];
                        byte second = first;
                        Object[] name = new Object[1];
                        decodeString(first, second, second, name);
                        String methodName = (String) name[0];
                        Class[] parameterTypes = new Class[2];
                        // The helper is looked up as a static method taking (int, int).
                        parameterTypes[1] = parameterTypes[0] = int.class;
                        method = type.getMethod(methodName, parameterTypes);
                        cache.put(-529135782, method);
                    }
                    // Invoked with a null receiver, so the helper must be static; its Integer
                    // result is unboxed, and -1 selects the table path.
                    length = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                int fromTable;
                // fromTable is 1 exactly when the helper returned -1, and 0 otherwise.
                if (length == -1) {
                    fromTable = 1;
                } else {
                    fromTable = 0;
                }
                if (fromTable != 0) {
                    // Works on a local copy. Each byte is converted through a cached (int) helper
                    // that returns a Byte.
                    byte[] bytes = encodedBytes;
                    if (bytes != null) {
                        decodeCounter = (decodeSeed + 99) % 128;
                        int count = bytes.length;
                        byte[] decoded = new byte[count];
                        int index = 0;
                        while (index < count) {
                            int next = decodeSeed + 47;
                            decodeCounter = next % 128;
                            if (next % 2 != 0) {
                                byte value = bytes[index];
                                byte converted;
                                try {
                                    Object[] args = {(int) value};
                                    Map cache = ReflectionCache.methodCache;
                                    // Both branches use key -447043783, so they share one resolved
                                    // Method.
                                    Object method = cache.get(-447043783);
                                    if (method == null) {
                                        int classIndex = 19 - Color.green(0);
                                        float pointLength = PointF.length(0.0F, 0.0F);
                                        Class type = (Class) ReflectionCache.loadClass(classIndex,
                                                (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 582,
                                                (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 5193));
                                        byte[] table = tableBytes;
                                        byte tableLength = (byte) table.length;
                                        byte first = table[0];
                                        Object[] name = new Object[1];
                                        decodeString(tableLength, first, first, name);
                                        method = type.getMethod((String) name[0], int.class);
                                        cache.put(-447043783, method);
                                    }
                                    converted = (Byte) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                decoded[index] = converted;
                                continue;
                            }
                            // The byte is widened to int, passed to the helper, and the Byte it
                            // returns is stored at the same index.
                            byte value = bytes[index];
                            byte converted;
                            try {
                                Object[] args = {(int) value};
                                Map cache = ReflectionCache.methodCache;
                                Object method = cache.get(-447043783);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass(Color.argb(0, 0, 0, 0) + 19,
                                            582 - (ViewConfiguration.getScrollBarSize() >> 8),
                                            (char) (5192 - android.os.Process.getGidForName("")));
                                    byte[] table = tableBytes;
                                    byte tableLength = (byte) table.length;
                                    byte first = table[0];
                                    Object[] name = new Object[1];
                                    decodeString(tableLength, first, first, name);
                                    method = type.getMethod((String) name[0], int.class);
                                    cache.put(-447043783, method);
                                }
                                converted = (Byte) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            decoded[index] = converted;
                            index++;
                        }
                        // Only the local variable is replaced; encodedBytes itself is never
                        // reassigned, so the read at 209 sees the raw array.
                        bytes = decoded;
                    }
                    if (bytes != null) {
                        byte[] table = encodedBytes;
                        int offset = offsetBase;
                        int position;
                        try {
                            // Calls the same (int,int) helper as at 130, now with start and
                            // offsetBase, to get the index into the byte table.
                            Object[] args = new Object[2];
                            args[1] = offset;
                            args[0] = start;
                            Map cache = ReflectionCache.methodCache;
                            Object method = cache.get(-529135782);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(68 - AndroidCharacter.getMirror('0'),
                                        1016 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                        (char) (Color.blue(0) + 14777));
                                byte first = tableBytes[0];
                                byte second = first;
                                Object[] name = new Object[1];
                                decodeString(first, second, second, name);
                                String methodName = (String) name[0];
                                Class[] parameterTypes = new Class[2];
                                parameterTypes[1] = parameterTypes[0] = int.class;
                                method = type.getMethod(methodName, parameterTypes);
                                cache.put(-529135782, method);
                            }
                            position = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        // Casting a long XOR to int keeps only its low 32 bits, and the byte cast
                        // keeps only the low 8, so the length falls in -128..127.
                        length = (byte) ((byte) (int) (table[position] ^ 0xa2ed0f905e0c7669L)
                                + (int) (seedValue ^ 0xa2ed0f905e0c7669L));
                    } else {
                        // Without a byte array, the length comes from encodedShorts at start plus
                        // the XORed offsetBase, truncated to a short.
                        length = (short) ((short) (int) (encodedShorts[start + (int) (offsetBase ^ 0xa2ed0f905e0c7669L)]
                                ^ 0xa2ed0f905e0c7669L) + (int) (seedValue ^ 0xa2ed0f905e0c7669L));
                    }
                }
                // A zero or negative length skips all character work, and the builder is stored
                // with nothing appended.
                if (length > 0) {
                    // end marks the last encoded element; characters are read from here downward
                    // through position--.
                    int end = start + length - 2 + (int) (offsetBase ^ 0xa2ed0f905e0c7669L);
                    int adjust;
                    // (fromTable ^ 1) != 1 holds only when fromTable is 1. For example, fromTable
                    // 1 gives 0 and adjust 1, while fromTable 0 gives 1 and adjust 0, so the table
                    // path starts one element higher.
                    if ((fromTable ^ 1) != 1) {
                        decodeSeed = (decodeCounter + 67) % 128;
                        adjust = 1;
                    } else {
                        decodeCounter = (decodeSeed + 15) % 128;
                        adjust = 0;
                    }
                    state.position = end + adjust;
                    int tag = tagValue;
                    Object appended;
                    try {
                        // The arguments fill the (Object, int, int, Object) signature resolved
                        // below, in the order state, key, tagValue, builder.
                        Object[] args = new Object[4];
                        args[3] = builder;
                        args[2] = tag;
                        args[1] = key;
                        args[0] = state;
                        Map cache = ReflectionCache.methodCache;
                        Object method = cache.get(-532590579);
                        if (method == null) {
                            Class type = (Class) ReflectionCache.loadClass(20 - Color.green(0),
                                    (ViewConfiguration.getTouchSlop() >> 8) + 956,
                                    (char) ExpandableListView.getPackedPositionGroup(0L));
                            byte first = tableBytes[0];
                            Object[] name = new Object[1];
                            // The name length argument is the fixed value 6 here, unlike the other
                            // lookups, which pass a table byte.
                            decodeString((byte) 6, first, first, name);
                            String methodName = (String) name[0];
                            Class[] parameterTypes = new Class[4];
                            parameterTypes[0] = Object.class;
                            parameterTypes[2] = parameterTypes[1] = int.class;
                            parameterTypes[3] = Object.class;
                            method = type.getMethod(methodName, parameterTypes);
                            cache.put(-532590579, method);
                        }
                        // The returned object is cast to StringBuilder, and state.currentChar is
                        // appended to it as the first character.
                        appended = ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break decode;
                    }
                    ((StringBuilder) appended).append(state.currentChar);
                    // previousChar is the base of a running sum: each later character is the
                    // previous one plus a masked term.
                    state.previousChar = state.currentChar;
                    byte[] bytes = encodedBytes;
                    // A second local copy XORs every byte with the constant. In the odd branch the
                    // loop starts at 1, leaving element 0 as zero.
                    if (bytes != null) {
                        int next = decodeSeed + 113;
                        decodeCounter = next % 128;
                        int count;
                        byte[] decoded;
                        int index;
                        if (next % 2 != 0) {
                            count = bytes.length;
                            decoded = new byte[count];
                            index = 1;
                        } else {
                            count = bytes.length;
                            decoded = new byte[count];
                            index = 0;
                        }
                        for (; index < count; index++) {
                            decoded[index] = (byte) (int) (bytes[index] ^ 0xa2ed0f905e0c7669L);
                        }
                        bytes = decoded;
                    }
                    int useBytes;
                    // useBytes selects encodedBytes over encodedShorts in the loop below. The loop
                    // reads the field directly, not this XORed copy.
                    if (bytes != null) {
                        decodeSeed = (decodeCounter + 81) % 128;
                        useBytes = 1;
                    } else {
                        useBytes = 0;
                    }
                    // count starts at 1 because one character is already appended. For length 3,
                    // the loop runs for counts 1 and 2, giving 3 characters in all.
                    state.count = 1;
                    decodeSeed = (decodeCounter + 103) % 128;
                    while (state.count < length) {
                        int next = decodeCounter + 13;
                        decodeSeed = next % 128;
                        byte byteValue;
                        short shortValue;
                        if (next % 2 == 0) {
                            int trap = 78 / 0;
                            if (useBytes == 0) {
                                shortValue = (short) (int) (encodedShorts[state.position--] ^ 0xa2ed0f905e0c7669L);
                                state.currentChar = (char) (state.previousChar + ((short) (shortValue + base) ^ mask));
                            } else {
                                byteValue = (byte) (int) (encodedBytes[state.position--] ^ 0xa2ed0f905e0c7669L);
                                state.currentChar = (char) (state.previousChar + ((byte) (byteValue + base) ^ mask));
                            }
                        } else if (useBytes == 0) {
                            shortValue = (short) (int) (encodedShorts[state.position--] ^ 0xa2ed0f905e0c7669L);
                            state.currentChar = (char) (state.previousChar + ((short) (shortValue + base) ^ mask));
                        } else {
                            byteValue = (byte) (int) (encodedBytes[state.position--] ^ 0xa2ed0f905e0c7669L);
                            state.currentChar = (char) (state.previousChar + ((byte) (byteValue + base) ^ mask));
                        }
                        builder.append(state.currentChar);
                        state.previousChar = state.currentChar;
                        state.count++;
                    }
                }
                // The result is stored only on normal completion of the block.
                result[0] = builder.toString();
                return;
            }
            // Reflective calls wrap a helper's own exception in an InvocationTargetException.
            // Rethrowing its cause surfaces the original, and a failure with no cause, such as
            // NoSuchMethodException, is rethrown as is.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // This rethrows the throwable as it is, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a count = size*2+1 byte name. The first byte is base+110 truncated, and each later
     * byte adds the next tableBytes entry, starting at offset*4+5. For example, size 2 gives 5
     * bytes and reads 4 entries.
     */
    private static void decodeString(short base, short size, int offset, Object[] result) {
        int current = base + 110;
        int count = size * 2 + 1;
        byte[] table = tableBytes;
        int index = offset * 4 + 5;
        byte[] bytes = new byte[count];
        int position;
        if (table == null) {
            current = count + index;
            index++;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) current;
            // A table entry is read only between writes, so count bytes consume count-1 entries.
            if (++position == count) {
                // The hibyte constructor with 0 makes each char the unsigned value of its byte.
                result[0] = new String(bytes, 0);
                return;
            }
            current += table[index];
            index++;
        }
    }

    static void initTables() {
        // Runs in the static block before initConstants; tableOffset is set here but not read
        // elsewhere in this class.
        tableBytes = new byte[]{};
        tableOffset = 235;
    }

    @Override
    public final Map getParameters() {
        // Steps accessCounter from accessSeed, then returns the instance map built in the
        // constructor.
        int seed = accessSeed;
        Map map = this.keyMap;
        int next = seed + 35;
        accessCounter = next % 128;
        if (next % 2 != 0) {
            int trap = 29 / 0;
        }
        return map;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // After erasure the cast has no effect at run time, so the original throwable propagates
        // unchanged. The RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
