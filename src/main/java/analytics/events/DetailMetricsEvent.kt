/*
 * Defines the single detail metrics event, whose contract name is "Metrics_Detail".
 */
package analytics.events

import analytics.DetailContract

sealed class DetailMetricsEvent(override val name: String) : DetailContract {

    data object MetricsDetail : DetailMetricsEvent("Metrics_Detail")

}
