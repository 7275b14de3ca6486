// Stand-in for the mobile-keys SDK's acknowledgement of a server card command, written as JSON with Gson (outside code the first commit lacks).
package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.List;

public class SeosAcknowledgement {
    private CommandStatus commandStatus;
    private List<String> responseApdus;

    public SeosAcknowledgement withCommandStatus(CommandStatus status) {
        commandStatus = status;
        return this;
    }

    public SeosAcknowledgement withResponseApdus(List<String> apdus) {
        responseApdus = apdus;
        return this;
    }

    public void setCommandStatus(CommandStatus status) {
        commandStatus = status;
    }
}
