// Plain stand-in for the mobile-keys SDK's exception (outside code): an error with its error code.
package com.assaabloy.mobilekeys.api;

public class MobileKeysException extends Exception {
    private final MobileKeysApiErrorCode errorCode;

    public MobileKeysException(MobileKeysApiErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public MobileKeysApiErrorCode getErrorCode() {
        return errorCode;
    }
}
