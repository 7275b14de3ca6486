/*
 * Drives an in-process card runtime (RuntimeApi; the public constructor supplies an AppletRuntime)
 * that hosts a file system applet and a main applet, and exchanges APDUs with them. transmitKeys
 * installs both applets, loads a KeyBundle into the file system applet and marks the session
 * connected. selectApplet, transmit, getFileSystem and resetFileSystem throw
 * SecureElementException until then. close resets the runtime through dispatchWrite, whose branch
 * test reduces to p + q. Error messages come from decodeString, which rebuilds text one character
 * at a time through methods looked up by reflection and cached in ReflectionHelper.cache.
 */
package com.assaabloy.mobilekeys.api.internal.keystore;

import android.graphics.Color;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import javacard.framework.AID;
import com.applet.core.CoreApplet;
import com.assaabloy.mobilekeys.api.internal.ReflectionHelper;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;
import com.codec.util.DecodeState;

import syretia.AppletRuntime;
import syretia.Installer;
import syretia.ParsedApdu;
import syretia.RuntimeApi;
import filesystem.FileSystem;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

final class SecureElementSession {
    private static byte[] stringTable = null;
    private static int stringTableOffset;
    private static int seed;
    private static int stateA;
    private static int stateB;
    private static int counterI;
    private static int counterJ;
    /**
     * The two AIDs and installers are static, so every session installs the same applets under the
     * same identifiers.
     */
    private static final AID appletAid;
    private static final AID fileSystemAid;
    private static final Installer appletInstaller;
    private static final Installer fileSystemInstaller;

    /**
     * Each APDU, applet install, lookup and reset of this session goes through this runtime.
     */
    private final RuntimeApi runtime;
    private final SessionListener sessionListener;
    /**
     * Set to true at the end of transmitKeys; it gates every method here that talks to the
     * applets.
     */
    private boolean connected;

    static {
        stringTableOffset = 0;
        initStringTable();
        stateA = 0;
        stateB = 1;
        counterI = 0;
        counterJ = 1;
        initSeed();
        MotionEvent.axisFromString("");
        TextUtils.indexOf("", "", 0, 0);
        ViewConfiguration.getTapTimeout();
        // Each AID takes the whole constant, from offset 0 for its full length. That length is
        // narrowed to a byte, so the constants must stay within 127 bytes.
        appletAid = new AID(SeosConstants.getSeosAppletAid(), (short) 0, (byte) SeosConstants.getSeosAppletAid().length);
        fileSystemAid = new AID(SeosConstants.getSeosFileSystemAppletAid(), (short) 0,
                (byte) SeosConstants.getSeosFileSystemAppletAid().length);
        appletInstaller = AppletInstaller.INSTANCE;
        fileSystemInstaller = FileSystemInstaller.INSTANCE;
        counterJ = (counterI + 75) % 128;
        if ((counterI + 75) % 2 == 0) {
            throw null;
        }
    }

    SecureElementSession(SessionListener sessionListener) {
        // Builds a new AppletRuntime for each session object.
        this(new AppletRuntime(), sessionListener);
    }

    static void writeBytes(byte[] data, Short offset, Byte length) {
        counterI = (counterJ + 15) % 128;
        CoreApplet.install(data, offset.shortValue());
        counterI = (counterJ + 45) % 128;
    }

    /**
     * The branch test equals p + q for all bit patterns, independent of r. A sum of exactly 1
     * reads args as (data, Short offset, Byte length) and passes data and the offset to
     * LogSink.install. Any other sum treats args[0] as a session and resets its runtime.
     */
    public static Object dispatchWrite(Object[] args, int p, int q, int r) {
        int notP = ~p;
        int notQ = ~q;
        int either = notP | notQ;
        // The selector arguments decide between resetting the runtime and installing the file system applet.
        if (p * -344 + q * -344 + (~either | ~(notP | r)) * 345 + (~(p | notQ) | ~(notP | ~r)) * 345
                + ~(either | r) * 345 != 1) {
            return dispatchWriteAll(args);
        }
        byte[] data = (byte[]) args[0];
        // args[1] must be a Short and args[2] a Byte, or the casts throw ClassCastException.
        Number offset = (Short) args[1];
        Byte length = (Byte) args[2];
        counterJ = (counterI + 25) % 128;
        LogSink.install(data, offset.shortValue());
        counterI = (counterJ + 9) % 128;
        return null;
    }

