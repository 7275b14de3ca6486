// Stand-in for the mobile-keys SDK's internal failure (outside code the first commit lacks): an error code and a cause.
package com.assaabloy.mobilekeys.api.internal.util;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

public class ApiException extends RuntimeException {
    private final InternalErrorCode errorCode;

    public ApiException(InternalErrorCode errorCode) {
        this(errorCode, null);
    }

    public ApiException(InternalErrorCode errorCode, Throwable cause) {
        super(errorCode.name(), cause);
        this.errorCode = errorCode;
    }

    public InternalErrorCode getErrorCode() {
        return errorCode;
    }
}
