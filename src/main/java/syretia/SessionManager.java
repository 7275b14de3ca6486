package syretia;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import card.api.CardApplet;
import javacard.framework.AID;
import javacard.framework.ISO7816;
import javacard.framework.ISOException;

/**
 * The card's applet registry and APDU routing: which applet is selected, SELECT by AID, and the
 * response of the selected applet followed by its status word.
 */
public final class SessionManager {
    AID currentKey;
    AID previousKey;
    AID pendingKey;
    CardApplet activeSession;
    final Map sessionsByKey = new LinkedHashMap();
    byte[] recvBuffer = new byte[261];
    short recvLength;
    byte[] buffer = new byte[261];

    SessionEntry findEntry(AID aid) {
        for (Object entry : sessionsByKey.entrySet()) {
            Map.Entry<AID, SessionEntry> e = (Map.Entry<AID, SessionEntry>) entry;
            if (e.getKey().equals(aid)) {
                return e.getValue();
            }
        }
        return null;
    }

    /** Deselects the current applet, clears deselect memory and selects the applet of aid. */
    BytesSource createSession(AID aid) {
        SessionEntry entry = (aid != null) ? findEntry(aid) : null;
        if (entry == null || entry.sessionKey == null) {
            return respond(null, ISO7816.SW_FILE_NOT_FOUND);
        }
        if (currentKey != null && activeSession != null) {
            activeSession.deselect();
        }
        CardFacade.clearTransientMemory((byte) 2);
        previousKey = currentKey;
        currentKey = aid;
        activeSession = entry.sessionKey;
        if (!activeSession.select()) {
            activeSession = null;
            currentKey = null;
            return respond(null, ISO7816.SW_APPLET_SELECT_FAILED);
        }
        return respond(null, ISO7816.SW_NO_ERROR);
    }

    /** A SELECT by AID selects that applet; any other command goes to the selected applet. */
    BytesSource openSession(CommandApdu apdu) {
        if (apdu.getIns() == ISO7816.INS_SELECT && apdu.getP1() == 0x04) {
            byte[] data = apdu.getData();
            AID aid = CardFacade.findAid(data, (short) 0, (byte) data.length);
            return (aid == null) ? respond(null, ISO7816.SW_FILE_NOT_FOUND) : createSession(aid);
        }
        // A reset (currentKey null) leaves no applet selected.
        if (currentKey == null || activeSession == null) {
            return respond(null, ISO7816.SW_COMMAND_NOT_ALLOWED);
        }
        try {
            return respond(activeSession.process(apdu), ISO7816.SW_NO_ERROR);
        } catch (ISOException e) {
            return respond(null, e.getReason());
        } catch (RuntimeException e) {
            return respond(null, ISO7816.SW_UNKNOWN);
        }
    }

    private static BytesSource respond(byte[] data, short statusWord) {
        int length = (data == null) ? 0 : data.length;
        byte[] response = Arrays.copyOf(data == null ? new byte[0] : data, length + 2);
        response[length] = (byte) (statusWord >> 8);
        response[length + 1] = (byte) statusWord;
        return new ByteArraySource(response);
    }

    static class SessionEntry {
        Installer installer;
        CardApplet sessionKey;

        SessionEntry(Installer installer) {
            this.installer = installer;
        }
    }
}
