// Stand-in for the mobile-keys SDK's server channel (outside code the first commit lacks; the server is reached through hidden URLs, so none is
// called): it carries a request and answers with what it carried.
package com.assaabloy.mobilekeys.api.internal.channel;

public class ChannelConfig {
    public enum RequestKind {
        CDM,
        POLL
    }

    public ProcessingResult process(Object command, Object body, RequestKind kind, String trackerStatus) throws ProcessingException {
        if (command == null) {
            throw new ProcessingException("no request");
        }
        return new ProcessingResult(kind, command, trackerStatus);
    }
}
