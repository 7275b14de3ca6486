// Stand-in for the mobile-keys SDK's server request builder (outside code the first commit lacks): the CDM and POLL requests of a session and channel.
package com.assaabloy.mobilekeys.api.internal.command;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CommandFactory {
    private CommandFactory() {
    }

    public static String buildCommandId(String sessionId, String channelId, String commandId) {
        return sessionId + "/" + channelId + "/" + commandId;
    }

    public static Map<String, String> createCdmCommand(String sessionId, String channelId) {
        return request("CDM", sessionId, channelId);
    }

    public static Map<String, String> createPollCommand(String sessionId, String channelId) {
        return request("POLL", sessionId, channelId);
    }

    private static Map<String, String> request(String type, String sessionId, String channelId) {
        Map<String, String> request = new LinkedHashMap<>();
        request.put("type", type);
        request.put("sessionId", sessionId);
        request.put("channelId", channelId);
        return request;
    }
}
