// Stand-in for the proprietary card applet (outside code the first commit lacks). It answers the APDUs that
// SecureElementSession sends: select, clear file system and initialize file system (the file system is the
// file-system applet, reached as a shareable interface); any other instruction is not supported.
package com.applet.core;

import card.api.CardApplet;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;
import filesystem.FileSystem;
import javacard.framework.ISO7816;
import javacard.framework.ISOException;
import syretia.CardFacade;
import syretia.CommandApdu;

public class CoreApplet extends CardApplet {
    private final boolean personalized;

    private CoreApplet(boolean personalized) {
        this.personalized = personalized;
    }

    public static void install(byte[] data, short offset) {
        new CoreApplet(data.length > offset && data[offset] != 0).register();
    }

    public boolean isPersonalized() {
        return personalized;
    }

    @Override
    public byte[] process(CommandApdu apdu) {
        if (apdu.getCla() != SeosApduFactory.CLA) {
            throw new ISOException(ISO7816.SW_CLA_NOT_SUPPORTED);
        }
        byte[] aid = SeosConstants.getSeosFileSystemAppletAid();
        FileSystem fileSystem = (FileSystem) CardFacade.getAppletInstance(CardFacade.findAid(aid, (short) 0, (byte) aid.length));
        switch (apdu.getIns()) {
            case SeosApduFactory.INS_CLEAR_FILE_SYSTEM:
                fileSystem.clear();
                return new byte[0];
            case SeosApduFactory.INS_INITIALIZE_FILE_SYSTEM:
                fileSystem.initialize(apdu.getData());
                return new byte[0];
            default:
                throw new ISOException(ISO7816.SW_INS_NOT_SUPPORTED);
        }
    }
}
