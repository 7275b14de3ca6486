package com.assaabloy.mobilekeys.api.analytics.core.log;

/** Stand-in for the mobile-keys SDK's analytics sink type (its public API is not in the first commit); no members are called. */
public interface AnalyticsSyncHost {
}
