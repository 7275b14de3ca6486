package com.selbevia.origo.statistics;

import android.content.Context;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's statistics of one app session (app id, SDK version, device and API version): the events recorded in the
 * session, the events sent with the endpoint's ids (kept for the SDK's statistics server, which is not reached
 * here), and counts by event type.
 */
public final class SessionStatistics implements StatisticsRecorder {
    private final Context context;
    private final String appId;
    private final String sdkVersion;
    private final String deviceInfo;
    private final String apiVersion;
    private final List<StatisticsEvent> events = new ArrayList<>();
    private final List<StatisticsEvent> outbox = new ArrayList<>();
    private final Map<StatisticsEvent.EventType, Integer> counts = new EnumMap<>(StatisticsEvent.EventType.class);
    private long sessionStart;
    private String endpointId;
    private String udid;
    private String identifier;

    public SessionStatistics(Context context, String appId, String sdkVersion, String deviceInfo, String apiVersion) {
        this.context = context;
        this.appId = appId;
        this.sdkVersion = sdkVersion;
        this.deviceInfo = deviceInfo;
        this.apiVersion = apiVersion;
    }

    /** Opens the session unless one is open. */
    @Override
    public synchronized void startSession() {
        if (sessionStart == 0L) {
            sessionStart = System.currentTimeMillis();
        }
    }

    @Override
    public synchronized void recordEvent(StatisticsEvent event) {
        events.add(event);
    }

    @Override
    public synchronized void sendEvent(StatisticsEvent event) {
        outbox.add(event);
    }

    @Override
    public synchronized void countEvent(StatisticsEvent.EventType type) {
        Integer count = counts.get(type);
        counts.put(type, count == null ? 1 : count + 1);
    }

    @Override
    public void setEndpointId(String endpointId) {
        this.endpointId = endpointId;
    }

    @Override
    public void setUdid(String udid) {
        this.udid = udid;
    }

    @Override
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public synchronized List<StatisticsEvent> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized List<StatisticsEvent> getOutbox() {
        return new ArrayList<>(outbox);
    }

    public synchronized int getCount(StatisticsEvent.EventType type) {
        Integer count = counts.get(type);
        return count == null ? 0 : count;
    }

    public long getSessionStart() {
        return sessionStart;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getUdid() {
        return udid;
    }

    public String getIdentifier() {
        return identifier;
    }
}
