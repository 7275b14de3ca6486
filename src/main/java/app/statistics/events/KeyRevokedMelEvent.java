/*
 * A Mel statistics event of type KEY_REVOKED that builds a one-entry map in its constructor.
 * buildKeyMap derives a length, a rotation and a shift from Android framework calls and passes
 * them to decodeChars with reverse set to true. decodeChars shifts each source character, passes
 * it through a reflectively resolved (int,int) helper, then rotates the array left and reverses
 * it. The result is interned and mapped to -1. The static block must set tableOffset and seed
 * before decoding, because the helper lookups and arguments read them.
 */
package app.statistics.events;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.selbevia.origo.statistics.StatisticsMelBase;
import com.selbevia.origo.statistics.StatisticsMelEvent;
import com.protect.runtime.DecodeState4;
import com.protect.runtime.cache.ReflectionCache;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

public final class KeyRevokedMelEvent extends StatisticsMelBase {
    /**
     * Set by initSeed; sent as the second argument to the per-character helper.
     */
    private static int seed;
    /**
     * The field initializer runs before the static block, which then replaces the array through
     * initTables.
     */
    private static byte[] tableBytes = null;
    /**
     * Final value 1 after initTables; the helper-name arguments for decodeString are derived from
     * it.
     */
    private static int tableOffset;
    private static int decodeCounter;
    private static int decodeSeed;
    private static int accessCounter;
    private static int accessSeed;

    private final Map keyMap;

    static {
        // Overwritten by initTables on the next line, so the value that counts is 1.
        tableOffset = 0;
        initTables();
        decodeCounter = 0;
        decodeSeed = 1;
        accessCounter = 0;
        accessSeed = 1;
        initSeed();
        // The return values of these framework calls are discarded.
        View.combineMeasuredStates(0, 0);
        ViewConfiguration.getKeyRepeatTimeout();
        android.os.Process.getGidForName("");
        // With accessCounter 0, this sets accessSeed to 75.
        accessSeed = (accessCounter + 75) % 128;
    }

    public KeyRevokedMelEvent() {
        super(StatisticsMelEvent.EventType.KEY_REVOKED);
        this.keyMap = buildKeyMap();
    }

    private static Map buildKeyMap() {
        accessSeed = (accessCounter + 59) % 128;
        int length = 8 - TextUtils.indexOf("", '0');
        // For any key-repeat timeout below 65536 ms, the shift gives 0, so rotation is 2.
        int rotation = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 2;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        // The sign of the scroll friction picks the shift: positive gives 140, zero 141, negative
        // 142.
        int shift = 141 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        Object[] result = new Object[1];
        decodeChars(length, rotation, true, shift, "", result);
        Map map = Collections.singletonMap(((String) result[0]).intern(), -1);
        // Steps accessCounter from accessSeed, keeping it in 0..127.
        accessCounter = (accessSeed + 1) % 128;
        return map;
    }

    static void initSeed() {
        seed = 933433367;
    }

