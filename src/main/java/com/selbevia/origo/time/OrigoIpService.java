/*
 * Service subclass whose static start and stop helpers hand the context, and on start the
 * notification, to TrackingService.Companion. onBind returns null, so clients cannot bind to it.
 * The static block sets the tables and counters before any method runs.
 */
package com.selbevia.origo.time;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public final class OrigoIpService extends TrackingService {
    private static byte[] tableBytes = null;
    private static int tableLength = 0;
    private static int stateA;
    private static int stateB;
    private static int indexA;
    private static int indexB;
    private static char[] charTable;
    private static long seedValue;

    static void initBytes() {
        tableBytes = new byte[]{};
        tableLength = 80;
    }

    static {
        initBytes();
        stateA = 0;
        stateB = 1;
        indexA = 0;
        indexB = 1;
        charTable = new char[]{};
        seedValue = -8188737995859979143L;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        indexB = (indexA + 1) % 128;
        return null;
    }

    public static void startService(Context context, android.app.Notification notification) {
        TrackingService.Companion.startService(context, notification);
    }

    public static void stopService(Context context) {
        // next has the same parity as indexA + 164, and indexA starts at 0 and keeps that parity
        // through each update here, so next is always even. onBind writes only indexB.
        indexB = (indexA + 47) % 128;
        TrackingService.Companion.stopService(context);
        int next = indexB + 117;
        indexA = next % 128;
        // Deliberate ArithmeticException on odd counter values
        if (next % 2 != 0) {
            int trap = 93 / 0;
        }
    }
}