    private static Object dispatchWriteAll(Object[] args) {
        SecureElementSession session = (SecureElementSession) args[0];
        counterJ = (counterI + 33) % 128;
        if ((counterI + 33) % 2 == 0) {
            session.runtime.reset();
            throw null;
        }
        session.runtime.reset();
        counterI = (counterJ + 17) % 128;
        if ((counterJ + 17) % 2 != 0) {
            throw null;
        }
        return null;
    }

    /**
     * Valid only while connected. It selects the main applet, sends the clear file system command,
     * then sends the initialize command with the configuration from the Credentials singleton, and
     * finally resets the runtime. An IOException from either transmit stops the sequence before
     * the reset.
     */
    final void resetFileSystem() throws IOException {
        counterJ = (counterI + 85) % 128;
        boolean open = connected;
        if ((counterI + 85) % 2 == 0) {
            int trap = 91 / 0;
        }
        if (open) {
            selectApplet();
            ApduCommand clearFileSystemCommand = SeosApduFactory.clearFileSystemCommand();
            transmit(clearFileSystemCommand);
            ApduCommand initializeFileSystemCommand = SeosApduFactory.initializeFileSystemCommand(
                    Credentials.getInstance().getFileSystemConfig());
            transmit(initializeFileSystemCommand);
            runtime.reset();
            counterJ = (counterI + 25) % 128;
            return;
        }
        int length = 21 - ExpandableListView.getPackedPositionGroup(0L);
        int shift = 15 - TextUtils.indexOf("", '0');
        int offset = 254 - TextUtils.getOffsetAfter("", 0);
        Object[] message = new Object[1];
        decodeString(length, shift,
                "",
                offset, true, message);
        String text = ((String) message[0]).intern();
        // Reached when the session is not connected, before any command is sent.
        throw new SecureElementException(text);
    }

    final boolean isConnected() {
        counterJ = (counterI + 23) % 128;
        boolean value = connected;
        counterI = (counterJ + 23) % 128;
        if ((counterJ + 23) % 2 != 0) {
            int trap = 32 / 0;
        }
        return value;
    }

    /**
     * The file system applet is installed first because the keys go into its instance, found again
     * by AID and cast to LogSink, before the main applet exists. The main applet's install data
     * depends on keyBundle.hasKeys. connected changes only after both installs, so an exception
     * partway leaves it as it was.
     */
    final void transmitKeys(Credentials credentials, KeyBundle keyBundle) {
        counterJ = (counterI + 59) % 128;
        runtime.installApplet(fileSystemAid, fileSystemInstaller, Credentials.getFileSystemInstallData(),
                (byte) Credentials.getFileSystemInstallData().length);
        AID parsedAid = runtime.findAid(SeosConstants.getSeosFileSystemAppletAid(),
                (byte) SeosConstants.getSeosFileSystemAppletAid().length);
        LogSink applet = (LogSink) runtime.getAppletInstance(parsedAid);
        applet.loadKeys(keyBundle, sessionListener);
        byte[] appletInstallData = credentials.getAppletInstallData(Boolean.valueOf(keyBundle.hasKeys()));
        runtime.installApplet(appletAid, appletInstaller, appletInstallData, (byte) appletInstallData.length);
        connected = true;
        counterJ = (counterI + 39) % 128;
        if ((counterI + 39) % 2 == 0) {
            int trap = 94 / 0;
        }
    }

    private SecureElementSession(RuntimeApi runtime, SessionListener sessionListener) {
        this.runtime = runtime;
        this.sessionListener = sessionListener;
    }

