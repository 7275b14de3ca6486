// Stand-in for the mobile-keys SDK's public API (device-facing SDK that can't be had): called members only.
package com.assaabloy.mobilekeys.api;

import android.content.Context;

import com.assaabloy.mobilekeys.api.analytics.AnalyticsConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MobileKeysApi {
    private static final String API_VERSION = "1.0";
    private static MobileKeysApi instance;
    private ApiConfiguration configuration;
    private ReaderConnectionController readerConnectionController;
    private MobileKeys mobileKeys;
    private AnalyticsConfiguration analyticsConfiguration;

    public static synchronized MobileKeysApi getInstance() {
        if (instance == null) {
            instance = new MobileKeysApi();
        }
        return instance;
    }

    public synchronized void initialize(Context context, ApiConfiguration configuration, ScanConfiguration scanConfiguration) {
        this.configuration = configuration;
        this.readerConnectionController = new ReaderConnectionController(scanConfiguration);
        this.analyticsConfiguration = configuration.analyticsConfiguration() != null
                ? configuration.analyticsConfiguration() : new AnalyticsConfiguration();
        // No server sets this device up here: the endpoint has no id and no key is issued to it.
        final EndpointInfo endpointInfo = new EndpointInfo(API_VERSION, null);
        final List<MobileKey> keys = new ArrayList<>();
        this.mobileKeys = new MobileKeys() {
            @Override
            public EndpointInfo getEndpointInfo() {
                return endpointInfo;
            }

            @Override
            public List<MobileKey> listMobileKeys() {
                return new ArrayList<>(keys);
            }
        };
    }

    public boolean isInitialized() {
        return configuration != null;
    }

    public ReaderConnectionController getReaderConnectionController() {
        return readerConnectionController;
    }

    public MobileKeys getMobileKeys() {
        return mobileKeys;
    }

    public AnalyticsConfiguration getAnalyticsConfiguration() {
        return analyticsConfiguration;
    }
}
