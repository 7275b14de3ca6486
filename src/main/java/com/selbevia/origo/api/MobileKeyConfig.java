/*
 * Turns a mobile key's additional metadata tags into string fields. The constructor first checks
 * tag 17 to choose between two decoders, then applies the chosen one to tags 13, 14 and 18. It
 * Base64-encodes tag 12, formats tag 15 byte by byte, splits tag 18 into up to four parts and logs
 * the result. Literal strings such as the split separator, the byte pattern and the log text come
 * from decryptString, which needs the keys and name table set in the static initializer. It loads
 * its helper methods by reflection and caches them.
 */
package com.selbevia.origo.api;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.selbevia.origo.connectivity.OrigoCrypto;
import com.selbevia.origo.logger.OrigoLogger;
import com.stringcrypt.core.CipherState;
import com.stringcrypt.core.reflect.ReflectionCache;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import org.bouncycastle.util.encoders.Base64;
import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

public class MobileKeyConfig {
    /**
     * decryptString XORs longKey, intKey and charKey with one 64-bit constant before use, so
     * initConstants must run before any decryption.
     */
    private static long longKey;
    private static int intKey;
    private static char charKey;
    /**
     * nameTable and nameSeed feed buildName when reflective method names are built; initPayload
     * sets both.
     */
    private static byte[] nameTable;
    private static int nameSeed;
    // Counters that steer the opaque branches in decryptString.
    private static int decryptState;
    private static int decryptCounter;
    // Counters that steer the opaque branches in the other members.
    private static int branchState;
    private static int branchCounter;
    /**
     * The four parts come from tag 18, the two tokens from tags 13 and 14, encodedPayload from tag
     * 12 and tokenHash from tag 15. An absent tag gives "" rather than null.
     */
    private final String encodedPayload;
    private final String firstPart;
    private final String fourthPart;
    private final String primaryToken;
    private final String secondPart;
    private final String secondaryToken;
    private final String thirdPart;
    private final String tokenHash;

    static {
        // initPayload and initConstants run here, before any instance or static method can reach
        // decryptString, so the name table and keys are in place first.
        nameSeed = 0;
        initPayload();
        decryptState = 0;
        decryptCounter = 1;
        branchState = 0;
        branchCounter = 1;
        initConstants();
        ViewConfiguration.getKeyRepeatTimeout();
        ViewConfiguration.getEdgeSlop();
        branchState = (branchCounter + 5) % 128;
    }

    /**
     * isSctPayload runs first because its result chooses the decoder for tags 13, 14 and 18; tag
     * 12 is always Base64-encoded and does not use it.
     */
    public MobileKeyConfig(MobileKey key) {
        boolean isSctPayload = isSctPayload(key);
        this.primaryToken = decodeField(key.getAdditionalMetadata(13), isSctPayload);
        this.secondaryToken = decodeField(key.getAdditionalMetadata(14), isSctPayload);
        this.encodedPayload = decodeField(key.getAdditionalMetadata(12));
        this.tokenHash = formatField(key.getAdditionalMetadata(15));
        String joined = decodeField(key.getAdditionalMetadata(18), isSctPayload);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        // The mask is 38361 plus the sign (-1, 0 or 1) of the zoom-controls timeout, so a positive
        // timeout gives 38362; the shift is the fading-edge length shifted right by 16 bits.
        char separatorMask = (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 38361);
        int separatorShift = ViewConfiguration.getFadingEdgeLength() >> 16;
        Object[] separator = new Object[1];
        decryptString(separatorMask, separatorShift, "", "", "", separator);
        // String.split treats the separator as a regular expression and drops trailing empty
        // strings, so fewer than four pieces can result; getSplitPart turns each missing piece
        // into "".
        String[] split = joined.split(((String) separator[0]).intern());
        this.firstPart = getSplitPart(0, split);
        this.secondPart = getSplitPart(1, split);
        this.thirdPart = getSplitPart(2, split);
        this.fourthPart = getSplitPart(3, split);
        logDebug(this.secondaryToken, split);
    }

    /**
     * Returns false without any decryption when tag 17 is absent. Otherwise it compares tag 17,
     * formatted by toFormattedString, with a decrypted constant using an exact, case-sensitive
     * equals.
     */
    private boolean isSctPayload(MobileKey key) {
        if (key.getAdditionalMetadata(17) != null) {
            String formatted = toFormattedString(key.getAdditionalMetadata(17));
            char c = (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 6182);
            int offsetBefore = TextUtils.getOffsetBefore("", 0);
            Object[] objArr = new Object[1];
            decryptString(c, offsetBefore, "", "", "", objArr);
            return formatted.equals(((String) objArr[0]).intern());
        }
        return false;
    }

