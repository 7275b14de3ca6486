/*
 * Static entry point over a single Platform instance, shared by all callers. Most methods read or
 * change that platform's SessionManager: the sessions map, current and pending keys, response
 * buffer and receive buffer. Transient arrays are registered with event 1 or 2 and are zeroed by
 * clearTransientMemory with the same code. Transaction lock, reset, state and phase calls pass
 * straight through to the platform.
 */
package syretia;

import java.util.Set;

import javacard.framework.AID;
import javacard.framework.Util;
import card.api.CardApplet;
import javacard.framework.SystemException;
import javacard.framework.Shareable;

public final class CardFacade {
    private static Platform platform = new PlatformImpl();

    /**
     * Event 1 clears arrays registered for reset and event 2 clears those registered for deselect.
     * Any other value throws ILLEGAL_VALUE.
     */
    public static void clearTransientMemory(byte event) {
        TransientMemory tm = platform.getTransientMemory();
        switch (event) {
            case 1:
                TransientMemory.clearArrays(tm.resetObjects);
                return;
            case 2:
                TransientMemory.clearArrays(tm.deselectObjects);
                return;
            default:
                throw new SystemException(SystemException.ILLEGAL_VALUE);
        }
    }

    /**
     * This and the two methods below report Short.MAX_VALUE regardless of how much has been
     * allocated.
     */
    public static short getTransientAvailable() {
        return Short.MAX_VALUE;
    }

    public static short getPersistentAvailable() {
        return Short.MAX_VALUE;
    }

    public static short getRamAvailable() {
        return Short.MAX_VALUE;
    }

    public static AID getCurrentAid() {
        return platform.getStorage().currentKey;
    }

    /**
     * The shared interface is requested on behalf of the current AID. The result is null when the
     * AID is null or unknown, or no applet has been registered for it.
     */
    public static Shareable getAppletInstance(AID aid) {
        SessionManager storage = platform.getStorage();
        CardApplet i = null;
        SessionManager.SessionEntry session;
        if (aid != null && (session = storage.findEntry(aid)) != null) {
            i = session.sessionKey;
        }
        return (i != null) ? i.getSharedInterface(platform.getStorage().currentKey) : null;
    }

    public static boolean isCurrentApplet(CardApplet applet) {
        // This is an identity comparison, so only the exact active applet object matches.
        return applet == platform.getStorage().activeSession;
    }

    public static byte getState() {
        return platform.getState();
    }

    public static byte getPhase() {
        return platform.getPhase();
    }

    static BytesSource getInstallData(CommandApdu command) {
        return platform.getStorage().openSession(command);
    }

    static BytesSource getSelectData(AID key) {
        return platform.getStorage().createSession(key);
    }

    /**
     * A zero at buffer[4] means there is nothing to copy. Otherwise bytes from offset 5 to the end
     * go to the same offsets in output. For a 20-byte buffer, 15 bytes land in output[5..19] and
     * 15 is returned. output must be at least as long as the buffer.
     */
    public static short copyResponse(byte[] output) {
        SessionManager storage = platform.getStorage();
        if (storage.buffer[4] == 0) {
            return 0;
        }
        Util.arrayCopy(storage.buffer, (short)5, output, (short)5, (short) (storage.buffer.length - 5));
        return (short) (storage.buffer.length - 5);
    }

    /**
     * This is a linear scan of registered keys that compares buffer[i..i+length) with each key. It
     * returns the stored key object, or null when none matches.
     */
    public static AID findAid(byte[] buffer, short i, byte length) {
        SessionManager storage = platform.getStorage();
        for (AID key : (Set<AID>) storage.sessionsByKey.keySet()) {
            if (key.equals(buffer, i, length)) {
                return key;
            }
        }
        return null;
    }

    /**
     * These arrays have fixed sizes. Booleans are cleared on event 1 and shorts on event 2.
     */
    public static boolean[] newTransientBooleanArray() {
        TransientMemory tm = platform.getTransientMemory();
        boolean[] r = new boolean[6];
        tm.registerObject(r, (byte) 1);
        return r;
    }

    public static short[] newTransientShortArray() {
        TransientMemory tm = platform.getTransientMemory();
        short[] r = new short[82];
        tm.registerObject(r, (byte) 2);
        return r;
    }

    /**
     * An invalid event throws ILLEGAL_VALUE from registerObject after the array is allocated.
     */
    public static byte[] newTransientByteArray(short length, byte event) {
        TransientMemory tm = platform.getTransientMemory();
        byte[] r = new byte[length];
        tm.registerObject(r, event);
        return r;
    }
    public static void lock() {
        platform.lock();
    }
    public static void unlock() {
        platform.unlock();
    }
    public static void reset() {
        platform.reset();
    }
    public static SessionManager getStorage() { return platform.getStorage(); }

    /**
     * Data is appended at recvLength, and arrayCopy returns the offset after the copied bytes. For
     * example, length 10 plus 5 bytes gives 15. Data that overruns recvBuffer makes the copy
     * throw.
     */
    public static void updateData(byte[] data, short length) {
        SessionManager storage = platform.getStorage();
        storage.recvLength = Util.arrayCopy(data, (short) 0, storage.recvBuffer, storage.recvLength, length);
    }

    /**
     * This only works for an AID that already has an entry, which installApplet puts in place
     * before calling the installer. Binding the applet ends the pending install by clearing
     * pendingKey.
     */
    public static void registerApplet(CardApplet applet, byte[] aid, short i,                                      byte length) {
        SessionManager dbm = platform.getStorage();
        AID key = new AID(aid, i, length);
        SessionManager.SessionEntry before = dbm.findEntry(key);
        if (before == null) {
            throw new SystemException(SystemException.ILLEGAL_AID);
        }

        before.sessionKey = applet;
        dbm.pendingKey = null;
    }

    public static void setPhase(byte phase) {
        platform.setPhase(phase);
    }

    public static void doNothing() {}

}
