package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.Reader;

/** A BLE reader found by a scan, marked when it is one of the user's favourites. */
public class BleReaderHandle {
    private final Reader reader;
    private boolean favorite;

    public BleReaderHandle(Reader reader) {
        this.reader = reader;
    }

    public Reader getReader() {
        return reader;
    }

    /** The reader's scan response data as hex, which names the reader. */
    public String getIdentifier() {
        byte[] data = reader.getOptionalScanResponseData();
        StringBuilder hex = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                hex.append(String.format("%02X", b & 0xff));
            }
        }
        return hex.toString();
    }

    /** The reader's raw scan response (advertisement) bytes. */
    public byte[] rawBytes() {
        return reader.getOptionalScanResponseData();
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