    /**
     * A null payload gives ""; otherwise the flag chooses decodeSct over decodeDefault on the
     * crypto helper.
     */
    private static String decodeField(byte[] payload, boolean bytes) {
        int counter = branchCounter;
        branchState = (counter + 103) % 128;
        if (payload != null) {
            int next = counter + 3;
            branchState = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            if (bytes) {
                counter += 31;
                branchState = counter % 128;
                return OrigoCrypto.decodeSct(payload);
            }
            return OrigoCrypto.decodeDefault(payload);
        }
        return "";
    }

    /**
     * Encodes the raw bytes as standard Base64 text, so {1, 2, 3} becomes "AQID"; null gives "".
     */
    private static String decodeField(byte[] payload) {
        if (payload == null) {
            branchCounter = (branchState + 123) % 128;
            return "";
        }
        return Base64.toBase64String(payload);
    }

    /**
     * Delegates to toFormattedString, so a null payload also yields "" here.
     */
    private static String formatField(byte[] payload) {
        branchCounter = (branchState + 3) % 128;
        String formatted = toFormattedString(payload);
        int next = branchState + 19;
        branchCounter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return formatted;
    }

    /**
     * Returns part[index] only when the array is non-null and index is below its length. For
     * example, index 3 with a two-element array gives "".
     */
    private static String getSplitPart(int index, String[] part) {
        int state = branchState;
        branchCounter = (state + 55) % 128;
        if (part != null) {
            if (part.length > index) {
                state += 87;
                branchCounter = state % 128;
                String value;
                if (state % 2 == 0) {
                    value = part[index];
                    int unused = 23 / 0;
                } else {
                    value = part[index];
                }
                return value;
            }
            state += 89;
            branchCounter = state % 128;
            if (state % 2 == 0) {
                int unused = 15 / 0;
            }
        }
        return "";
    }

    /**
     * The logger name is a decrypted prefix followed by the fully qualified class name. The
     * message gets two arguments, the token and Arrays.toString of the parts, so SLF4J fills the
     * placeholders only when debug output is enabled.
     */
    private void logDebug(String token, String[] part) {
        ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
        StringBuilder stringBuilder = new StringBuilder();
        char keyRepeatDelay = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
        int blueOffset = Color.blue(0) + 665376765;
        Object[] prefix = new Object[1];
        decryptString(keyRepeatDelay, blueOffset, "", "", "", prefix);
        Logger logger = loggerFactory.getLogger(stringBuilder.append(((String) prefix[0]).intern())
                .append(MobileKeyConfig.class.getName()).toString());
        char messageMask = (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 59233);
        int packedPositionType = ExpandableListView.getPackedPositionType(0L);
        Object[] objArr = new Object[1];
        decryptString(messageMask, packedPositionType, "", "", "", objArr);
        logger.debug(((String) objArr[0]).intern(), token, Arrays.toString(part));
    }

    /**
     * These masked values become usable only after decryptString XORs each with its fixed
     * constant.
     */
    static void initConstants() {
        longKey = 1164002048563063793L;
        intKey = 778939377;
        charKey = '\ucc59';
    }

    public String getTokenHash() {
        int counter = branchCounter;
        String tokenHash = this.tokenHash;
        int next = counter + 53;
        branchState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return tokenHash;
    }

    /** The key's name: the first part of its descriptor (metadata tag 18). */
    public String getKeyName() {
        return firstPart;
    }

    /**
     * Null input gives "". Otherwise each byte is widened with & 0xff to 0..255, so (byte) -1
     * formats as 255, not -1. The pieces are appended in byte order with no separator.
     */
    public static String toFormattedString(byte[] b) {
        int next = branchState + 47;
        branchCounter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        if (b != null) {
            StringBuilder stringBuilder = new StringBuilder();
            int length = b.length;
            branchState = (branchCounter + 105) % 128;
            for (int index = 0; index < length; index++) {
                Object[] formatArgs = new Object[1];
                byte value = b[index];
                char packedPositionGroup = (char) (39011 - ExpandableListView.getPackedPositionGroup(0L));
                int capsMode = TextUtils.getCapsMode("", 0, 0);
                Object[] objArr = new Object[1];
                // The pattern is decrypted again for every byte, so an empty input array returns
                // "" without any decryption.
                decryptString(packedPositionGroup, capsMode, "", "", "", objArr);
                String pattern = ((String) objArr[0]).intern();
                formatArgs[0] = value & 0xff;
                stringBuilder.append(String.format(pattern, formatArgs));
            }
            return stringBuilder.toString();
        }
        return "";
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t) throws T {
        throw (T) t;
    }

