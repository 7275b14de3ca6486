// Stand-in for the mobile-keys SDK's connection status tracker (outside code the first commit lacks): a status text, a region and last-seen times per channel.
package com.assaabloy.mobilekeys.api.internal.connection;

import com.assaabloy.mobilekeys.api.Region;
import java.util.HashMap;
import java.util.Map;

public class ConnectionStatusTracker {
    private final Map<String, Long> timestamps = new HashMap<>();
    private Region region;
    private String status = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void reset() {
        status = "";
        timestamps.clear();
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public void updateTimestamp(String channelId, long time) {
        timestamps.put(channelId, time);
    }

    public Long getTimestamp(String channelId) {
        return timestamps.get(channelId);
    }
}
