// Stand-in for the mobile-keys SDK's public API (device-facing SDK that can't be had): called members only.
package nfc.policy;

public class ConfiguredNfcParameters {
    public static class ConfigBuilder {
        private boolean attemptNfcWithScreenOff;

        public ConfigBuilder setAttemptNfcWithScreenOff(boolean attemptNfcWithScreenOff) {
            this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
            return this;
        }

        public ExtendedNfcParameters build2() {
            return new ExtendedNfcParameters(attemptNfcWithScreenOff);
        }
    }
}
