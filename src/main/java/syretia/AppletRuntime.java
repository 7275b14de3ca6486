/*
 * Implements RuntimeApi by delegating lookups to CardFacade and the shared SessionManager.
 * Installing first registers a session entry under the AID and marks it pending. runInstall then
 * makes that AID current and calls its Installer. If the install fails, the entry and pending key
 * are rolled back. reset clears random state, the receive buffer and the current, previous and
 * pending keys, but it leaves registered sessions in place.
 */
package syretia;

import javacard.framework.AID;
import javacard.framework.Util;
import card.api.CardApplet;
import javacard.framework.SystemException;
import card.api.RandomUtils;

public final class AppletRuntime implements RuntimeApi {

    public AppletRuntime() {
        RandomUtils.init();
    }

    @Override
    public final AID findAid(byte[] src, byte length) {
        // The AID bytes are read from offset zero of src.
        return CardFacade.findAid(src, (short) 0, length);
    }

    @Override
    public final BytesSource getInstallData(CommandApdu command) {
        return CardFacade.getInstallData(command);
    }

    @Override
    public final BytesSource getSelectData(AID aid) {
        return CardFacade.getSelectData(aid);
    }

    /**
     * The AID is current only while the installer runs, so code called from install sees it
     * through CardFacade.getCurrentAid. The finally block restores the earlier key even when
     * install throws.
     */
    private static AID runInstall(AID aid, byte[] buffer, byte length) {
        AID previous = CardFacade.getStorage().currentKey;
        try {
            CardFacade.getStorage().currentKey = aid;
            SessionManager storage = CardFacade.getStorage();
            SessionManager.SessionEntry entry;
            Installer installer;
            // A null AID, or one without an entry, leaves installer null. The resulting
            // ILLEGAL_AID exception is caught below and rethrown wrapped like any other failure.
            if (aid != null && (entry = storage.findEntry(aid)) != null) {
                installer = entry.installer;
            } else {
                installer = null;
            }
            if (installer == null) {
                throw new SystemException(SystemException.ILLEGAL_AID);
            }
            installer.install(buffer, (short)0, length);
        }
        catch (Exception e) {
            // Every failure leaves as a RuntimeException carrying only text. A SystemException
            // also adds its reason code, so installApplet's rollback catch sees all failures.
            String msg;
            short reason = 0;
            if (e instanceof SystemException) {
                reason = ((SystemException) e).getReason();
                msg = "CreateApplet failed - message:" + e.getMessage() + ", cause: " + e.getCause() + " Javacard reason: " + reason;
            } else
                msg = "CreateApplet failed - message:" + e.getMessage() + ", cause: " + e.getCause();
            throw new RuntimeException(msg);
        }
        finally {
            CardFacade.getStorage().currentKey = previous;
        }
        return aid;
    }

    @Override
    public final AID installApplet(AID aid, Installer installer, byte[] buffer, byte length) {
        if (installer == null) {
            throw new SystemException(SystemException.ILLEGAL_VALUE);
        }
        SessionManager storage = CardFacade.getStorage();
        if (storage.findEntry(aid) != null) {
            throw new SystemException(SystemException.ILLEGAL_AID);
        }
        AID previousPending = storage.pendingKey;
        storage.sessionsByKey.put(aid, new SessionManager.SessionEntry(installer));
        storage.pendingKey = aid;

        try {
            return runInstall(aid, buffer, length);
        } catch (RuntimeException e) {
            storage.sessionsByKey.remove(aid);
            storage.pendingKey = previousPending;
            throw e;
        }
    }

    @Override
    public final CardApplet getAppletInstance(AID aid) {
        SessionManager storage = CardFacade.getStorage();
        if (aid != null) {
            SessionManager.SessionEntry entry = storage.findEntry(aid);
            if (entry != null) return entry.sessionKey;
        }
        return null;
    }

    @Override
    public final void reset() {
        SessionManager db = CardFacade.getStorage();
        // Each RandomUtils reset failure is swallowed, so the buffer and keys below are still
        // cleared.
        try {RandomUtils.reset((byte) 0x02);} catch (Exception ignored) {}
        try {RandomUtils.reset((byte) 0x01);} catch (Exception ignored) {}

        byte[] buffer = db.recvBuffer;
        // The whole receive buffer is zeroed, not just the first recvLength bytes.
        Util.arrayFillNonAtomic(buffer, (short)0, (short)buffer.length, (byte)0);

        // A zero length makes the next CardFacade.updateData write from the start of the buffer.
        db.recvLength = 0;
        db.currentKey = null;
        db.previousKey = null;
        db.pendingKey = null;
    }

    @Override
    public final void setPhase(byte phase) {
        CardFacade.setPhase(phase);
    }
}
