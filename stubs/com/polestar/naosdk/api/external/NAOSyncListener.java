// Stand-in for the indoor-positioning SDK's synchronization callbacks (the real SDK is not available).
package com.polestar.naosdk.api.external;

public interface NAOSyncListener {
    void onSynchronizationSuccess();

    void onSynchronizationFailure(NAOERRORCODE errorCode, String message);
}
