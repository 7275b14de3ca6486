/*
 * Hands out one shared AnalyticsSyncHost, a LogRouter built on the first read of analytics.
 */
package com.assaabloy.mobilekeys.api.analytics.provider

import com.assaabloy.mobilekeys.api.analytics.core.log.AnalyticsSyncHost
import com.assaabloy.mobilekeys.api.analytics.core.log.LogRouter

object AnalyticsLocator {

    /**
     * Default lazy is synchronized, so concurrent first reads still create only one LogRouter.
     */
    private val analyticsLazy = lazy { LogRouter() }

    @JvmStatic
    val analytics: AnalyticsSyncHost get() = analyticsLazy.value
}
