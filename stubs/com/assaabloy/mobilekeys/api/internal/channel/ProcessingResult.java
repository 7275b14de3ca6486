// Stand-in for the mobile-keys SDK's result of a channel request (outside code the first commit lacks): the request that was carried.
package com.assaabloy.mobilekeys.api.internal.channel;

public class ProcessingResult {
    public final ChannelConfig.RequestKind kind;
    public final Object command;
    public final String trackerStatus;

    public ProcessingResult(ChannelConfig.RequestKind kind, Object command, String trackerStatus) {
        this.kind = kind;
        this.command = command;
        this.trackerStatus = trackerStatus;
    }
}
