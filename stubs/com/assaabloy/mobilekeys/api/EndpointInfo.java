// Stand-in for the mobile-keys SDK's public API (device-facing SDK that can't be had): called members only.
package com.assaabloy.mobilekeys.api;

public class EndpointInfo {
    private final String apiVersion;
    private final String endpointId;

    /** endpointId: the id the SDK's server gives the device at set-up, or null before it. */
    public EndpointInfo(String apiVersion, String endpointId) {
        this.apiVersion = apiVersion;
        this.endpointId = endpointId;
    }

    public String getMobileKeysAPIVersion() {
        return apiVersion;
    }

    public String getEndpointId() {
        return endpointId;
    }
}
