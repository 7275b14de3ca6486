// Stand-in for the card-access library's status words (outside code the first commit lacks).
package com.assaabloy.seos.access.apdu;

public enum StatusWord {
    OK(0x9000),
    UNKNOWN(0x6F00);

    private final int value;

    StatusWord(int value) {
        this.value = value;
    }

    public byte[] toBytes() {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }
}
