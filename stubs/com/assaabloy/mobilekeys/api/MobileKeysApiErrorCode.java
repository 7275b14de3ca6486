// Plain stand-in for the mobile-keys SDK's error codes (outside code).
package com.assaabloy.mobilekeys.api;

public enum MobileKeysApiErrorCode { INTERNAL_ERROR, PERSONALIZATION_FAILED }
