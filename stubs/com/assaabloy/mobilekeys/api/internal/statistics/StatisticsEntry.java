// Stand-in for the mobile-keys SDK's statistics record with named values (outside code the first commit lacks).
package com.assaabloy.mobilekeys.api.internal.statistics;

import java.util.Arrays;
import java.util.List;
import kotlin.Pair;

public class StatisticsEntry extends StatisticsEvent {
    private final List<Pair<String, ?>> values;

    @SafeVarargs
    public StatisticsEntry(StatisticsKind kind, Pair<String, ?>... values) {
        super(kind);
        this.values = Arrays.asList(values);
    }

    public List<Pair<String, ?>> getValues() {
        return values;
    }
}
