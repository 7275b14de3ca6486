package com.selbevia.origo.statistics;

import android.content.Context;

/**
 * The SDK's MEL statistics of the device (app id, SDK version, device id): the MEL events recorded in the session,
 * the events sent with the endpoint's ids (kept for the statistics server, which is not reached here), and counts
 * by event type. Starting the session keeps the device id, so that the next start of the SDK begins with it.
 */
public final class StatisticsAppEvent extends RecordedEvents<StatisticsMelEvent, StatisticsMelEvent.EventType>
        implements MelEventRecorder {
    private final Context context;
    private final String appId;
    private final String sdkVersion;
    private final String deviceId;
    private long sessionStart;

    public StatisticsAppEvent(Context context, String appId, String sdkVersion, String deviceId) {
        super(StatisticsMelEvent.EventType.class);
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

    public String getDeviceId() {
        return deviceId;
    }
}
