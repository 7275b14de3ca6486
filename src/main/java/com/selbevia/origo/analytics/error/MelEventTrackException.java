package com.selbevia.origo.analytics.error;

/** The MEL event tracking could not be set up. */
public class MelEventTrackException extends Exception {
    public MelEventTrackException(String message) {
        super(message);
    }
}
