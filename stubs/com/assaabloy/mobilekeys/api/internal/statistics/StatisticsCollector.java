// Stand-in for the mobile-keys SDK's statistics collector (outside code the first commit lacks): keeps the recorded events.
package com.assaabloy.mobilekeys.api.internal.statistics;

import java.util.ArrayList;
import java.util.List;

public class StatisticsCollector {
    private final List<StatisticsEvent> events = new ArrayList<>();

    public void record(StatisticsEvent event) {
        events.add(event);
    }

    public void recordUninstall() {
        events.add(new StatisticsEvent(StatisticsEvent.StatisticsKind.UNINSTALL));
    }

    public List<StatisticsEvent> getEvents() {
        return events;
    }
}
