// Stand-in for the card-access library's constants (outside code the first commit lacks): the AIDs under which the
// stand-in card applet and file-system applet are installed (stand-in values, not the product's).
package com.assaabloy.seos.access.util;

public final class SeosConstants {
    private SeosConstants() {
    }

    public static byte[] getSeosAppletAid() {
        return new byte[]{(byte) 0xF0, 0x00, 0x00, 0x00, 0x01, 0x01};
    }

    public static byte[] getSeosFileSystemAppletAid() {
        return new byte[]{(byte) 0xF0, 0x00, 0x00, 0x00, 0x01, 0x02};
    }
}
