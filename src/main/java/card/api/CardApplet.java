package card.api;

import javacard.framework.AID;
import javacard.framework.Shareable;
import syretia.CardFacade;
import syretia.CommandApdu;

/**
 * An applet on the card runtime (javacard.framework.Applet): it registers itself under the AID being
 * installed, is selected and deselected, and answers the command APDUs sent while it is selected.
 */
public abstract class CardApplet {

    /** Registers this applet under the AID that the runtime is installing. */
    protected final void register() {
        AID aid = CardFacade.getCurrentAid();
        byte[] bytes = new byte[16];
        byte length = aid.getBytes(bytes, (short) 0);
        CardFacade.registerApplet(this, bytes, (short) 0, length);
    }

    public Shareable getSharedInterface(AID clientAid) {
        return null;
    }

    public boolean select() {
        return true;
    }

    public void deselect() {
    }

    /** Returns the response data; a failure status word is thrown as an ISOException. */
    public abstract byte[] process(CommandApdu apdu);
}
