package com.selbevia.origo.statistics;

/** A statistics event with the app's own message. */
public final class StatisticsCustomEvent extends StatisticsEventBase {
    private final String message;

    public StatisticsCustomEvent(String message) {
        super(EventType.CUSTOM);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
