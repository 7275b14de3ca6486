// Stand-in for the mobile-keys SDK's ISSUE statistics event (outside code the first commit lacks).
package com.assaabloy.mobilekeys.api.internal.statistics;

public class IssueEvent extends StatisticsEvent {
    public IssueEvent() {
        super(StatisticsKind.ISSUE);
    }
}
