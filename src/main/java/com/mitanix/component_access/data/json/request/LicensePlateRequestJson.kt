package com.mitanix.component_access.data.json.request

import com.squareup.moshi.Json

data class LicensePlateRequestJson(
    @Json(name = "license_plate") val licensePlate: String,
    val default: Boolean?,
)
