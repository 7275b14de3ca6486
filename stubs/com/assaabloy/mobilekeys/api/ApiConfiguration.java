// Stand-in for the mobile-keys SDK's public API (device-facing SDK that can't be had): called members only.
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.analytics.AnalyticsConfiguration;

import network.NetworkParameters;
import network.NetworkParametersBuilder;

public class ApiConfiguration {
    private final Builder builder;

    private ApiConfiguration(Builder builder) {
        this.builder = builder;
    }

    public Object nfcParameters() {
        return builder.nfcParameters;
    }

    public EventParameters eventParameters() {
        return builder.eventParameters;
    }

    public NetworkParameters networkParameters() {
        return builder.networkParameters;
    }

    public AnalyticsConfiguration analyticsConfiguration() {
        return builder.analyticsConfiguration;
    }

    public String applicationDescription() {
        return builder.applicationDescription;
    }

    public String applicationId() {
        return builder.applicationId;
    }

    public String appIdForNotification() {
        return builder.appIdForNotification;
    }

    public Object environment() {
        return builder.environment;
    }

    public static class Builder {
        private String applicationId;
        private String applicationDescription;
        private String appIdForNotification;
        private Object environment;
        private Object nfcParameters;
        private EventParameters eventParameters = () -> null;
        private NetworkParameters networkParameters = new NetworkParametersBuilder.NetworkParametersBuilderCore().build();
        private AnalyticsConfiguration analyticsConfiguration = new AnalyticsConfiguration();

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApplicationDescription(String applicationDescription) {
            this.applicationDescription = applicationDescription;
            return this;
        }

        public Builder setAppIdForNotification(String appIdForNotification) {
            this.appIdForNotification = appIdForNotification;
            return this;
        }

        public Builder setEnvironment(Object environment) {
            this.environment = environment;
            return this;
        }

        public Builder setEventParameters(EventParameters eventParameters) {
            this.eventParameters = eventParameters;
            return this;
        }

        public Builder setNfcParameters(Object nfcParameters) {
            this.nfcParameters = nfcParameters;
            return this;
        }

        public Builder setNetworkParameters(NetworkParameters networkParameters) {
            this.networkParameters = networkParameters;
            return this;
        }

        public Builder setAnalyticsConfiguration(AnalyticsConfiguration analyticsConfiguration) {
            this.analyticsConfiguration = analyticsConfiguration;
            return this;
        }

        public ApiConfiguration build() {
            return new ApiConfiguration(this);
        }
    }
}
