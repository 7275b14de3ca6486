package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.EndpointInfo;

/** The device endpoint as the SDK layer reports it: the keys SDK's endpoint info and this SDK's version. */
public class OrigoEndpointInfo {
    private final EndpointInfo endpointInfo;
    private String sdkVersion;

    public OrigoEndpointInfo(EndpointInfo endpointInfo) {
        this.endpointInfo = endpointInfo;
    }

    public String getEndpointId() {
        return endpointInfo.getEndpointId();
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
