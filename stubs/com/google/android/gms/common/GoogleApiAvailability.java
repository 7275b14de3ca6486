// Plain stand-in for Play Services' availability check (Play Services can't be had here). The services that
// the app uses from it are the stand-ins beside this file, which are always present: the check answers SUCCESS (0).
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
