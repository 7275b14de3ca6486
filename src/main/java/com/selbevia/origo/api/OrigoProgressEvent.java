package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.ProgressEvent;

/**
 * An event that reports on the progress of an asynchronous operation.
 */
public class OrigoProgressEvent {

    private final ProgressEvent event;

    /**
     * Wraps the given library progress event unchanged.
     */
    public OrigoProgressEvent(ProgressEvent progressEvent) {
        event = progressEvent;
    }
}
