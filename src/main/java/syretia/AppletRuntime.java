package syretia;

import card.api.AppletId;
import card.api.ByteUtils;
import card.api.CardApplet;
import card.api.InvalidOperationException;
import card.api.RandomUtils;

public final class AppletRuntime implements RuntimeApi {

    public AppletRuntime() {
        RandomUtils.init();
    }

    @Override
    public final AppletId findAid(byte[] src, byte length) {
        return CardFacade.findAid(src, (short) 0, length);
    }

    @Override
    public final BytesSource getInstallData(CommandApdu command) {
        return CardFacade.getInstallData(command);
    }

    @Override
    public final BytesSource getSelectData(AppletId aid) {
        return CardFacade.getSelectData(aid);
    }

    /**
     * Runs the registered installer with aid as the current applet. The previous current aid is
     * restored afterwards, even on failure.
     */
    private static AppletId runInstall(AppletId aid, byte[] buffer, byte length) {
        AppletId previous = CardFacade.getStorage().currentKey;
        try {
            CardFacade.getStorage().currentKey = aid;
            SessionManager storage = CardFacade.getStorage();
            SessionManager.SessionEntry entry;
            Installer installer;
            // An unknown aid or a null installer fails with reason 4.
            if (aid != null && (entry = storage.findEntry(aid)) != null) {
                installer = entry.installer;
            } else {
                installer = null;
            }
            if (installer == null) {
                throw new InvalidOperationException((short) 0x0004);
            }
            installer.install(buffer, (short)0, length);
        }
        catch (Exception e) {
            String msg;
            short reason = 0;
            if (e instanceof InvalidOperationException) {
                byte[] reasonBytes = ((InvalidOperationException) e).reasonBytes;
                // Rebuilds the big-endian reason. The low byte is masked, so {0x01, 0xFF} gives
                // 511, not 255.
                reason = (short)(reasonBytes[0] << 8);
                reason = (short)(reason + (reasonBytes[1] & 0xFF));
                msg = "CreateApplet failed - message:" + e.getMessage() + ", cause: " + e.getCause() + " Javacard reason: " + reason;
            } else
                msg = "CreateApplet failed - message:" + e.getMessage() + ", cause: " + e.getCause();
            // Every failure surfaces as a RuntimeException carrying only the original message and
            // cause text.
            throw new RuntimeException(msg);
        }
        finally {
            CardFacade.getStorage().currentKey = previous;
        }
        return aid;
    }

    @Override
    public final AppletId installApplet(AppletId aid, Installer installer, byte[] buffer, byte length) {
        // A null installer fails with reason 1, a duplicate aid with reason 4.
        if (installer == null) {
            throw new InvalidOperationException((short) 0x0001);
        }
        SessionManager storage = CardFacade.getStorage();
        if (storage.findEntry(aid) != null) {
            throw new InvalidOperationException((short) 0x0004);
        }
        // The entry must exist before the installer runs, since registerApplet fails with reason 4
        // without it.
        storage.sessionsByKey.put(aid, new SessionManager.SessionEntry(installer));
        storage.pendingKey = aid;

        return runInstall(aid, buffer, length);
    }

    @Override
    public final CardApplet getAppletInstance(AppletId aid) {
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
        // Random reset failures are ignored so buffers and keys are still cleared.
        try {RandomUtils.reset((byte) 0x02);} catch (Exception ignored) {}
        try {RandomUtils.reset((byte) 0x01);} catch (Exception ignored) {}

        byte[] buffer = db.recvBuffer;
        ByteUtils.fill(buffer, (short)0, (short)buffer.length, (byte)0);

        // Zero length makes the next updateData write from the start of recvBuffer.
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
