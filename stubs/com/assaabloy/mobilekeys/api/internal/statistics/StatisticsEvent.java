// Stand-in for the mobile-keys SDK's statistics event (outside code the first commit lacks): its kind.
package com.assaabloy.mobilekeys.api.internal.statistics;

public class StatisticsEvent {
    public enum StatisticsKind {
        TAGGED_VALUE,
        ISSUE,
        UPDATE,
        REVOKE,
        UNINSTALL
    }

    private final StatisticsKind kind;

    public StatisticsEvent(StatisticsKind kind) {
        this.kind = kind;
    }

    public StatisticsKind getKind() {
        return kind;
    }
}
