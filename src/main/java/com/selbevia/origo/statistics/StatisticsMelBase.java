package com.selbevia.origo.statistics;

import java.util.LinkedHashMap;
import java.util.Map;

/** Base of the MEL statistics events: a type and its labelled values, in order. */
public abstract class StatisticsMelBase extends StatisticsMelEvent {
    @SafeVarargs
    protected StatisticsMelBase(StatisticsMelEvent.EventType eventType, Map.Entry<String, String>... entries) {
        super(eventType, new LinkedHashMap<>());
        for (Map.Entry<String, String> entry : entries) {
            getEntries().put(entry.getKey(), entry.getValue());
        }
    }
}
