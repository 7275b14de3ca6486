/*
 * Wraps a ReaderConnectionController so callers can toggle HCE, list BLE readers with favorite
 * marks, open a reader, and start or stop normal and foreground scanning. Scan requests are kept
 * as bit flags in stateFlags, which the constructor loads from SecurePrefs and which each start
 * request and each updateState call writes back through SecurePrefs.dispatch, so the mode carries
 * over to new instances. updateState clears or toggles those flags and, once they reach zero,
 * posts the controller's stop onto the main thread. Log messages and preference keys come from
 * decodeString, which runs pairs of characters through keyed rounds whose mixing step is a
 * reflectively loaded method cached in ReflectionCache.
 */
package com.selbevia.origo.api;

import android.app.Notification;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.Handler;
import android.os.Looper;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.decoder.runtime.ByteCursor;
import com.decoder.runtime.reflect.ReflectionCache;
import com.selbevia.origo.api.ble.BleReaderHandle;
import com.selbevia.origo.api.ble.OrigoOpeningType;
import com.selbevia.origo.api.favoriteReader.OrigoFavoriteReaderManager;
import com.selbevia.origo.api.sds.internal.SecurePrefs;
import com.selbevia.origo.logger.OrigoLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

public class SessionHelper {
    /**
     * Byte table read by decodeBytes; initTables must have set it before any decode runs.
     */
    private static byte[] lookupBytes;
    private static int lookupLength;
    // Counters driven by the obfuscated control flow
    private static int decodeIndex;
    /**
     * These four counters are static, so every SessionHelper instance and every method below reads
     * and advances the same values modulo 128.
     */
    private static int decodeNext;
    private static int toggleState;
    private static int toggleIndex;
    // Round keys of the string decoder
    private static char keyA;
    /**
     * keyA and keyC are XORed with a long constant and cast back to char before use, so only their
     * low 16 bits after the XOR matter.
     */
    private static char keyB;
    private static char keyC;
    private static char keyD;
    /**
     * Bound to the main looper, so the stop task posted by updateState runs on the main thread
     * whatever thread called in.
     */
    private final Handler handler;
    private final Logger logger;
    private final ReaderConnectionController connectionController;
    /**
     * Bitwise OR of the modes passed to startScanning and startForegroundScanning, restored from
     * SecurePrefs in the constructor and persisted after every change.
     */
    private int stateFlags;

    static {
        // Runs before the counters and keys are set, so lookupBytes is already non-null by the
        // time any decode can run.
        initTables();
        decodeIndex = 0;
        decodeNext = 1;
        toggleState = 0;
        toggleIndex = 1;
        keyA = '\u910c';
        keyB = '\uc5c4';
        keyC = '\u75a3';
        keyD = '\ua75d';
    }

    public SessionHelper(ReaderConnectionController readerConnectionController) {
        ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
        StringBuilder builder = new StringBuilder();
        // TextUtils.getTrimmedLength of an empty string is 0, so the decoded prefix length is 11;
        // that prefix is then joined with the simple class name to form the logger name.
        int trimmedLength = TextUtils.getTrimmedLength("") + 11;
        Object[] objArr = new Object[1];
        decodeString("", trimmedLength, objArr);
        this.logger = loggerFactory.getLogger(builder.append(((String) objArr[0]).intern()).append(SessionHelper.class.getSimpleName()).toString());
        this.handler = new Handler(Looper.getMainLooper());
        this.connectionController = readerConnectionController;
        // getOffsetBefore returns 0 for offset 0, so the key length comes to 16.
        int offsetBefore = 16 - TextUtils.getOffsetBefore("", 0);
        Object[] objArr2 = new Object[1];
        decodeString("", offsetBefore, objArr2);
        // Restores the flags persisted by an earlier instance, so updateState and the start
        // methods work from the last saved mode rather than from zero.
        this.stateFlags = SecurePrefs.readInt(((String) objArr2[0]).intern(), 0);
    }

