package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.analytics.AnalyticsConfiguration;
import environment.Environment;
import network.NetworkParameters;
import network.NetworkParametersBuilder;
import nfc.policy.ConfiguredNfcParameters;
import nfc.policy.ExtendedNfcParameters;

/**
 * HID Origo configuration. Using the options in this class a developer can customize the API's
 * behavior.
 * <p>
 * See {@link OrigoApiConfigurationBuilder} for available options.
 */
public class OrigoApiConfiguration {

    private final ApiConfiguration apiConfiguration;
    private final ExtendedNfcParameters nfcParameters;
    private final OrigoEventParameters eventParameters;
    private final NetworkParameters networkParameters;

    /**
     * Create configuration with the provided configuration object.
     */
    OrigoApiConfiguration(ApiConfiguration apiConfiguration) {
        this.apiConfiguration = apiConfiguration;
        // The cast holds because the builder only ever sets ExtendedNfcParameters. A wrapped
        // configuration whose NFC parameters are another type fails here with ClassCastException.
        this.nfcParameters = (ExtendedNfcParameters) apiConfiguration.nfcParameters();
        // Only the custom event value is carried into the new Origo event configuration. Any other
        // event settings in the wrapped configuration are not copied.
        eventParameters = new OrigoEventConfiguration.OrigoEventConfigurationBuilder().withCustomEventValue(
                apiConfiguration.eventParameters().customEventValue()).build();
        // Rebuilt from the wrapped configuration with just the connection and packet timeouts.
        // getNetworkConfiguration returns this copy, not the wrapped object.
        networkParameters = new NetworkParametersBuilder.NetworkParametersBuilderCore().withConnectionTimeout(
                apiConfiguration.networkParameters().connectionTimeout())
                                                                                        .withPacketTimeout(
                                                                                                apiConfiguration.networkParameters()
                                                                                                                .packetTimeout())
                                                                                        .build();
    }

    /**
     * Returns configuration for analytics functionality.
     *
     * @return Analytics configuration
     */
    public AnalyticsConfiguration getAnalyticsConfiguration() {
        return apiConfiguration.analyticsConfiguration();
    }

    /**
     * Returns description of application.
     *
     * @return description of application
     */
    public String getApplicationDescription() {
        return apiConfiguration.applicationDescription();
    }

    /**
     * Returns application identifier.
     *
     * @return application id
     */
    public String getApplicationId() {
        return apiConfiguration.applicationId();
    }

    /**
     * Returns application identifier attached to notification message
     *
     * @return application identifier
     */
    public String getAppIdForNotification() {
        return apiConfiguration.appIdForNotification();
    }

    /**
     * Get the current environment.
     */
    public Environment getEnvironment() {
        // Throws ClassCastException if the wrapped environment is not an Environment.
        return (Environment) apiConfiguration.environment();
    }

    /**
     * Get the network configuration options.
     */
    public NetworkParameters getNetworkConfiguration() {
        return networkParameters;
    }

    /**
     * Get the NFC configuration options.
     */
    public ExtendedNfcParameters getNfcParameters() {
        return nfcParameters;
    }

    /**
     * Builder for configuration object.
     */
    public static class OrigoApiConfigurationBuilder {

        /**
         * Every with* call writes into this one inner builder, so calling build again reuses all
         * earlier settings.
         */
        private final ApiConfiguration.Builder configurationBuilder = new ApiConfiguration.Builder();

        private ExtendedNfcParameters nfcParameters;

        /**
         * Build the configured {@link OrigoApiConfiguration}.
         *
         * @return {@link OrigoApiConfiguration}
         */
        public OrigoApiConfiguration build() {
            // Defaults are applied only when no NFC parameters were set, or null was passed. They
            // must reach the inner builder before it builds, so the constructor always reads
            // ExtendedNfcParameters.
            if (nfcParameters == null) {
                withNfcParameters(new ConfiguredNfcParameters.ConfigBuilder().setAttemptNfcWithScreenOff(
                        true).build2());
            }
            // Build the client configuration
            return new OrigoApiConfiguration(configurationBuilder.build());
        }

        /**
         * Sets description of application.
         *
         * @param applicationDescription Description of application
         * @return Current builder
         */
        public OrigoApiConfigurationBuilder withApplicationDescription(
                String applicationDescription) {
            configurationBuilder.setApplicationDescription(applicationDescription);
            return this;
        }

        /**
         * Sets application identifier.
         *
         * @param applicationId Application identifier
         * @return Current builder
         */
        public OrigoApiConfigurationBuilder withApplicationId(String applicationId) {
            configurationBuilder.setApplicationId(applicationId);
            return this;
        }

        /**
         * Sets developer-provided NFC Configuration. If not configured, default parameters are used
         *
         * @param nfcParameters NFC configuration
         * @return Current builder
         */
        public OrigoApiConfigurationBuilder withNfcParameters(
                final ExtendedNfcParameters nfcParameters) {
            // Kept locally only so build() can tell whether the caller supplied parameters. The
            // inner builder's copy is what the configuration actually reads.
            this.nfcParameters = nfcParameters;
            configurationBuilder.setNfcParameters(nfcParameters);
            return this;
        }
    }
}
