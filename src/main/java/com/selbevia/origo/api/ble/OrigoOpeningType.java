package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningType;

/** How a reader is opened; each maps to the keys SDK's opening type. */
public enum OrigoOpeningType {
    UNKNOWN(OpeningType.UNKNOWN),
    PROXIMITY(OpeningType.PROXIMITY),
    MOTION(OpeningType.MOTION),
    SEAMLESS(OpeningType.SEAMLESS),
    APPLICATION_SPECIFIC(OpeningType.APPLICATION_SPECIFIC),
    ENHANCED_TAP(OpeningType.ENHANCED_TAP);

    private final OpeningType aamsRef;

    OrigoOpeningType(OpeningType aamsRef) {
        this.aamsRef = aamsRef;
    }

    public OpeningType getAamsRef() {
        return aamsRef;
    }
}
