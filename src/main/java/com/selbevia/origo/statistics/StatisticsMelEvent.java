package com.selbevia.origo.statistics;

import java.util.List;
import java.util.Map;

/** A MEL statistics event: its type and the labelled values sent with it, in order. */
public class StatisticsMelEvent {
    public enum EventType { KEY_ISSUED, KEY_REVOKED, KEY_UPDATED, PERSONALIZATION, PERSONALIZATION_FAILED, ENDPOINT }

    private final EventType eventType;
    private final List<Map.Entry<String, String>> entries;

    public StatisticsMelEvent(EventType eventType, List<Map.Entry<String, String>> entries) {
        this.eventType = eventType;
        this.entries = entries;
    }

    public EventType getEventType() {
        return eventType;
    }

    public List<Map.Entry<String, String>> getEntries() {
        return entries;
    }
}
