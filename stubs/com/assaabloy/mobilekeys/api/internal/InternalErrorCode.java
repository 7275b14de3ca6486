// Stand-in for the mobile-keys SDK's internal error codes (outside code the first commit lacks).
package com.assaabloy.mobilekeys.api.internal;

public enum InternalErrorCode {
    DATA_STORAGE_ENCRYPTION_FAILED,
    DATA_STORAGE_DECRYPTION_FAILED
}
