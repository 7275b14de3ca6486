// Stand-in for the mobile-keys SDK's storage-migration step interface (outside code the first commit lacks).
package com.assaabloy.mobilekeys.api.internal.keystore.sync;

public interface Synchronizer {
    Result synchronize();

    enum Result {
        SYNCHRONIZED,
        FAILED,
        NOT_NEEDED
    }
}
