// Stand-in for the mobile-keys SDK's public API (device-facing SDK that can't be had): called members only.
package network;

public class NetworkParametersBuilder {
    public static class NetworkParametersBuilderCore {
        private int connectionTimeout = 30000;
        private int packetTimeout = 10000;

        public NetworkParametersBuilderCore withConnectionTimeout(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
            return this;
        }

        public NetworkParametersBuilderCore withPacketTimeout(int packetTimeout) {
            this.packetTimeout = packetTimeout;
            return this;
        }

        public NetworkParameters build() {
            return new NetworkParameters(connectionTimeout, packetTimeout);
        }
    }
}
