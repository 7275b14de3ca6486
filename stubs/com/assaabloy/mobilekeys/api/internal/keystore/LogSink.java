// Stand-in for the proprietary file-system applet (outside code the first commit lacks): holds the keys that
// SecureElementSession loads into it, and is shared with the card applet as a FileSystem.
package com.assaabloy.mobilekeys.api.internal.keystore;

import card.api.CardApplet;
import filesystem.FileSystem;
import javacard.framework.AID;
import javacard.framework.ISO7816;
import javacard.framework.ISOException;
import javacard.framework.Shareable;
import syretia.CommandApdu;

public class LogSink extends CardApplet implements FileSystem {
    private byte[][] keys = new byte[0][];
    private byte[] config = new byte[0];

    public static void install(byte[] data, short offset) {
        new LogSink().register();
    }

    void loadKeys(KeyBundle bundle, SessionListener listener) {
        keys = bundle.hasKeys() ? bundle.getKeys() : new byte[0][];
    }

    @Override
    public Shareable getSharedInterface(AID clientAid) {
        return this;
    }

    @Override
    public byte[] process(CommandApdu apdu) {
        throw new ISOException(ISO7816.SW_INS_NOT_SUPPORTED);
    }

    @Override
    public void clear() {
        keys = new byte[0][];
    }

    @Override
    public void initialize(byte[] config) {
        this.config = config.clone();
    }

    @Override
    public byte[][] getKeys() {
        return keys;
    }
}
