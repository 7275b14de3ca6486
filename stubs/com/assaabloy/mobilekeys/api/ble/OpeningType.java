// Stand-in for the mobile-keys SDK's public API (device-facing SDK that can't be had): called members only.
package com.assaabloy.mobilekeys.api.ble;

public enum OpeningType {
    UNKNOWN, PROXIMITY, MOTION, SEAMLESS, APPLICATION_SPECIFIC, ENHANCED_TAP
}
