package com.selbevia.origo.statistics;

import android.content.Context;

/**
 * The SDK's statistics of one app session (app id, SDK version, device and API version): the events recorded in the
 * session, the events sent with the endpoint's ids (kept for the SDK's statistics server, which is not reached
 * here), and counts by event type.
 */
public final class SessionStatistics extends RecordedEvents<StatisticsEvent, StatisticsEvent.EventType>
        implements StatisticsRecorder {
    private final Context context;
    private final String appId;
    private final String sdkVersion;
    private final String deviceInfo;
    private final String apiVersion;
    private long sessionStart;
    private String identifier;

    public SessionStatistics(Context context, String appId, String sdkVersion, String deviceInfo, String apiVersion) {
        super(StatisticsEvent.EventType.class);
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
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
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
