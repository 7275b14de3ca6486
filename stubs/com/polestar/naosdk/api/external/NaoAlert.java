// Stand-in for the indoor-positioning SDK's geofence alert (the real SDK is not available).
package com.polestar.naosdk.api.external;

public class NaoAlert {
    private final String name;

    public NaoAlert(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
