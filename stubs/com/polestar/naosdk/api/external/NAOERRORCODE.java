// Stand-in for the indoor-positioning SDK's error codes (the real SDK is not available).
package com.polestar.naosdk.api.external;

public enum NAOERRORCODE { GENERIC_ERROR, INVALID_API_KEY, INVALID_ROOT_URL, NETWORK_ERROR, SYNC_FAILURE }
