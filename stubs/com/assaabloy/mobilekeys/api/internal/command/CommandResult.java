// Stand-in for the mobile-keys SDK's result of a processed server command (outside code the first commit lacks).
package com.assaabloy.mobilekeys.api.internal.command;

public class CommandResult {
    private final String acknowledgement;
    private final String encodedCommandId;
    private final String trackerStatus;

    public CommandResult(String acknowledgement, String encodedCommandId, String trackerStatus) {
        this.acknowledgement = acknowledgement;
        this.encodedCommandId = encodedCommandId;
        this.trackerStatus = trackerStatus;
    }

    public String getAcknowledgement() {
        return acknowledgement;
    }

    public String getEncodedCommandId() {
        return encodedCommandId;
    }

    public String getTrackerStatus() {
        return trackerStatus;
    }
}