    static void initPayload() {
        nameTable = new byte[]{};
        nameSeed = 105;
    }

    // Decrypts an obfuscated string; the result is stored in out[0].
    private static void decryptString(char mask, int shift, String table, String seed, String content, Object[] out) {
        // Empty content returns "" at once, before the seed, table, keys or reflection are
        // touched.
        if (content.isEmpty()) { out[0] = ""; return; }
        try {
            int next = decryptCounter + 117;
            decryptState = next % 128;
            Object contentSource;
            if (next % 2 != 0) {
                int unused = 66 / 0;
                if (content == null) {
                    contentSource = content;
                } else {
                    contentSource = content.toCharArray();
                }
            } else if (content == null) {
                contentSource = content;
            } else {
                contentSource = content.toCharArray();
            }
            char[] cipherChars = (char[]) contentSource;
            Object seedSource;
            if (seed != null) {
                int step = decryptState + 37;
                decryptCounter = step % 128;
                if (step % 2 == 0) {
                    seedSource = seed.toCharArray();
                    int unused = 64 / 0;
                } else {
                    seedSource = seed.toCharArray();
                }
            } else {
                seedSource = seed;
            }
            char[] seedChars = (char[]) seedSource;
            // Past this point the seed needs at least four characters, because it is read at
            // state.index % 4, and the table needs at least three, because index 2 is adjusted.
            // Shorter input fails with an index error that the outer catch rethrows.
            char[] tableChars = (char[]) (table != null ? table.toCharArray() : table);
            CipherState state = new CipherState();
            int seedLength = seedChars.length;
            char[] seedCopy = new char[seedLength];
            int tableLength = tableChars.length;
            char[] tableCopy = new char[tableLength];
            System.arraycopy(seedChars, 0, seedCopy, 0, seedLength);
            System.arraycopy(tableChars, 0, tableCopy, 0, tableLength);
            // mask and shift vary each call: the first seed character is XORed with mask and shift
            // is added to the third table character.
            seedCopy[0] ^= mask;
            tableCopy[2] += (char) shift;
            int contentLength = cipherChars.length;
            char[] result = new char[contentLength];
            state.index = 0;
            // Each round asks two helpers for a table index and a seed index, feeds the seed
            // product and table character to a mixing helper, and gets a new table character from
            // a fourth helper. The output character is state.value XOR the cipher character XOR
            // the unmasked keys.
            while (state.index < contentLength) {
                Throwable failure;
                round: {
                    Map methods;
                    int tableIndex;
                    int seedIndex;
                    try {
                        Object[] stateArgs = {state};
                        methods = ReflectionCache.methods;
                        // Helper methods are cached in ReflectionCache.methods under fixed integer
                        // keys, so class loading and name building happen only on the first lookup
                        // of each key.
                        Object method = methods.get(-259158326);
                        if (method == null) {
                            Class owner = (Class) ReflectionCache.loadClass((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 19,
                                    676 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                    (char) (android.os.Process.myTid() >> 22));
                            byte nameOffset = (byte) (nameSeed & 0x1e);
                            byte zero = (byte) 0;
                            Object[] name = new Object[1];
                            buildName(nameOffset, zero, (byte) zero, name);
                            method = owner.getMethod((String) name[0], Object.class);
                            methods.put(-259158326, method);
                        }
                        tableIndex = (Integer) ((Method) method).invoke(null, stateArgs);
                        Object[] secondArgs = {state};
                        Object secondMethod = methods.get(1080707032);
                        if (secondMethod == null) {
                            double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            Class owner = (Class) ReflectionCache.loadClass((convertQuartSecToDecDegrees > 0.0 ? 1
                                    : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 20,
                                    1096 - TextUtils.getTrimmedLength(""), (char) (30428 - View.MeasureSpec.getSize(0)));
                            byte zero = (byte) 0;
                            Object[] name = new Object[1];
                            buildName((byte) 7, zero, (byte) zero, name);
                            secondMethod = owner.getMethod((String) name[0], Object.class);
                            methods.put(1080707032, secondMethod);
                        }
                        seedIndex = (Integer) ((Method) secondMethod).invoke(null, secondArgs);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break round;
                    }
                    // Multiplying a char, at most 65535, by 32718 gives at most 2144174130, which
                    // stays below Integer.MAX_VALUE, so the int product cannot overflow.
                    int seedProduct = seedCopy[state.index % 4] * 32718;
                    char tableChar = tableCopy[tableIndex];
                    try {
                        Object[] mixArgs = new Object[3];
                        mixArgs[2] = (int) tableChar;
                        mixArgs[1] = seedProduct;
                        mixArgs[0] = state;
                        // The mixing helper takes the shared state object plus two ints; its
                        // return value is ignored, so it is called only for its effect on state.
                        Object method = methods.get(-959810767);
                        if (method == null) {
                            int classOffset = 19 - Color.alpha(0);
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Class owner = (Class) ReflectionCache.loadClass(classOffset,
                                    602 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                    (char) ((elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) - 1));
                            byte zero = (byte) 0;
                            Object[] name = new Object[1];
                            buildName((byte) 6, zero, (byte) zero, name);
                            String methodName = (String) name[0];
                            Class[] parameterTypes = new Class[3];
                            parameterTypes[0] = Object.class;
                            parameterTypes[2] = parameterTypes[1] = int.class;
                            method = owner.getMethod(methodName, parameterTypes);
                            methods.put(-959810767, method);
                        }
                        ((Method) method).invoke(null, mixArgs);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break round;
                    }
                    int nextProduct = seedCopy[seedIndex] * 32718;
                    char nextTableChar = tableCopy[tableIndex];
                    char charValue;
                    try {
                        Object[] charArgs = new Object[2];
                        charArgs[1] = (int) nextTableChar;
                        charArgs[0] = nextProduct;
                        Object method = methods.get(1899560891);
                        if (method == null) {
                            Class owner = (Class) ReflectionCache.loadClass(20 - KeyEvent.getDeadChar(0, 0),
                                    Drawable.resolveOpacity(0, 0) + 1173,
                                    (char) (60747 - (android.os.Process.getThreadPriority(0) + 20 >> 6)));
                            byte zero = (byte) 0;
                            byte sameZero = (byte) zero;
                            Object[] name = new Object[1];
                            buildName(zero, sameZero, (byte) sameZero, name);
                            String methodName = (String) name[0];
                            Class[] parameterTypes = new Class[2];
                            parameterTypes[1] = parameterTypes[0] = int.class;
                            method = owner.getMethod(methodName, parameterTypes);
                            methods.put(1899560891, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, charArgs);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break round;
                    }
                    // Writing back into the working copies makes each round depend on the ones
                    // before it, so characters have to be produced strictly in order.
                    tableCopy[seedIndex] = charValue;
                    char mixed = seedCopy[seedIndex] = state.value;
                    int index = state.index;
                    // The int and char casts keep only the low 32 and 16 bits of the unmasked
                    // keys, and the final char cast keeps the low 16 bits of the whole XOR.
                    result[index] = (char) (int) (mixed ^ cipherChars[index] ^ (longKey ^ 0x10275db22e6dabf1L)
                            ^ (int) (intKey ^ 0x10275db22e6dabf1L)
                            ^ (char) (int) (charKey ^ 0x10275db22e6dabf1L));
                    state.index = index + 1;
                    continue;
                }
                // Method.invoke wraps a helper's own exception in InvocationTargetException, so
                // its cause is rethrown directly; lookup failures have no cause and are thrown as
                // caught.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            out[0] = new String(result);
        } catch (Throwable undeclared) {
            // Any failure, checked or not, leaves unchanged and undeclared through sneakyRethrow;
            // out[0] is set only on success.
            throw sneakyRethrow(undeclared);
        }
    }

    // Builds a reflective method name from the name table; the result is stored in result[0].
    private static void buildName(int index, int x, byte count, Object[] result) {
        // The output holds count * 2 + 1 bytes. With count 0, as in every call shown, one byte
        // equal to 120 minus index is produced and the table is never read.
        int lastPosition = count * 2;
        int current = 120 - index;
        int tableIndex = 3 - x * 3;
        byte[] table = nameTable;
        byte[] bytes = new byte[lastPosition + 1];
        int position = -1;
        if (table == null) {
            current = tableIndex + lastPosition;
        }
        while (true) {
            position++;
            bytes[position] = (byte) current;
            tableIndex++;
            if (position == lastPosition) {
                // The String(byte[], int) constructor puts the given high byte, 0 here, above each
                // byte, so every value maps to a char in 0..255 without any charset.
                result[0] = new String(bytes, 0);
                return;
            }
            current += table[tableIndex];
        }
    }
}
