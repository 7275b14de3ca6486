// Stand-in for the indoor-positioning SDK's geofence callbacks (the real SDK is not available).
package com.polestar.naosdk.api.external;

public interface NAOGeofenceListener {
    void onEnterGeofence(int id, String siteId);

    void onExitGeofence(int id, String siteId);

    void onFireNaoAlert(NaoAlert alert);

    void onError(NAOERRORCODE errorCode, String message);
}
