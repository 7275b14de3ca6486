package com.mitanix.component_booking.data.json.entity

import com.squareup.moshi.Json
import org.joda.time.DateTimeZone

/** A bookable asset (desk, room, ...); its site's timezone is looked up after it arrives. */
data class BookingAsset(
    val id: String,
    val name: String?,
    @Json(name = "site_id") val siteId: String?,
) {
    @Transient
    var siteTimezone: DateTimeZone? = null
}

/** A time range in which an asset instance is occupied. */
data class OccupancyRange(val start: String?, val end: String?)

data class Tag(val id: String?, val name: String?)
