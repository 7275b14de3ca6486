// Stand-in for the mobile-keys SDK's server card command, read from JSON with Gson (outside code the first commit lacks).
package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.List;

public class SeosCommand {
    private SeosCommandType seosCommandType;
    private String commandId;
    private long pollIntervalMillis;
    private List<String> snmpApdus;

    public SeosCommandType getSeosCommandType() {
        return seosCommandType;
    }

    public String getCommandId() {
        return commandId;
    }

    public long getPollIntervalMillis() {
        return pollIntervalMillis;
    }

    public List<String> getSnmpApdus() {
        return snmpApdus;
    }
}
