package com.mitanix.component_access.data.json.request

import com.squareup.moshi.Json

/** The image (already uploaded) that becomes the user's access photo. */
data class UpdateUserAcsPhotoRequestJson(@Json(name = "image_id") val imageId: String)
