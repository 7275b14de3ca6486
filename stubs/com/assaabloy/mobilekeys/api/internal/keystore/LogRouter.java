// Stand-in for the mobile-keys SDK's key-store context holder (outside code the first commit lacks).
package com.assaabloy.mobilekeys.api.internal.keystore;

import android.content.Context;

public class LogRouter {
    final Context context;

    public LogRouter(Context context) {
        this.context = context;
    }
}
