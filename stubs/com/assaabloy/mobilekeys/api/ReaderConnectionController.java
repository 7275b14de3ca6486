// Stand-in for the mobile-keys SDK's public API (device-facing SDK that can't be had): called members only.
// No BLE radio on this host: a reader is in range only once the host reports it (readerInRange, as the scan would);
// opening a reader in range succeeds, opening any other fails.
package com.assaabloy.mobilekeys.api;

import android.app.Notification;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;

import java.util.ArrayList;
import java.util.List;

public class ReaderConnectionController {
    private final ScanConfiguration scanConfiguration;
    private final List<Reader> readers = new ArrayList<>();
    private boolean scanning;
    private boolean hceEnabled;

    public ReaderConnectionController(ScanConfiguration scanConfiguration) {
        this.scanConfiguration = scanConfiguration;
    }

    public ScanConfiguration getScanConfiguration() {
        return scanConfiguration;
    }

    public void startScanning() {
        scanning = true;
    }

    public void startForegroundScanning(Notification notification) {
        scanning = true;
    }

    public void stopScanning() {
        scanning = false;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void readerInRange(Reader reader) {
        readers.add(reader);
    }

    public List<Reader> listReaders() {
        return new ArrayList<>(readers);
    }

    public void openReader(Reader reader, OpeningType openingType) {
        if (!readers.contains(reader)) {
            throw new IllegalArgumentException("Reader not in range");
        }
    }

    public void enableHce() {
        hceEnabled = true;
    }

    public void disableHce() {
        hceEnabled = false;
    }

    public boolean isHceEnabled() {
        return hceEnabled;
    }
}
