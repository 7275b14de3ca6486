/*
 * Defines two tracking events, a card tap and an open on web, each with a fixed contract name.
 */
package analytics.events

import analytics.TrackingEventContract

sealed class TrackingEvent(override val name: String) : TrackingEventContract {

    data object CardTap : TrackingEvent("CardTap")

    data object OpenWeb : TrackingEvent("OpenOnWeb")

}
