// Stand-in for the mobile-keys SDK's public API (device-facing SDK that can't be had): called members only.
package network;

public class NetworkParameters {
    private final int connectionTimeout;
    private final int packetTimeout;

    NetworkParameters(int connectionTimeout, int packetTimeout) {
        this.connectionTimeout = connectionTimeout;
        this.packetTimeout = packetTimeout;
    }

    public int connectionTimeout() {
        return connectionTimeout;
    }

    public int packetTimeout() {
        return packetTimeout;
    }
}
