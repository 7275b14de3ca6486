// Stand-in for the mobile-keys SDK's reader session interface (outside code the first commit lacks).
package com.assaabloy.mobilekeys.api.session;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

public interface ReaderSession {
    void close();

    boolean isSessionOpen();

    ApduResult process(ApduCommand command);
}
