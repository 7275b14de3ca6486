package com.selbevia.origo.statistics;

import java.util.Arrays;
import java.util.Map;

/** Base of the MEL statistics events: a type and its labelled values. */
public abstract class StatisticsMelBase extends StatisticsMelEvent {
    @SafeVarargs
    protected StatisticsMelBase(StatisticsMelEvent.EventType eventType, Map.Entry<String, String>... entries) {
        super(eventType, Arrays.asList(entries));
    }
}
