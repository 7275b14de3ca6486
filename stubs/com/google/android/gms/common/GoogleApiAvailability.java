// Stand-in for Google Play services' availability check (Play services can't be had here): the stand-in is
// the device's Play services, so it reports them present (ConnectionResult.SUCCESS = 0).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
