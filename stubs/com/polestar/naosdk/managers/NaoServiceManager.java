// Stand-in for the indoor-positioning SDK's background service (the real SDK is not available): binds nothing.
package com.polestar.naosdk.managers;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class NaoServiceManager extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
