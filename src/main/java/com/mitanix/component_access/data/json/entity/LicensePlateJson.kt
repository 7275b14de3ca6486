package com.mitanix.component_access.data.json.entity

import com.squareup.moshi.Json

/** A licence plate of the user; the active one is used at the parking gate. */
data class LicensePlateJson(
    val id: String?,
    @Json(name = "license_plate") val licensePlate: String?,
    val active: Boolean?,
    val default: Boolean? = null,
)
