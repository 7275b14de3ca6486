// Stand-in for the mobile-keys SDK's progress steps reported while a server command runs (outside code the first commit lacks).
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommandType;

public enum ProgressType {
    POLLING,
    ISSUING,
    UPDATING,
    REVOKING,
    UNINSTALLING;

    public static ProgressType fromCommandType(SeosCommandType type) {
        return values()[type.ordinal()];
    }
}
