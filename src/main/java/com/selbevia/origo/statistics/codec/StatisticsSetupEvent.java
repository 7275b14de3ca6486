package com.selbevia.origo.statistics.codec;

import com.selbevia.origo.statistics.StatisticsEventBase;

/** Statistics event: the endpoint was set up (personalized). */
public final class StatisticsSetupEvent extends StatisticsEventBase {
    public StatisticsSetupEvent() {
        super(EventType.ENDPOINT_SETUP);
    }
}