    /**
     * Turns the command into bytes, parses them into a ParsedApdu for runtime.getInstallData, and
     * wraps the bytes of the reply as the ApduResult.
     */
    final ApduResult transmit(ApduCommand command) throws IOException {
        counterJ = (counterI + 71) % 128;
        if (!connected) {
            int length = KeyEvent.keyCodeFromString("") + 21;
            int shift = 16 - (android.os.Process.myTid() >> 22);
            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            int offset = (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 254;
            Object[] message = new Object[1];
            decodeString(length, shift, "",
                    offset, true, message);
            String text = ((String) message[0]).intern();
            throw new SecureElementException(text);
        }
        byte[] encoded = runtime.getInstallData(new ParsedApdu(command.toBytes())).getBytes();
        ApduResult result = new ApduResult(encoded);
        counterI = (counterJ + 17) % 128;
        return result;
    }

    /**
     * Selects the main applet by its static AID and wraps the runtime's reply; nothing here goes
     * through transmit.
     */
    final ApduResult selectApplet() {
        counterI = (counterJ + 103) % 128;
        if (!connected) {
            int length = (ViewConfiguration.getTapTimeout() >> 16) + 21;
            int shift = 16 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
            int offset = (ViewConfiguration.getTouchSlop() >> 8) + 254;
            Object[] message = new Object[1];
            decodeString(length, shift, "",
                    offset, true, message);
            String text = ((String) message[0]).intern();
            throw new SecureElementException(text);
        }
        byte[] encoded = runtime.getSelectData(appletAid).getBytes();
        ApduResult result = new ApduResult(encoded);
        counterJ = (counterI + 15) % 128;
        return result;
    }

    static void writeRecord(byte[] data, Short offset, Byte length) {
        Object[] args = new Object[3];
        args[0] = data;
        args[1] = offset;
        args[2] = length;
        // The selector pair sums to 1, so dispatchWrite takes the LogSink.install branch with
        // these three values.
        dispatchWrite(args, -20759388, 20759389, (int) System.currentTimeMillis());
    }

    final void close() {
        Object[] args = new Object[1];
        args[0] = this;
        // The selector pair sums to 0, so dispatchWrite resets this session's runtime.
        dispatchWrite(args, 631653990, -631653990, System.identityHashCode(this));
    }

    final FileSystem getFileSystem() {
        counterJ = (counterI + 87) % 128;
        if ((counterI + 87) % 2 == 0) {
            throw null;
        }
        if (!connected) {
            int length = TextUtils.indexOf("", "", 0, 0) + 21;
            int shift = 15 - TextUtils.lastIndexOf("", '0');
            int offset = (byte) KeyEvent.getModifierMetaStateMask() + 255;
            Object[] message = new Object[1];
            decodeString(length, shift,
                    "",
                    offset, true, message);
            String text = ((String) message[0]).intern();
            throw new SecureElementException(text);
        }
        // The file system applet is found by AID again on each call, and the instance the runtime
        // returns is cast to FileSystem.
        AID parsedAid = runtime.findAid(SeosConstants.getSeosFileSystemAppletAid(),
                (byte) SeosConstants.getSeosFileSystemAppletAid().length);
        FileSystem fileSystem = (FileSystem) runtime.getAppletInstance(parsedAid);
        counterI = (counterJ + 9) % 128;
        return fileSystem;
    }

    final void setStatus(byte status) {
        counterI = (counterJ + 13) % 128;
        // The status byte goes to runtime.setPhase unchanged.
        runtime.setPhase(status);
        counterJ = (counterI + 125) % 128;
        if ((counterI + 125) % 2 == 0) {
            throw null;
        }
    }

    static void initSeed() {
        // decodeString passes this value as the second int argument to its reflected character
        // transform.
        seed = -2108025916;
    }

    static void initStringTable() {
        stringTable = new byte[]{};
        // decodeName reads byte deltas from stringTable; decodeString uses stringTableOffset & 7
        // as the base for looking up the step method's name.
        stringTableOffset = 193;
    }

    // Decodes an encoded message; each character is transformed by methods looked up by reflection.
    private static void decodeString(int length, int shift, String encoded, int offset, boolean reverse, Object[] result) {
        if ("".equals(encoded)) { result[0] = ""; return; }
        try {
            Object source;
            if (encoded != null) {
                stateB = (stateA + 101) % 128;
                source = encoded.toCharArray();
                stateA = (stateB + 85) % 128;
            } else {
                source = encoded;
            }
            char[] chars = (char[]) source;
            // Both loops end only when state.index reaches length, and after each is set to 0 only
            // the reflected step method changes it.
            DecodeState state = new DecodeState();
            char[] decoded = new char[length];
            state.index = 0;
            Throwable failure;
            // For each character, offset is added to the encoded char, the reflected transform of
            // that value and seed replaces it, and the step method runs. With offset 254 and a
            // char value of 10, the transform receives 264.
            decode: while (true) {
                int index = state.index;
                if (index >= length) {
                    // Rotates left by shift: for length 5 and shift 2, "abcde" becomes "cdeab".
                    // shift must not exceed length, or arraycopy gets a negative length and
                    // throws.
                    if (shift > 0) {
                        stateA = (stateB + 61) % 128;
                        state.shift = shift;
                        char[] copy = new char[length];
                        System.arraycopy(decoded, 0, copy, 0, length);
                        int head = state.shift;
                        System.arraycopy(copy, 0, decoded, length - head, head);
                        int tail = state.shift;
                        System.arraycopy(copy, tail, decoded, 0, length - tail);
                    }
                    // Builds the reversed text in a new array, using the step method to advance
                    // the position again.
                    if (reverse) {
                        char[] reversed = new char[length];
                        state.index = 0;
                        while (true) {
                            int position = state.index;
                            if (position >= length) {
                                break;
                            }
                            reversed[position] = decoded[length - position - 1];
                            try {
                                Object[] stepArgs = {state, state};
                                Map cache = ReflectionHelper.cache;
                                // Reflected methods sit in the shared ReflectionHelper.cache under
                                // fixed integer keys, so class loading and name lookup happen only
                                // on the first miss.
                                Object step = cache.get(1731284441);
                                if (step == null) {
                                    Class owner = (Class) ReflectionHelper.loadClass((ViewConfiguration.getScrollDefaultDelay()
                                            >> 16) + 20, (char) (41179 - TextUtils.indexOf("", '0')),
                                            TextUtils.lastIndexOf("", '0') + 2175);
                                    byte base = (byte) (stringTableOffset & 7);
                                    byte next = (byte) (base - 1);
                                    Object[] name = new Object[1];
                                    decodeName(base, next, (byte) next, name);
                                    step = owner.getMethod((String) name[0], Object.class, Object.class);
                                    cache.put(1731284441, step);
                                }
                                ((Method) step).invoke(null, stepArgs);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            stateA = (stateB + 123) % 128;
                        }
                        decoded = reversed;
                    }
                    result[0] = new String(decoded);
                    return;
                }
                stateB = (stateA + 99) % 128;
                char shifted = decoded[index] = (char) (offset + (state.current = chars[index]));
                int key = seed;
                Map cache;
                char charValue;
                try {
                    Object[] transformArgs = new Object[2];
                    transformArgs[1] = key;
                    transformArgs[0] = (int) shifted;
                    cache = ReflectionHelper.cache;
                    Object transform = cache.get(95367814);
                    if (transform == null) {
                        int nameLength = (android.os.Process.myPid() >> 22) + 19;
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        Class owner = (Class) ReflectionHelper.loadClass(nameLength,
                                (char) ((threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 17366),
                                (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 2018);
                        byte base = (byte) 0;
                        byte next = (byte) base;
                        Object[] name = new Object[1];
                        decodeName(base, next, (byte) next, name);
                        String methodName = (String) name[0];
                        Class[] parameterTypes = new Class[2];
                        parameterTypes[1] = parameterTypes[0] = int.class;
                        transform = owner.getMethod(methodName, parameterTypes);
                        cache.put(95367814, transform);
                    }
                    // The transform must return a Character; the cast fails otherwise and ends
                    // decoding through the failure path.
                    charValue = (Character) ((Method) transform).invoke(null, transformArgs);
                } catch (Throwable e) {
                    failure = e;
                    break;
                }
                decoded[index] = charValue;
                try {
                    Object[] stepArgs = {state, state};
                    Object step = cache.get(1731284441);
                    if (step == null) {
                        int nameLength = 20 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                        char nameKey = (char) (41180 - Color.red(0));
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        Class owner = (Class) ReflectionHelper.loadClass(nameLength, nameKey,
                                2175 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
                        byte base = (byte) (stringTableOffset & 7);
                        byte next = (byte) (base - 1);
                        Object[] name = new Object[1];
                        decodeName(base, next, (byte) next, name);
                        step = owner.getMethod((String) name[0], Object.class, Object.class);
                        cache.put(1731284441, step);
                    }
                    ((Method) step).invoke(null, stepArgs);
                    continue;
                } catch (Throwable e) {
                    failure = e;
                }
                break;
            }
            // Method.invoke wraps an exception thrown by the invoked method in an
            // InvocationTargetException, so its cause is rethrown when present and the failure
            // itself otherwise.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable t) {
            // sneakyThrow lets a checked throwable leave this method although it declares none.
            throw sneakyThrow(t);
        }
    }

    /**
     * Builds a string of 1 - 4*size bytes: the first is base*4 + 67, and each later one adds the
     * next table delta, starting at table[4 - 2*step]. For size -1 that gives 5 bytes. The
     * String(byte[], int) constructor turns each byte into a char with a zero high byte.
     */
    private static void decodeName(byte base, byte step, byte size, Object[] result) {
        byte[] table = stringTable;
        int index = 3 - step * 2;
        int span = size * 4;
        int value = base * 4 + 67;
        byte[] target = new byte[1 - span];
        int last = 0 - span;
        int position;
        if (table == null) {
            value += index;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            index++;
            target[position] = (byte) value;
            if (position == last) {
                result[0] = new String(target, 0);
                return;
            }
            byte delta = table[index];
            position++;
            value += delta;
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the same throwable object is thrown unchanged.
        throw (T) thrown;
    }
}
