// Plain stand-in for the mobile-keys SDK's BLE reader (outside code): the scan data a reader was seen with.
package com.assaabloy.mobilekeys.api.ble;

import java.util.ArrayList;
import java.util.Collection;

public class Reader {
    private final byte[] optionalScanResponseData;
    private final Collection<Long> scanHistory;

    public Reader(byte[] optionalScanResponseData, Collection<Long> scanHistory) {
        this.optionalScanResponseData = optionalScanResponseData;
        this.scanHistory = new ArrayList<>(scanHistory);
    }

    public byte[] getOptionalScanResponseData() {
        return optionalScanResponseData;
    }

    public Collection<Long> scanHistory() {
        return scanHistory;
    }
}
