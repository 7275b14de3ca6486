/*
 * Turns a JSON setup message into a typed SetupCommand. A static EnumMap ties each
 * SetupCommandType to a DTO class, and parseCommand reads the type through parseType, picks the
 * class and lets Gson fill it. An unmapped type raises IllegalArgumentException. The field name
 * and the error prefix are built at run time by decryptString, which passes each character through
 * reflectively found helper methods and XORs the results with cipherKey. decodeBytes builds those
 * helper method names from the encodedStrings table.
 */
package com.assaabloy.mobilekeys.api.internal.command;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionHelper;
import com.assaabloy.mobilekeys.endpointApi.dto.AkeCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.Personalize;
import com.assaabloy.mobilekeys.endpointApi.dto.PollForMoreData;
import com.assaabloy.mobilekeys.endpointApi.dto.RunCdmSession;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommandType;
import com.runtime.decoder.LogSink;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.Map;

final class SetupCommandParser {
    /**
     * Byte table read by decodeBytes. It is set by initEncodedStrings in the static block before
     * anything reads it.
     */
    private static byte[] encodedStrings;
    private static int stringOffset;
    /**
     * XOR key for decryptString, set by initKey. It is combined with a second constant before use,
     * so neither value alone is applied to the characters.
     */
    private static long cipherKey;
    /**
     * decodeIndex/decodeNext and stateIndex/stateNext are static counters kept in 0 to 127 by the
     * % 128 on each update. decryptString moves the first pair, and parseType and parseCommand
     * move the second, so every caller shares them.
     */
    private static int decodeIndex;
    private static int decodeNext;
    private static int stateIndex;
    private static int stateNext;
    /**
     * Filled once in the static block and only read afterward. A type with no entry makes
     * parseCommand throw.
     */
    private static final Map<SetupCommandType, Class<? extends SetupCommand>> commandTypes;

    static {
        // The order matters: the byte table and the key must be set before decryptString or
        // decodeBytes run, and commandTypes must be filled before parseCommand can look anything
        // up.
        initEncodedStrings();
        decodeIndex = 0;
        decodeNext = 1;
        stateIndex = 0;
        stateNext = 1;
        initKey();
        ViewConfiguration.getScrollBarFadeDuration();
        commandTypes = new EnumMap<>(SetupCommandType.class);
        commandTypes.put(SetupCommandType.PERSONALIZE, Personalize.class);
        commandTypes.put(SetupCommandType.CDM, RunCdmSession.class);
        commandTypes.put(SetupCommandType.POLL, PollForMoreData.class);
        commandTypes.put(SetupCommandType.AKE, AkeCommand.class);
        stateNext = (stateIndex + 105) % 128;
    }

    // Reads the command type field from the JSON payload.
    private static SetupCommandType parseType(String json) {
        stateNext = (stateIndex + 15) % 128;
        // Malformed JSON, or a top-level value that is not an object, makes this throw before any
        // field is read.
        JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
        long threadTime = SystemClock.currentThreadTimeMillis();
        // The seed is 18504 minus the sign of the thread CPU time, so a positive reading gives
        // 18503 and a zero reading gives 18504.
        int seed = 18504 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
        Object[] result = new Object[1];
        decryptString("", seed, result);
        // valueOf throws IllegalArgumentException when the field text matches no constant. If the
        // field is absent, get returns null and getAsString fails with a NullPointerException.
        SetupCommandType type = SetupCommandType.valueOf(jsonObject.get(((String) result[0]).intern()).getAsString());
        int next = stateNext + 41;
        stateIndex = next % 128;
        if (next % 2 != 0) {
            int trap = 10 / 0;
        }
        return type;
    }

    static void initKey() {
        cipherKey = -6958118562625850093L;
    }

