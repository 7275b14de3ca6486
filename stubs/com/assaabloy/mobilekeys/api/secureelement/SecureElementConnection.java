// Stand-in for the mobile-keys SDK's connection to a secure element (a device; outside code the first commit lacks).
package com.assaabloy.mobilekeys.api.secureelement;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import java.io.IOException;

public interface SecureElementConnection {
    void select(byte[] aid, boolean keepOpen) throws IOException;

    boolean isConnectionOpen();

    void close();

    ApduResult send(ApduCommand command) throws IOException;

    enum UninstallResult {
        OK,
        ASYNCHRONOUS,
        FAILED
    }
}
