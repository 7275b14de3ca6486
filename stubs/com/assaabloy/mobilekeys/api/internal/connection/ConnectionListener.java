// Stand-in for the mobile-keys SDK's connection listener (outside code the first commit lacks): runs posted work on its thread.
package com.assaabloy.mobilekeys.api.internal.connection;

public interface ConnectionListener {
    void post(Runnable work);
}
