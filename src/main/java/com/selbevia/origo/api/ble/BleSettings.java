package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ScanConfiguration;

/** The app's BLE settings, turned into the keys SDK's scan configuration at initialisation. */
public class BleSettings {
    public ScanConfiguration toScanConfiguration() {
        return new ScanConfiguration();
    }
}
