// Stand-in for the mobile-keys SDK's secure-element failure (outside code the first commit lacks).
package com.assaabloy.mobilekeys.api.secureelement;

public class SecureElementException extends RuntimeException {
    public SecureElementException(String message) {
        super(message);
    }
}
