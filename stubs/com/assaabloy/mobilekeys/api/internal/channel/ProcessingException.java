// Stand-in for the mobile-keys SDK's channel failure (outside code the first commit lacks).
package com.assaabloy.mobilekeys.api.internal.channel;

public class ProcessingException extends Exception {
    public ProcessingException(String message) {
        super(message);
    }
}
