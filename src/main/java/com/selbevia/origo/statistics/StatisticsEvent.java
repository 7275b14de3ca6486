package com.selbevia.origo.statistics;

/** A statistics event of the SDK: what happened, by type. */
public class StatisticsEvent {
    public enum EventType { KEY_ISSUED, KEY_REVOKED, KEY_UPDATED, IP_KEY_ISSUED, IP_KEY_REVOKED, IP_KEY_EXPIRED,
        ENDPOINT_SETUP, CUSTOM, DATA, ERROR }

    private final EventType eventType;

    public StatisticsEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }
}
