package com.selbevia.origo.statistics;

/** Records the SDK's MEL statistics events of a session and sends them with the endpoint's ids. */
public interface MelEventRecorder {
    void startSession();

    void recordEvent(StatisticsMelEvent event);

    void sendEvent(StatisticsMelEvent event);

    void countEvent(StatisticsMelEvent.EventType type);

    void setEndpointId(String endpointId);

    void setUdid(String udid);
}
