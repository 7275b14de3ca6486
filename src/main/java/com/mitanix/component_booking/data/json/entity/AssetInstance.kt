/*
 * Asset instance record read from JSON: id and name are required; rank, tags and assetId default
 * to null.
 */
package com.mitanix.component_booking.data.json.entity

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class AssetInstance(val id: String, val name: String, val rank: Int? = null, val tags: List<Tag>? = null,
                         @Json(name = "asset_id") val assetId: String? = null) {

}