    // Decodes the map key character by character, then rotates and optionally reverses it.
    private static void decodeChars(int length, int rotation, boolean reverse, int shift, String source, Object[] result) {
        // With no source characters, the method stores a result at once and makes no reflective
        // lookup.
        if (source.isEmpty()) { result[0] = ""; return; }
        try {
            Object chars;
            if (source != null) {
                int next = decodeSeed + 65;
                decodeCounter = next % 128;
                if (next % 2 != 0) {
                    chars = source.toCharArray();
                    int trap = 72 / 0;
                } else {
                    chars = source.toCharArray();
                }
            } else {
                chars = source;
            }
            char[] sourceChars = (char[]) chars;
            DecodeState4 state = new DecodeState4();
            // decoded is sized by length, not by the source, so source must hold at least length
            // characters or sourceChars[index] throws.
            char[] decoded = new char[length];
            state.index = 0;
            Throwable failure;
            // state.index is the loop position. This method never increments it itself, so
            // progress depends on the (Object,Object) helper, which receives state at the end of
            // each iteration.
            decode: while (true) {
                int index = state.index;
                if (index >= length) {
                    // A left rotation. For length 5, "abcde" with rotation 2 becomes "cdeab". A
                    // rotation larger than length gives a negative arraycopy length and throws.
                    if (rotation > 0) {
                        decodeCounter = (decodeSeed + 25) % 128;
                        state.rotation = rotation;
                        char[] copy = new char[length];
                        System.arraycopy(decoded, 0, copy, 0, length);
                        int tail = state.rotation;
                        System.arraycopy(copy, 0, decoded, length - tail, tail);
                        int head = state.rotation;
                        System.arraycopy(copy, head, decoded, 0, length - head);
                    }
                    // Reversal fills reversed[p] from decoded[length-p-1], so "cdeab" becomes
                    // "baedc". In the odd branch p starts at 1 and reversed[0] stays '\0'.
                    if (reverse) {
                        int next = decodeSeed + 9;
                        decodeCounter = next % 128;
                        char[] reversed;
                        if (next % 2 != 0) {
                            reversed = new char[length];
                            state.index = 1;
                        } else {
                            reversed = new char[length];
                            state.index = 0;
                        }
                        // As in the outer loop, only the helper called with state moves
                        // state.index forward.
                        while (true) {
                            int position = state.index;
                            if (position >= length) {
                                decoded = reversed;
                                break;
                            }
                            reversed[position] = decoded[length - position - 1];
                            try {
                                Object[] args = {state, state};
                                Map cache = ReflectionCache.methodCache;
                                Object method = cache.get(990057081);
                                if (method == null) {
                                    int classIndex = ExpandableListView.getPackedPositionType(0L) + 19;
                                    int classOffset = 1116 - Drawable.resolveOpacity(0, 0);
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    Class type = (Class) ReflectionCache.loadClass(classIndex, classOffset,
                                            (char) (1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)));
                                    // tableOffset 1 gives decodeString(0, 0, 0), a one-byte name
                                    // built before any tableBytes entry is read.
                                    byte first = (byte) (tableOffset - 1);
                                    byte second = first;
                                    Object[] name = new Object[1];
                                    decodeString(first, second, second, name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class);
                                    cache.put(990057081, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                        }
                    }
                    String text = new String(decoded);
                    decodeCounter = (decodeSeed + 27) % 128;
                    result[0] = text;
                    return;
                }
                // Adds shift to the source character and records it in state.sourceChar; for
                // example, shift 141 and 'A' (65) give 206.
                char value = decoded[index] = (char) (shift + (state.sourceChar = sourceChars[index]));
                int key = seed;
                Map cache;
                char converted;
                try {
                    Object[] args = new Object[2];
                    args[1] = key;
                    args[0] = (int) value;
                    cache = ReflectionCache.methodCache;
                    Object method = cache.get(1683789280);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.loadClass(TextUtils.indexOf("", "", 0, 0) + 18,
                                (ViewConfiguration.getEdgeSlop() >> 16) + 620,
                                (char) (ImageFormat.getBitsPerPixel(0) + 42852));
                        int offset = tableOffset;
                        byte second = (byte) offset;
                        Object[] name = new Object[1];
                        // tableOffset 1 gives size 0, base 1 and offset 0, so decodeString returns
                        // one byte without reading tableBytes.
                        decodeString((byte) (offset - 1), second, (byte) (second - 1), name);
                        String methodName = (String) name[0];
                        Class[] parameterTypes = new Class[2];
                        parameterTypes[1] = parameterTypes[0] = int.class;
                        method = type.getMethod(methodName, parameterTypes);
                        cache.put(1683789280, method);
                    }
                    // The Character result replaces the shifted value at the same index.
                    converted = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                decoded[index] = converted;
                try {
                    Object[] args = {state, state};
                    // Reuses the cache reference taken in the previous try, which always runs
                    // first in the same iteration.
                    Object method = cache.get(990057081);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.loadClass(19 - (ViewConfiguration.getScrollBarSize() >> 8),
                                Color.argb(0, 0, 0, 0) + 1116, (char) View.MeasureSpec.makeMeasureSpec(0, 0));
                        byte first = (byte) (tableOffset - 1);
                        byte second = first;
                        Object[] name = new Object[1];
                        decodeString(first, second, second, name);
                        method = type.getMethod((String) name[0], Object.class, Object.class);
                        cache.put(990057081, method);
                    }
                    ((Method) method).invoke(null, args);
                    // Success continues with the next character; a failure sets failure and falls
                    // to the break that leaves the loop.
                    continue;
                } catch (Throwable thrown) {
                    failure = thrown;
                }
                break;
            }
            // A helper's own exception arrives wrapped by reflection; its cause is rethrown when
            // present.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds size*4+1 bytes: the first is 119-base, and each later byte subtracts the next
     * tableBytes entry, starting at offset*4+4. For size 0, one byte is written and no entry is
     * read.
     */
    private static void decodeString(byte size, int base, byte offset, Object[] result) {
        int current = 119 - base;
        int last = size * 4;
        int index = offset * 4 + 4;
        byte[] table = tableBytes;
        byte[] bytes = new byte[last + 1];
        int position;
        if (table == null) {
            position = 0;
            current += -last;
            index++;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) current;
            // The stop test comes before the next read, so last bytes after the first consume last
            // table entries.
            if (position == last) {
                result[0] = new String(bytes, 0);
                return;
            }
            position++;
            current += -table[index];
            index++;
        }
    }

    static void initTables() {
        tableBytes = new byte[]{};
        // The static block relies on this value replacing the 0 set just before.
        tableOffset = 1;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // After erasure the cast has no effect at run time, so the original throwable propagates
        // unchanged.
        throw (T) thrown;
    }
}
