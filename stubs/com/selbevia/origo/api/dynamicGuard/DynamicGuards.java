// Stand-in for the outside anti-tamper library's DynamicGuards (runtime-integrity checks): the checks find nothing.
package com.selbevia.origo.api.dynamicGuard;

import android.content.Context;

public abstract class DynamicGuards {
    public abstract void startMonitoring();

    public abstract void stopMonitoring();

    public static boolean isCompromised() {
        return false;
    }

    public static boolean isCompromised(Context context) {
        return false;
    }
}
