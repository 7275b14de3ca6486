package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.EventParameters;

/**
 * Event parameters of the Origo API.
 */
public interface OrigoEventParameters extends EventParameters {
}
