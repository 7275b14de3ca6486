package com.selbevia.origo.statistics;

import java.util.Collections;
import java.util.Map;

/** Base of the statistics events: their type and the parameters sent with it (none unless an event adds some). */
public abstract class StatisticsEventBase extends StatisticsEvent {
    protected StatisticsEventBase(StatisticsEvent.EventType eventType) {
        super(eventType);
    }

    public Map getParameters() {
        return Collections.emptyMap();
    }
}
