// Stand-in for the indoor-positioning SDK's location callbacks (the real SDK is not available).
package com.polestar.naosdk.api.external;

import android.location.Location;

public interface NAOLocationListener {
    void onLocationChanged(Location location);

    void onLocationStatusChanged(TNAOFIXSTATUS status);

    void onEnterSite(String siteId);

    void onExitSite(String siteId);

    void onError(NAOERRORCODE errorCode, String message);
}
