package com.selbevia.origo.statistics;

/** Base of the statistics events that carry only their type. */
public abstract class StatisticsEventBase extends StatisticsEvent {
    protected StatisticsEventBase(StatisticsEvent.EventType eventType) {
        super(eventType);
    }
}
