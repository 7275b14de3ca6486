package com.selbevia.origo.network.crypto

/**
 * One positioning report: a fix (kind 1) or a site entry/exit (kind 2/3) with the site, the geofences the
 * device stands in and the reporter's two codes. The element type of [LocationInfo]'s upload.
 */
data class Location2(
    val latitude: Double?,
    val longitude: Double?,
    val altitude: Double?,
    val accuracy: Float?,
    val timestamp: Long,
    val geofenceIds: List<Int>?,
    val siteId: String,
    val readerId: String?,
    val kind: Int,
    val source: Int,
    val code: Int,
) {
    companion object {
        /** The report's latitude (`args[0]` is the report). */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, salt: Int): Double? = (args[0] as Location2).latitude
    }
}
