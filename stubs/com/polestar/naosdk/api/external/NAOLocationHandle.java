// Stand-in for the indoor-positioning SDK's location handle (the real SDK is not available). It keeps the
// listeners the session registers (getLocationListener/getSensorsListener/getSyncListener hand them back) and
// its started state; no positioning engine runs behind it, so no fix arrives on its own.
package com.polestar.naosdk.api.external;

import android.content.Context;

import java.util.ArrayList;

public class NAOLocationHandle {
    private final NAOLocationListener locationListener;
    private final NAOSensorsListener sensorsListener;
    private NAOSyncListener syncListener;
    private ArrayList<String> syncedSites;
    private boolean started;

    public NAOLocationHandle(Context context, Class<?> service, String apiKey,
                             NAOLocationListener locationListener, NAOSensorsListener sensorsListener) {
        this.locationListener = locationListener;
        this.sensorsListener = sensorsListener;
    }

    public boolean start() {
        started = true;
        return true;
    }

    public void stop() {
        started = false;
    }

    public void synchronizeData(NAOSyncListener listener, ArrayList<String> siteIds) {
        syncListener = listener;
        syncedSites = siteIds;
    }

    public boolean isStarted() {
        return started;
    }

    public NAOLocationListener getLocationListener() {
        return locationListener;
    }

    public NAOSensorsListener getSensorsListener() {
        return sensorsListener;
    }

    public NAOSyncListener getSyncListener() {
        return syncListener;
    }

    public ArrayList<String> getSyncedSites() {
        return syncedSites;
    }
}
