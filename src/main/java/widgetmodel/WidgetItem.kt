/*
 * Defines the sealed set of items a widget card is bound from, each subclass wrapping one domain
 * value, along with the plain value classes those items carry. Because the set is sealed, the
 * adapter's typeOf can map every item to a kind exhaustively.
 */
package widgetmodel

import com.mitanix.baseapp.domain.entity.Company
import com.mitanix.baseapp.domain.entity.Image
import com.mitanix.baseapp.domain.entity.User
import com.mitanix.component_access.domain.entity.Availability
import com.mitanix.component_access.domain.entity.Parking
import com.mitanix.component_booking.data.json.response.Booking
import com.mitanix.component_what_now.domain.entity.WhatNow
import org.joda.time.DateTime

/** The items that a widget's card is bound from, one kind per card. */
sealed class WidgetItem {
    data class AboutCard(val value: About) : WidgetItem()
    data class AboutPhoto(val value: Place) : WidgetItem()
    data class WhatNowItem(val value: WhatNow) : WidgetItem()
    data class AvailabilityItem(val value: Availability) : WidgetItem()
    data class BookingItem(val value: Booking) : WidgetItem()
    data class CompanyItem(val value: Company) : WidgetItem()
    data class DateInterval(val content: Interval) : WidgetItem()
    /**
     * Its elements are themselves items, which map to a different kind from the gallery that holds
     * them.
     */
    data class Gallery(val items: List<GalleryItem>) : WidgetItem()
    /**
     * The image may be absent.
     */
    data class GalleryItem(val image: Image?) : WidgetItem()
    data class InfoCard(val content: Info) : WidgetItem()
    data class ParkingItem(val value: Parking) : WidgetItem()
    data class PhotoText(val content: Content) : WidgetItem()
    data class UserProfile(val user: User) : WidgetItem()

    /** The building's about text. */
    data class About(val card: Card)
    /**
     * Header, content and image list are all nullable, so the card binding them has to cope with
     * each one missing.
     */
    data class Card(val header: String?, val content: String?, val images: List<Image>?)
    data class Content(val images: List<Image>?, val title: String?, val subtitle: String?)
    /**
     * Only location and tags are required, and the tag list can be empty.
     */
    data class Place(val name: String?, val images: List<Image>?, val location: Location, val content: List<Tag>)
    data class Location(val iconResId: Int?)
    data class Tag(val value: String)
    data class Interval(val title: String?, val interval: DateTime?)
    data class Info(val details: Content?, val period: Period)
    /**
     * from is required while to may be null, leaving the period open-ended, as the lunch menu item
     * in the widget tests is.
     */
    data class Period(val from: DateTime, val to: DateTime?)
}
