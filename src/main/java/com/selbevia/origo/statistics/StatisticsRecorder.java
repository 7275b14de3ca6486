package com.selbevia.origo.statistics;

/** Records the SDK's statistics events of a session and sends them with the endpoint's ids. */
public interface StatisticsRecorder {
    void startSession();

    void recordEvent(StatisticsEvent event);

    void sendEvent(StatisticsEvent event);

    void countEvent(StatisticsEvent.EventType type);

    void setEndpointId(String endpointId);

    void setUdid(String udid);

    void setIdentifier(String identifier);
}
