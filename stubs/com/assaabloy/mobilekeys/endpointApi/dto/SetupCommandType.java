// Stand-in for the mobile-keys SDK's setup command types (outside code the first commit lacks).
package com.assaabloy.mobilekeys.endpointApi.dto;

public enum SetupCommandType {
    PERSONALIZE,
    CDM,
    POLL,
    AKE
}
