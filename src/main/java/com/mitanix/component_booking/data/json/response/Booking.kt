package com.mitanix.component_booking.data.json.response

/** A booking of an asset (or one of its instances), from and to (ISO-8601). */
data class Booking(
    val id: String,
    var bookingAsset: BookingAsset?,
    var assetInstance: AssetInstance?,
    val fromDate: String,
    val toDate: String,
) {
    data class BookingAsset(val name: String?, val location: Location?, val images: List<AssetImage>?, val isSingleInstance: Boolean?)
    data class Location(val name: String?)
    data class AssetImage(val file: File?)
    data class AssetInstance(val name: String?)
    data class File(val id: String?, val url: String?)
}
