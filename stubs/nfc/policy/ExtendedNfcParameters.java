// Stand-in for the mobile-keys SDK's public API (device-facing SDK that can't be had): called members only.
package nfc.policy;

public class ExtendedNfcParameters {
    private final boolean attemptNfcWithScreenOff;

    ExtendedNfcParameters(boolean attemptNfcWithScreenOff) {
        this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
    }

    public boolean attemptNfcWithScreenOff() {
        return attemptNfcWithScreenOff;
    }
}
