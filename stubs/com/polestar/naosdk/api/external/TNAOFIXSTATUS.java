// Stand-in for the indoor-positioning SDK's fix status (the real SDK is not available).
package com.polestar.naosdk.api.external;

public enum TNAOFIXSTATUS { NAO_FIX_UNAVAILABLE, NAO_FIX_AVAILABLE, NAO_TEMPORARY_UNAVAILABLE, NAO_OUT_OF_SERVICE }
