// Stand-in for the card-access library's command APDU (outside code the first commit lacks): the raw bytes.
package com.assaabloy.seos.access.apdu;

public class ApduCommand {
    private final byte[] bytes;

    public ApduCommand(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public static ApduCommand parseHexString(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new ApduCommand(bytes);
    }

    public byte[] toBytes() {
        return bytes.clone();
    }
}