    /**
     * Returns a command of the class registered for the payload's type. Gson reads the whole JSON
     * again, so the fields beside the type land on the DTO.
     */
    public static SetupCommand parseCommand(String json) {
        int next = stateNext + 81;
        stateIndex = next % 128;
        SetupCommandType type;
        lookup: {
            Class commandClass;
            if (next % 2 != 0) {
                type = parseType(json);
                commandClass = commandTypes.get(type);
                int trap = 14 / 0;
                if (commandClass == null) {
                    break lookup;
                }
            } else {
                type = parseType(json);
                commandClass = commandTypes.get(type);
                if (commandClass == null) {
                    break lookup;
                }
            }
            // Gson maps the original JSON onto the chosen subclass, so a PERSONALIZE payload
            // yields a Personalize instance, returned as SetupCommand.
            SetupCommand command = (SetupCommand) new Gson().fromJson(json, commandClass);
            stateIndex = (stateNext + 111) % 128;
            return command;
        }
        StringBuilder builder = new StringBuilder();
        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
        // Same seed pattern as parseType: 63630 minus the sign of the zoom-controls timeout, so a
        // positive timeout gives 63629.
        int seed = 63630 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1);
        Object[] result = new Object[1];
        decryptString("",
                seed, result);
        // The message is the decoded prefix followed by the enum name. Reaching here means the
        // type parsed but has no mapping.
        String message = builder.append(((String) result[0]).intern()).append(type).toString();
        throw new IllegalArgumentException(message);
    }

    // Decodes an obfuscated string into out[0] using reflectively resolved helper methods.
    private static void decryptString(String encoded, int seed, Object[] out) {
        try {
            int next = decodeNext + 23;
            decodeIndex = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            Object source;
            if (encoded != null) {
                source = encoded.toCharArray();
                decodeNext = (decodeIndex + 61) % 128;
            } else {
                source = encoded;
            }
            char[] chars = (char[]) source;
            // LogSink carries the seed and the current index between the reflective helper calls.
            // Both loops walk state.index, not a local counter, so they end only when a helper
            // call moves it past the last character.
            LogSink state = new LogSink();
            state.seed = seed;
            int length = chars.length;
            // One long per input character holds the transformed value until the second loop
            // narrows it to a char.
            long[] decoded = new long[length];
            state.index = 0;
            decodeNext = (decodeIndex + 35) % 128;
            Throwable failure;
            while (true) {
                int position = state.index;
                if (position >= chars.length) {
                    char[] output = new char[length];
                    state.index = 0;
                    while (true) {
                        int outPosition = state.index;
                        if (outPosition >= chars.length) {
                            out[0] = new String(output);
                            return;
                        }
                        int step = decodeNext + 109;
                        decodeIndex = step % 128;
                        if (step % 2 != 0) {
                            output[outPosition] = (char) (int) decoded[outPosition];
                            try {
                                Object[] advanceArgs = {state, state};
                                // Resolved helper methods are cached in
                                // ReflectionHelper.methodCache under fixed integer keys. The class
                                // lookup and getMethod therefore run only on the first use of each
                                // key.
                                Map cache = ReflectionHelper.methodCache;
                                Object advance = cache.get(-984381965);
                                if (advance == null) {
                                    int nameLength = (ViewConfiguration.getWindowTouchSlop() >> 8) + 27;
                                    char classKey = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
                                    float minVolume = AudioTrack.getMinVolume();
                                    Class helperClass = (Class) ReflectionHelper.resolveClass(nameLength, classKey,
                                            1353 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
                                    byte zero = (byte) 0;
                                    byte one = (byte) (zero + 1);
                                    Object[] name = new Object[1];
                                    decodeBytes(zero, one, (byte) -one, name);
                                    advance = helperClass.getMethod((String) name[0], Object.class, Object.class);
                                    cache.put(-984381965, advance);
                                }
                                ((Method) advance).invoke(null, advanceArgs);
                            } catch (Throwable error) {
                                failure = error;
                                break;
                            }
                            throw null;
                        }
                        // Narrowing keeps only the low 16 bits of each decoded long as the output
                        // character.
                        output[outPosition] = (char) (int) decoded[outPosition];
                        try {
                            Object[] advanceArgs = {state, state};
                            Map cache = ReflectionHelper.methodCache;
                            Object advance = cache.get(-984381965);
                            if (advance == null) {
                                Class helperClass = (Class) ReflectionHelper.resolveClass((ViewConfiguration.getWindowTouchSlop()
                                        >> 8) + 27, (char) (MotionEvent.axisFromString("") + 1),
                                        (android.os.Process.getThreadPriority(0) + 20 >> 6) + 1353);
                                byte zero = (byte) 0;
                                byte one = (byte) (zero + 1);
                                Object[] name = new Object[1];
                                decodeBytes(zero, one, (byte) -one, name);
                                advance = helperClass.getMethod((String) name[0], Object.class, Object.class);
                                cache.put(-984381965, advance);
                            }
                            ((Method) advance).invoke(null, advanceArgs);
                        } catch (Throwable error) {
                            failure = error;
                            break;
                        }
                    }
                    break;
                }
                char current = chars[position];
                Map cache;
                long encodedValue;
                try {
                    Object[] encodeArgs = new Object[3];
                    encodeArgs[2] = state;
                    encodeArgs[1] = state;
                    // The encode helper takes the character as an int plus the state twice, and it
                    // returns a boxed Long that is unboxed below.
                    encodeArgs[0] = (int) current;
                    cache = ReflectionHelper.methodCache;
                    Object encode = cache.get(1877391611);
                    if (encode == null) {
                        float complexValue = TypedValue.complexToFloat(0);
                        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                        Class helperClass = (Class) ReflectionHelper.resolveClass(16
                                - (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1),
                                (char) ((packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 2173),
                                2391 - View.resolveSizeAndState(0, 0, 0));
                        byte zero = (byte) 0;
                        byte same = (byte) zero;
                        Object[] name = new Object[1];
                        decodeBytes(zero, same, (byte) (same - 1), name);
                        encode = helperClass.getMethod((String) name[0], int.class, Object.class, Object.class);
                        cache.put(1877391611, encode);
                    }
                    encodedValue = (Long) ((Method) encode).invoke(null, encodeArgs);
                } catch (Throwable error) {
                    failure = error;
                    break;
                }
                // The key is first XORed with a fixed constant, and that combined value is XORed
                // into every encoded character, so changing cipherKey changes every decoded
                // string.
                decoded[position] = encodedValue ^ (cipherKey ^ 0x66bb03b50a682090L);
                try {
                    Object[] advanceArgs = {state, state};
                    Object advance = cache.get(-984381965);
                    if (advance == null) {
                        Class helperClass = (Class) ReflectionHelper.resolveClass(27
                                - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                1353 - Gravity.getAbsoluteGravity(0, 0));
                        byte zero = (byte) 0;
                        byte one = (byte) (zero + 1);
                        Object[] name = new Object[1];
                        decodeBytes(zero, one, (byte) -one, name);
                        advance = helperClass.getMethod((String) name[0], Object.class, Object.class);
                        cache.put(-984381965, advance);
                    }
                    ((Method) advance).invoke(null, advanceArgs);
                    // Control moves on to the next character. The break below is reached only when
                    // a reflective call fails.
                    continue;
                } catch (Throwable error) {
                    failure = error;
                }
                break;
            }
            // Reflective calls wrap helper exceptions in InvocationTargetException. The underlying
            // cause is thrown when one exists, otherwise the reflection error itself.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow lets any Throwable, checked or not, leave this method without a throws
            // clause.
            throw rethrow(undeclared);
        }
    }

    // Builds a method name from the encoded byte table.
    private static void decodeBytes(short length, byte start, short offset, Object[] out) {
        // last is the index of the final byte, so the result holds length*2+1 bytes. The first
        // byte is start*3+111, and each later byte subtracts the next table entry from the
        // previous value.
        int last = length * 2;
        int value = start * 3 + 111;
        int position = offset + 4;
        byte[] table = encodedStrings;
        byte[] bytes = new byte[last + 1];
        int index;
        // With no table, the first value is mirrored around last. The static block sets a non-null
        // table before any call.
        if (table == null) {
            value = -value + last;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) value;
            // With length 0, as in every call here, last is 0, so the loop writes one byte and
            // returns without reading the table.
            if (index == last) {
                // The hibyte constructor puts each byte in the low half of a char with a zero high
                // byte, so no charset is involved.
                out[0] = new String(bytes, 0);
                return;
            }
            position++;
            index++;
            // position starts at offset+4 and is incremented before each read, so with offset -1
            // the first table entry read is index 4.
            value = -table[position] + value;
        }
    }

    static void initEncodedStrings() {
        // The empty table is enough for the length-0 decodeBytes calls, which never index it.
        encodedStrings = new byte[]{};
        stringOffset = 97;
    }

    /**
     * T is inferred as RuntimeException at the call site, so the cast is unchecked and the
     * original Throwable is thrown unchanged. The declared return type only lets callers write
     * throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
