package com.selbevia.origo.statistics;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * What a statistics recorder keeps of one family of events: the events recorded, the events sent with the
 * endpoint's ids (kept for the statistics server, which is not reached here), and counts by event type.
 */
abstract class RecordedEvents<E, T extends Enum<T>> {
    private final List<E> events = new ArrayList<>();
    private final List<E> outbox = new ArrayList<>();
    private final Map<T, Integer> counts;
    protected String endpointId;
    protected String udid;

    RecordedEvents(Class<T> types) {
        counts = new EnumMap<>(types);
    }

    public synchronized void recordEvent(E event) {
        events.add(event);
    }

    public synchronized void sendEvent(E event) {
        outbox.add(event);
    }

    public synchronized void countEvent(T type) {
        Integer count = counts.get(type);
        counts.put(type, count == null ? 1 : count + 1);
    }

    public void setEndpointId(String endpointId) {
        this.endpointId = endpointId;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public synchronized List<E> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized List<E> getOutbox() {
        return new ArrayList<>(outbox);
    }

    public synchronized int getCount(T type) {
        Integer count = counts.get(type);
        return count == null ? 0 : count;
    }
}
