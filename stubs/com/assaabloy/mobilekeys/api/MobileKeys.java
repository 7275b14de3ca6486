// Stand-in for the mobile-keys SDK's public API (device-facing SDK that can't be had): called members only.
package com.assaabloy.mobilekeys.api;

import java.util.List;

public interface MobileKeys {
    EndpointInfo getEndpointInfo() throws MobileKeysException;

    /** The keys issued to this device. */
    List<MobileKey> listMobileKeys() throws MobileKeysException;
}