    // Builds the name of a reflectively looked-up method into objArr[0]
    private static void decodeBytes(int i, short s, int i2, Object[] objArr) {
        // The output length is s*2+1, so the s of 0 passed from decodeString yields a single byte
        // and returns before lookupBytes is ever indexed.
        int length = s * 2 + 1;
        int i4 = 121 - i * 4;
        int i3 = 3 - i2 * 4;
        byte[] bArr2 = lookupBytes;
        byte[] bArr = new byte[length];
        int index;
        if (bArr2 == null) {
            i4 = -i4 + i3;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            i3++;
            int next = index + 1;
            bArr[index] = (byte) i4;
            if (next == length) {
                // The two-argument String(byte[], int) constructor puts its second argument in the
                // high byte of each char, so each byte becomes a char below 256.
                objArr[0] = new String(bArr, 0);
                return;
            }
            // Each later byte is the previous one minus the next table entry, so the table holds
            // differences, not the bytes themselves.
            i4 = -bArr2[i3] + i4;
            index = next;
        }
    }

    // Decodes an obfuscated string of the given length into objArr[0]
    private static void decodeString(String str, int i, Object[] objArr) {
        try {
            int i2 = decodeIndex + 7;
            int i3 = i2 % 128;
            decodeNext = i3;
            if (i2 % 2 == 0) {
                throw null;
            }
            Object source;
            if (str != null) {
                i3 += 43;
                decodeIndex = i3 % 128;
                source = str.toCharArray();
                decodeIndex = (decodeNext + 113) % 128;
            } else {
                source = str;
            }
            char[] chars = (char[]) source;
            // The cursor's position indexes the current pair; the loop below only ends if the
            // reflective call at the bottom moves it forward.
            ByteCursor byteCursor = new ByteCursor();
            char[] cArr = new char[chars.length];
            byteCursor.position = 0;
            char[] cArr2 = new char[2];
            while (byteCursor.position < chars.length) {
                int position = byteCursor.position;
                int i4 = decodeNext + 63;
                decodeIndex = i4 % 128;
                int i5;
                if (i4 % 2 != 0) {
                    // The normal path reads chars[position] and chars[position + 1], so input of
                    // odd length would read past the array end on its last pair.
                    cArr2[0] = chars[position];
                    cArr2[1] = chars[position >> 1];
                    i5 = 1;
                } else {
                    cArr2[0] = chars[position];
                    cArr2[1] = chars[position + 1];
                    i5 = 0;
                }
                // Each pair starts from delta 58224 and loses 40503 per round, so after the 16
                // rounds delta reaches 58224 - 16*40503 = -589824; the int arithmetic wraps and
                // does not fail.
                int delta = 58224;
                while (i5 < 16) {
                    char c = cArr2[1];
                    char c2 = cArr2[0];
                    // The first half-round mixes the left char with delta and a shifted copy of
                    // keyC; the reflective method then combines that result, the right char, left
                    // >>> 5 and keyD into the new right char.
                    int i6 = (c2 + delta) ^ ((c2 << 4) + ((char) (keyC ^ 0xc398e6130e425e9L)));
                    int i7 = c2 >>> 5;
                    char c3 = keyD;
                    try {
                        Object[] objArr2 = new Object[4];
                        objArr2[3] = Integer.valueOf(c3);
                        objArr2[2] = Integer.valueOf(i7);
                        objArr2[1] = Integer.valueOf(i6);
                        objArr2[0] = Integer.valueOf(c);
                        Map map = ReflectionCache.methodCache;
                        Integer valueOf = Integer.valueOf(157686454);
                        // Methods are cached under a fixed integer key, so the class lookup and
                        // getMethod cost is paid only on the first round of the first call.
                        Method method = (Method) map.get(valueOf);
                        if (method == null) {
                            Class cls = (Class) ReflectionCache.resolveClass(ExpandableListView.getPackedPositionChild(0L) + 20, TextUtils.getCapsMode("", 0, 0) + 818, (char) View.combineMeasuredStates(0, 0));
                            byte b = (byte) 1;
                            byte b2 = (byte) (b - 1);
                            Object[] objArr3 = new Object[1];
                            decodeBytes(b, b2, (byte) b2, objArr3);
                            method = cls.getMethod((String) objArr3[0], new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
                            map.put(valueOf, method);
                        }
                        cArr2[1] = ((Character) method.invoke(null, objArr2)).charValue();
                    } catch (Throwable th) {
                        // Method.invoke wraps exceptions from the target in
                        // InvocationTargetException; rethrowing the cause lets callers see the
                        // original exception instead of the wrapper.
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                    char c4 = cArr2[0];
                    // The second half-round mirrors the first, using the new right char with keyA
                    // and keyB to produce the new left char, so the two halves feed each other
                    // across rounds.
                    int i8 = (cArr2[1] + delta) ^ ((cArr2[1] << 4) + ((char) (keyA ^ 0xc398e6130e425e9L)));
                    int i9 = cArr2[1] >>> 5;
                    char c5 = keyB;
                    try {
                        Object[] objArr2 = new Object[4];
                        objArr2[3] = Integer.valueOf(c5);
                        objArr2[2] = Integer.valueOf(i9);
                        objArr2[1] = Integer.valueOf(i8);
                        objArr2[0] = Integer.valueOf(c4);
                        Map map = ReflectionCache.methodCache;
                        Integer valueOf = Integer.valueOf(157686454);
                        Method method = (Method) map.get(valueOf);
                        if (method == null) {
                            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            int classId = 19 - (degrees > 0.0d ? 1 : (degrees == 0.0d ? 0 : -1));
                            int classOffset = ImageFormat.getBitsPerPixel(0) + 819;
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            Class cls = (Class) ReflectionCache.resolveClass(classId, classOffset, (char) ((scrollFriction > 0.0f ? 1 : (scrollFriction == 0.0f ? 0 : -1)) - 1));
                            byte b = (byte) 1;
                            byte b2 = (byte) (b - 1);
                            Object[] objArr3 = new Object[1];
                            decodeBytes(b, b2, (byte) b2, objArr3);
                            method = cls.getMethod((String) objArr3[0], new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
                            map.put(valueOf, method);
                        }
                        cArr2[0] = ((Character) method.invoke(null, objArr2)).charValue();
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                    delta -= 40503;
                    i5++;
                }
                // The finished pair overwrites the same two positions in the output, so output and
                // input line up char for char.
                cArr[byteCursor.position] = cArr2[0];
                cArr[byteCursor.position + 1] = cArr2[1];
                try {
                    // The same cursor is passed as both arguments; this call is what advances
                    // position to the next pair.
                    Object[] objArr3 = new Object[]{byteCursor, byteCursor};
                    Map map2 = ReflectionCache.methodCache;
                    Integer valueOf2 = Integer.valueOf(-748603719);
                    Method method2 = (Method) map2.get(valueOf2);
                    if (method2 == null) {
                        Class cls = (Class) ReflectionCache.resolveClass(18 - (android.os.Process.myTid() >> 22), 564 - ((android.os.Process.getThreadPriority(0) + 20) >> 6), (char) (-1 - ExpandableListView.getPackedPositionChild(0L)));
                        byte b = (byte) 0;
                        byte b2 = (byte) b;
                        Object[] objArr4 = new Object[1];
                        decodeBytes(b, b2, (byte) b2, objArr4);
                        method2 = cls.getMethod((String) objArr4[0], new Class[]{Object.class, Object.class});
                        map2.put(valueOf2, method2);
                    }
                    method2.invoke(null, objArr3);
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
            }
            // Empty input gives an empty string; otherwise only the first i chars are kept, and an
            // i larger than the decoded length makes the String constructor throw
            // IndexOutOfBoundsException.
            objArr[0] = cArr.length == 0 ? "" : new String(cArr, 0, i);
        } catch (Throwable thrown) {
            // rethrow lets checked Throwables from the reflective calls leave this method, which
            // declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * Sets lookupBytes to an empty array rather than null, which sends decodeBytes down its
     * non-null branch.
     */
    static void initTables() {
        lookupBytes = new byte[]{};
        lookupLength = 200;
    }

    /**
     * Delegates to the controller to turn off host card emulation and advances the shared counters
     * around the call.
     */
    public void disableHce() {
        int i = toggleState + 59;
        toggleIndex = i % 128;
        if (i % 2 == 0) {
            this.connectionController.disableHce();
            int i2 = 78 / 0;
        } else {
            this.connectionController.disableHce();
        }
        int i3 = toggleIndex + 35;
        toggleState = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
    }

    /**
     * Delegates to the controller to turn on host card emulation; only the shared counters change
     * here.
     */
    public void enableHce() {
        toggleState = (toggleIndex + 67) % 128;
        this.connectionController.enableHce();
        toggleState = (toggleIndex + 115) % 128;
    }

    public boolean isScanning() {
        toggleState = (toggleIndex + 51) % 128;
        Logger logger = this.logger;
        // Any maximum fling velocity below 65536 shifts down to 0, giving a message length of 10.
        int maximumFlingVelocity = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 10;
        Object[] objArr = new Object[1];
        decodeString("", maximumFlingVelocity, objArr);
        logger.debug(((String) objArr[0]).intern());
        // Logs before asking the controller, so each start method that checks scanning state also
        // emits this debug line.
        boolean isScanning = this.connectionController.isScanning();
        toggleState = (toggleIndex + 95) % 128;
        return isScanning;
    }

    public List getReaders() {
        List<Reader> listReaders = this.connectionController.listReaders();
        ArrayList arrayList = new ArrayList();
        // The favorites list is fetched once and then reused for every reader in the loop.
        List favoriteReaders = OrigoFavoriteReaderManager.getInstance().getFavoriteReaders();
        toggleIndex = (toggleState + 57) % 128;
        for (Reader reader : listReaders) {
            BleReaderHandle bleReaderHandle = new BleReaderHandle(reader);
            // With no favorites stored, the favorite check is skipped and each handle keeps
            // whatever flag BleReaderHandle starts with.
            if (!favoriteReaders.isEmpty()) {
                int i = toggleState + 85;
                toggleIndex = i % 128;
                if (i % 2 == 0) {
                    bleReaderHandle.setFavorite(OrigoFavoriteReaderManager.getInstance().isFavoriteReader(favoriteReaders, bleReaderHandle.getIdentifier()));
                    throw null;
                }
                bleReaderHandle.setFavorite(OrigoFavoriteReaderManager.getInstance().isFavoriteReader(favoriteReaders, bleReaderHandle.getIdentifier()));
            }
            arrayList.add(bleReaderHandle);
        }
        Logger logger = this.logger;
        int jumpTapTimeout = 14 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        Object[] objArr = new Object[1];
        decodeString("", jumpTapTimeout, objArr);
        // Logs the size of the controller's raw list, which matches the returned list because
        // every reader is wrapped and added.
        logger.debug(((String) objArr[0]).intern(), Integer.valueOf(listReaders.size()));
        return arrayList;
    }

    public void openReader(BleReaderHandle bleReaderHandle, OrigoOpeningType origoOpeningType) {
        Logger logger = this.logger;
        int keyRepeatDelay = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 38;
        Object[] objArr = new Object[1];
        decodeString("", keyRepeatDelay, objArr);
        String message = ((String) objArr[0]).intern();
        String identifier;
        // A null handle is still logged, with an empty identifier, before the error path below.
        if (bleReaderHandle != null) {
            identifier = bleReaderHandle.getIdentifier();
            toggleState = (toggleIndex + 111) % 128;
        } else {
            identifier = "";
        }
        logger.debug(message, identifier, origoOpeningType);
        if (bleReaderHandle != null) {
            toggleState = (toggleIndex + 67) % 128;
            // origoOpeningType is only dereferenced here, so a null type with a non-null handle
            // throws NullPointerException, while a null type with a null handle only logs.
            this.connectionController.openReader(bleReaderHandle.getReader(), origoOpeningType.getAamsRef());
            return;
        }
        // With no handle nothing is sent to the controller; the call ends after the error log.
        Logger logger2 = this.logger;
        int indexOf = 29 + TextUtils.indexOf("", "");
        Object[] objArr2 = new Object[1];
        decodeString("", indexOf, objArr2);
        logger2.error(((String) objArr2[0]).intern());
    }

    public void startForegroundScanning(int i, Notification notification) {
        int i2 = toggleState;
        toggleIndex = (i2 + 53) % 128;
        // Mode 1 starts foreground scanning unconditionally; any other mode starts it only when
        // isScanning reports false, which also writes its debug line.
        if (i != 1) {
            int i3 = i2 + 43;
            toggleIndex = i3 % 128;
            if (i3 % 2 == 0) {
                boolean scanning = isScanning();
                int i4 = 60 / 0;
                if (!scanning) {
                    this.connectionController.startForegroundScanning(notification);
                    toggleState = (toggleIndex + 105) % 128;
                }
            } else if (!isScanning()) {
                this.connectionController.startForegroundScanning(notification);
                toggleState = (toggleIndex + 105) % 128;
            }
        } else {
            this.connectionController.startForegroundScanning(notification);
            toggleState = (toggleIndex + 105) % 128;
        }
        // Example: stored flags 2 with mode 1 give 3; mode 0 leaves the flags as they were but
        // they are still persisted below.
        this.stateFlags = i | this.stateFlags;
        int tapTimeout = 16 - (ViewConfiguration.getTapTimeout() >> 16);
        Object[] objArr3 = new Object[2];
        Object[] objArr4 = new Object[1];
        decodeString("", tapTimeout, objArr4);
        objArr3[0] = ((String) objArr4[0]).intern();
        int flags = this.stateFlags;
        objArr3[1] = Integer.valueOf(flags);
        // The decoded key and the new flags travel as a two-element array; the flags are also
        // passed separately as the last argument.
        SecurePrefs.dispatch(objArr3, -1117080194, 1117080195, flags);
    }

    /**
     * Logs a decoded message and delegates to startForegroundScanning, passing mode 1 on the
     * odd-counter branch, which starts without checking isScanning.
     */
    public void startForegroundScan(Notification notification) {
        int i = toggleState + 97;
        toggleIndex = i % 128;
        if (i % 2 == 0) {
            Logger logger = this.logger;
            int length = 82 / Color.green(0);
            Object[] objArr = new Object[1];
            decodeString("", length, objArr);
            logger.debug(((String) objArr[0]).intern());
            startForegroundScanning(0, notification);
        } else {
            Logger logger2 = this.logger;
            int length = Color.green(0) + 23;
            Object[] objArr = new Object[1];
            decodeString("", length, objArr);
            logger2.debug(((String) objArr[0]).intern());
            startForegroundScanning(1, notification);
        }
    }

    /**
     * Requests mode 1, so the controller is told to start scanning even if it already is, and bit
     * 1 is set in the stored flags.
     */
    public void startScanDefault() {
        toggleIndex = (toggleState + 19) % 128;
        Logger logger = this.logger;
        int alpha = 13 - Color.alpha(0);
        Object[] objArr = new Object[1];
        decodeString("", alpha, objArr);
        logger.debug(((String) objArr[0]).intern());
        startScanning(1);
        toggleState = (toggleIndex + 7) % 128;
    }

    public void startScanning(int i) {
        int index = toggleIndex;
        int i1 = index + 107;
        toggleState = i1 % 128;
        // Both sides of the conditional test i != 1, so counter parity never changes the branch;
        // only the mode does.
        if (i1 % 2 != 0 ? i != 1 : i != 1) {
            index += 111;
            toggleState = index % 128;
            // For modes other than 1, scanning is started only when not already running, avoiding
            // a second start on the controller.
            if (!isScanning()) {
                this.connectionController.startScanning();
            }
        } else {
            this.connectionController.startScanning();
        }
        // Example: flags 0 with mode 1 become 1, and that value is written through
        // SecurePrefs.dispatch just like in startForegroundScanning.
        this.stateFlags = i | this.stateFlags;
        int indexOf = TextUtils.indexOf("", "", 0) + 16;
        Object[] objArr2 = new Object[2];
        Object[] objArr3 = new Object[1];
        decodeString("", indexOf, objArr3);
        objArr2[0] = ((String) objArr3[0]).intern();
        int flags = this.stateFlags;
        objArr2[1] = Integer.valueOf(flags);
        SecurePrefs.dispatch(objArr2, -1117080194, 1117080195, flags);
    }

    public void stopScan() {
        int i = toggleState + 47;
        toggleIndex = i % 128;
        int minimumFlingVelocity;
        Logger logger;
        Object[] objArr;
        // Counter parity picks the argument: 1 clears every flag unless they equal 2, while 0 XORs
        // to the same value, so flags are unchanged and the stop is posted only if they were
        // already 0.
        if (i % 2 == 0) {
            logger = this.logger;
            minimumFlingVelocity = (ViewConfiguration.getMinimumFlingVelocity() << 40) + 7;
            objArr = new Object[1];
            decodeString("", minimumFlingVelocity, objArr);
            logger.debug(((String) objArr[0]).intern());
            updateState(0);
            return;
        }
        logger = this.logger;
        minimumFlingVelocity = 12 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        objArr = new Object[1];
        decodeString("", minimumFlingVelocity, objArr);
        logger.debug(((String) objArr[0]).intern());
        updateState(1);
    }

    /**
     * Examples: flags 2 with i 1 return at once and stay 2; flags 3 with i 1 become 0 and post a
     * stop; flags 3 with i 2 become 1 and keep scanning; flags 2 with i 2 become 0 and post a
     * stop.
     */
    public void updateState(int i) {
        int flags = this.stateFlags;
        if (flags == 2 && i == 1) {
            return;
        }
        int newFlags;
        if (i == 1) {
            toggleState = ((toggleIndex = (toggleState + 67) % 128) + 99) % 128;
            newFlags = 0;
        } else {
            newFlags = i ^ flags;
        }
        // The stop is posted only when no flag remains set, so clearing one mode while another is
        // still active leaves scanning running.
        if (newFlags == 0) {
            Handler handler = this.handler;
            ReaderConnectionController controller = this.connectionController;
            Objects.requireNonNull(controller);
            // The controller is captured in the task now; the stop itself runs later on the main
            // looper, after this method has returned.
            handler.post(new ScanStopTask(controller));
        }
        // Stored before the dispatch so the persisted value and the field agree, including the
        // zero case that triggered the stop.
        this.stateFlags = newFlags;
        int indexOf = TextUtils.indexOf("", '0') + 17;
        Object[] objArr = new Object[2];
        Object[] objArr2 = new Object[1];
        decodeString("", indexOf, objArr2);
        objArr[0] = ((String) objArr2[0]).intern();
        int updatedFlags = this.stateFlags;
        objArr[1] = Integer.valueOf(updatedFlags);
        SecurePrefs.dispatch(objArr, -1117080194, 1117080195, updatedFlags);
        int i3 = toggleState + 77;
        toggleIndex = i3 % 128;
        if (i3 % 2 == 0) {
            throw null;
        }
    }

    /**
     * The generic cast is erased at runtime, so the original Throwable is thrown unchanged; the
     * RuntimeException return type lets callers write throw rethrow(x) to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
