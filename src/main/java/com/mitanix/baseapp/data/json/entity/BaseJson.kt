/*
 * Moshi maps the backend's user JSON onto these classes, and @Json gives the snake_case key where
 * it differs from the property name. UserJson.toEntity then builds the app's User from them.
 */
package com.mitanix.baseapp.data.json.entity

import com.mitanix.baseapp.domain.entity.Company
import com.mitanix.baseapp.domain.entity.Image
import com.mitanix.baseapp.domain.entity.User
import com.mitanix.baseapp.domain.entity.UserPermissions
import com.mitanix.baseapp.domain.entity.VirtualCardRequestStatus
import com.mitanix.library_access.domain.entity.CardProvider
import com.squareup.moshi.Json

/** The user as the backend sends them. */
data class UserJson(
    val id: String,
    val name: String?,
    @Json(name = "first_name") val firstName: String?,
    @Json(name = "card_provider") val cardProvider: CardProvider?,
    val approved: Boolean?,
    val permissions: PermissionsJson?,
    @Json(name = "acs_id") val acsId: String? = null,
    @Json(name = "virtual_card_request_status") val virtualCardRequestStatus: VirtualCardRequestStatus? = null,
    val company: CompanyDetailJson? = null,
) {
    /**
     * Permissions become UserPermissions, and the company keeps its name and image with two null
     * values between them. A null permissions or company stays null, and photo is left at its
     * default.
     */
    fun toEntity() = User(id, name, firstName, cardProvider, approved,
        permissions?.let { UserPermissions(it.parking, it.licensePlate) }, acsId = acsId, virtualCardRequestStatus = virtualCardRequestStatus,
        company = company?.let { Company(it.name, null, null, it.image?.let { image -> Image(image.id?.toString(), image.url) }) })
}

data class PermissionsJson(val parking: Boolean?, @Json(name = "license_plate") val licensePlate: Boolean?)

data class CardProviderJson(val id: String?, val provider: CardProvider?, val name: String?)

data class BlackListedDeviceJson(val id: String?, val model: String?, val manufacturer: String?)

data class CompanyDetailJson(val id: String?, val name: String?, val image: ImageJson?)

/**
 * The id is a number here but a string in Image, so toEntity turns 42 into "42" and a missing id
 * into null.
 */
data class ImageJson(val id: Long?, val url: String?, val thumbnail_pattern: String?)
