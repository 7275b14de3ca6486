// Stand-in for the mobile-keys SDK's public API (device-facing SDK that can't be had): called members only.
package com.assaabloy.mobilekeys.api;

public class EndpointInfo {
    private final String apiVersion;

    public EndpointInfo(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getMobileKeysAPIVersion() {
        return apiVersion;
    }
}
