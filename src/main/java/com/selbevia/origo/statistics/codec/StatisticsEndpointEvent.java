package com.selbevia.origo.statistics.codec;

import com.selbevia.origo.statistics.StatisticsMelBase;

/** MEL statistics event: the endpoint was set up (personalized). */
public final class StatisticsEndpointEvent extends StatisticsMelBase {
    public StatisticsEndpointEvent() {
        super(EventType.ENDPOINT);
    }
}
