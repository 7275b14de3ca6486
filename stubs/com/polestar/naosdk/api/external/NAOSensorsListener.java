// Stand-in for the indoor-positioning SDK's sensor requests (the real SDK is not available).
package com.polestar.naosdk.api.external;

public interface NAOSensorsListener {
    void requiresCompassCalibration();

    void requiresWifiOn();

    void requiresBLEOn();

    void requiresLocationOn();
}
