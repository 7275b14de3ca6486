package com.mitanix.component_booking.data.json.response

import com.mitanix.component_booking.data.json.entity.AssetInstance
import com.mitanix.component_booking.data.json.entity.BookingAsset
import com.squareup.moshi.Json

/** A booking of the user; the asset and instance are joined in after it arrives. */
data class Booking(
    val id: String,
    @Json(name = "asset_id") val assetId: String,
    @Json(name = "instance_id") val instanceId: String?,
    @Json(name = "from_date") val fromDate: String?,
    @Json(name = "to_date") val toDate: String?,
) {
    @Transient
    var bookingAsset: BookingAsset? = null

    @Transient
    var assetInstance: AssetInstance? = null
}
