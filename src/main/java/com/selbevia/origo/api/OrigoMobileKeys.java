package com.selbevia.origo.api;

import com.selbevia.origo.time.OrigoLocationHandle;

import java.util.List;

/** The SDK's mobile keys of this device. */
public interface OrigoMobileKeys {
    /** Where a provisioned key goes. */
    enum Target { GOOGLE_WALLET, OIP, SEOS_SDK }

    List<OrigoMobileKey> listMobileKeys() throws OrigoMobileKeysException;

    /** The positioning session (started by the tracking service). */
    OrigoLocationHandle getOrigoLocationHandle();
}
