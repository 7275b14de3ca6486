// Stand-in for the mobile-keys SDK's public API (device-facing SDK that can't be had): called members only.
package com.assaabloy.mobilekeys.api;

public class ReaderConnectionParams {
    private boolean negotiateMtu;

    public void setNegotiateMtu(boolean negotiateMtu) {
        this.negotiateMtu = negotiateMtu;
    }

    public boolean isNegotiateMtu() {
        return negotiateMtu;
    }
}
