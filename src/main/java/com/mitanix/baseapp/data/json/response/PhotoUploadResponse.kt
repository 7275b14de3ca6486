/*
 * Holds the result of a photo upload: an optional file_id and a required ImageJson image.
 */
package com.mitanix.baseapp.data.json.response

import androidx.annotation.Keep
import com.mitanix.baseapp.data.json.entity.ImageJson
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PhotoUploadResponse(
    val file_id: Long?,
    val image: ImageJson
)
