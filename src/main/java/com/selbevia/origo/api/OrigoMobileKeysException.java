package com.selbevia.origo.api;

/** Checked error of the SDK layer, carrying the error code of the part that failed. */
public class OrigoMobileKeysException extends Exception {
    private final Enum<?> errorCode;

    public OrigoMobileKeysException(Enum<?> errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public Enum<?> getErrorCode() {
        return errorCode;
    }
}
