// Stand-in for the card-access library's response APDU (outside code the first commit lacks): data followed by the status word.
package com.assaabloy.seos.access.apdu;

public class ApduResult {
    private final byte[] bytes;

    public ApduResult(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte[] toBytes() {
        return bytes.clone();
    }

    public String toHexString() {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }
}
