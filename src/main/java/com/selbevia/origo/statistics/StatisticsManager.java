package com.selbevia.origo.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import preferences.PreferencesProvider;

/** Keeps the device id of the SDK's MEL statistics in the SDK's preferences. */
public final class StatisticsManager {
    private static final String DEVICE_ID = "statistics_device_id";
    private static SharedPreferences preferences;

    public static void initialize(Context context) {
        preferences = PreferencesProvider.getPreferences(context);
    }

    /** The device id kept when the MEL statistics last started, or null before they ever did. */
    public static String getDeviceId(Context context) {
        return preferences.getString(DEVICE_ID, null);
    }

    static void setDeviceId(String deviceId) {
        preferences.edit().putString(DEVICE_ID, deviceId).apply();
    }
}
