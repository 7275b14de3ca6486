/*
 * Defines one metric event, which supplies its contract's context as "metric" rather than a name.
 */
package analytics.events

import analytics.MetricContract

sealed class MetricEvent(override val context: String) : MetricContract {

    data object Metrics : MetricEvent("metric")

}
