// Stand-in for the mobile-keys SDK's REVOKE statistics event (outside code the first commit lacks).
package com.assaabloy.mobilekeys.api.internal.statistics;

public class RevokeEvent extends StatisticsEvent {
    public RevokeEvent() {
        super(StatisticsKind.REVOKE);
    }
}
