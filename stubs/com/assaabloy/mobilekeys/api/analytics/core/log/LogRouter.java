package com.assaabloy.mobilekeys.api.analytics.core.log;

/** Stand-in for the mobile-keys SDK's analytics router (not in the first commit): the sink AnalyticsLocator creates. */
public class LogRouter implements AnalyticsSyncHost {
    public LogRouter() {
    }
}
