// Stand-in for the mobile-keys SDK's UPDATE statistics event (outside code the first commit lacks).
package com.assaabloy.mobilekeys.api.internal.statistics;

public class UpdateEvent extends StatisticsEvent {
    public UpdateEvent() {
        super(StatisticsKind.UPDATE);
    }
}
