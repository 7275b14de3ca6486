package com.mitanix.component_booking.data.json.entity

import com.squareup.moshi.Json
import org.joda.time.DateTimeZone

/** A bookable asset (desk, room, ...); its site's timezone is looked up after it arrives. */
data class BookingAsset(
    val id: String,
    val name: String?,
    @Json(name = "site_id") val siteId: String?,
    val location: Location? = null,
    val images: List<AssetImage>? = null,
    @Json(name = "is_single_instance") val isSingleInstance: Boolean = true,
    @Json(name = "instance_counts") val instanceCounts: InstanceCounts? = null,
) {
    @Transient
    var siteTimezone: DateTimeZone? = null
}

data class Location(val name: String?)

/** How many of an asset's instances are free. */
data class InstanceCounts(val free: Int?)

/** An asset's picture: a file stored on the server. */
data class AssetImage(val file: FileJson?)

data class FileJson(val id: String?, val url: String?)

/** A time range in which an asset instance is occupied. */
data class OccupancyRange(val start: String?, val end: String?)

data class Tag(val id: String?, val name: String?)
