// Plain stand-in for the mobile-keys SDK's object identifier (outside code): its bytes as hex.
package com.assaabloy.seos.access.domain;

public class Oid {
    private final byte[] data;

    public Oid(byte[] data) {
        this.data = data.clone();
    }

    public String dataAsHex() {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
