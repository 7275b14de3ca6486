/*
 * Defines the single content analytics event, named "ContentEvents", as a sealed hierarchy.
 */
package analytics.events

import analytics.ContentContract

sealed class ContentTrackingEvent(override val name: String) : ContentContract {

    data object Content : ContentTrackingEvent("ContentEvents")

}
