package com.selbevia.origo.statistics;

import android.content.Context;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's MEL statistics of the device (app id, SDK version, device id): the MEL events recorded in the session,
 * the events sent with the endpoint's ids (kept for the statistics server, which is not reached here), and counts
 * by event type. Starting the session keeps the device id, so that the next start of the SDK begins with it.
 */
public final class StatisticsAppEvent implements MelEventRecorder {
    private final Context context;
    private final String appId;
    private final String sdkVersion;
    private final String deviceId;
    private final List<StatisticsMelEvent> events = new ArrayList<>();
    private final List<StatisticsMelEvent> outbox = new ArrayList<>();
    private final Map<StatisticsMelEvent.EventType, Integer> counts = new EnumMap<>(StatisticsMelEvent.EventType.class);
    private long sessionStart;
    private String endpointId;
    private String udid;

    public StatisticsAppEvent(Context context, String appId, String sdkVersion, String deviceId) {
        this.context = context;
        this.appId = appId;
        this.sdkVersion = sdkVersion;
        this.deviceId = deviceId;
    }

    @Override
    public synchronized void startSession() {
        if (sessionStart == 0L) {
            sessionStart = System.currentTimeMillis();
            StatisticsManager.setDeviceId(deviceId);
        }
    }

    @Override
    public synchronized void recordEvent(StatisticsMelEvent event) {
        events.add(event);
    }

    @Override
    public synchronized void sendEvent(StatisticsMelEvent event) {
        outbox.add(event);
    }

    @Override
    public synchronized void countEvent(StatisticsMelEvent.EventType type) {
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

    public synchronized List<StatisticsMelEvent> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized List<StatisticsMelEvent> getOutbox() {
        return new ArrayList<>(outbox);
    }

    public synchronized int getCount(StatisticsMelEvent.EventType type) {
        Integer count = counts.get(type);
        return count == null ? 0 : count;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
