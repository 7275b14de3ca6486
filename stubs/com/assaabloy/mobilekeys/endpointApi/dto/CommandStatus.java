// Stand-in for the mobile-keys SDK's acknowledgement status (outside code the first commit lacks).
package com.assaabloy.mobilekeys.endpointApi.dto;

public enum CommandStatus {
    OK,
    FAILED
}
