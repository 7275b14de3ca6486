// Stand-in for the indoor-positioning SDK's geofencing handle (the real SDK is not available). It keeps the
// listener the session registers (getGeofenceListener hands it back) and its started state.
package com.polestar.naosdk.api.external;

import android.content.Context;

public class NAOGeofencingHandle {
    private final NAOGeofenceListener geofenceListener;
    private boolean started;

    public NAOGeofencingHandle(Context context, Class<?> service, String apiKey,
                               NAOGeofenceListener geofenceListener, NAOSensorsListener sensorsListener) {
        this.geofenceListener = geofenceListener;
    }

    public boolean start() {
        started = true;
        return true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public NAOGeofenceListener getGeofenceListener() {
        return geofenceListener;
    }
}
