// Stand-in for the mobile-keys SDK's server command types (outside code the first commit lacks).
package com.assaabloy.mobilekeys.endpointApi.dto;

public enum SeosCommandType {
    POLL,
    ISSUE,
    UPDATE,
    REVOKE,
    UNINSTALL
}
