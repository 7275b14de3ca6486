package analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import events.EventStatus
import tracking.EventAction
import tracking.EventCategory
import tracking.EventLabel

/** Analytics events named by the name they are reported under. */
interface ContentContract { val name: String }

interface DetailContract { val name: String }

interface TrackingEventContract { val name: String }

/** Analytics events named by the context they are reported in. */
interface MetricContract { val context: String }

/** Reports one event: "<category>_<action>" with its status, label and optional values. */
fun FirebaseAnalytics.trackEvent(
    status: EventStatus,
    value: String?,
    category: EventCategory,
    detail: String?,
    action: EventAction,
    label: EventLabel,
) {
    logEvent("${category.name}_${action.name}", Bundle().apply {
        putString("status", status.name)
        putString("label", label.name)
        value?.let { putString("value", it) }
        detail?.let { putString("detail", it) }
    })
}
