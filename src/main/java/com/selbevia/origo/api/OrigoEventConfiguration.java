package com.selbevia.origo.api;

/** The SDK layer's event parameters: the custom event value set by the app. */
public final class OrigoEventConfiguration implements OrigoEventParameters {
    private final Short customEventValue;

    private OrigoEventConfiguration(Short customEventValue) {
        this.customEventValue = customEventValue;
    }

    @Override
    public Short customEventValue() {
        return customEventValue;
    }

    public static final class OrigoEventConfigurationBuilder {
        private Short customEventValue;

        public OrigoEventConfigurationBuilder withCustomEventValue(Short customEventValue) {
            this.customEventValue = customEventValue;
            return this;
        }

        public OrigoEventParameters build() {
            return new OrigoEventConfiguration(customEventValue);
        }
    }
}
