package com.mitanix.base.domain

import eu.sharry.swp.lexington420.R
import za.AppContextHolder

/** The building this app is built for. */
object BuildingConfig {
    /** The bundled picture of [type] as a URL that image loaders take. */
    fun getBuildingImageUrl(type: BuildingImageType): String =
        "android.resource://${AppContextHolder.getContext().packageName}/${getBuildingImage(type)}"

    /** Whether user photos are shown in a circle (else in a rounded square). */
    fun isCircleUserPhoto(): Boolean = true

    /** Whether the building's doors open over BLE for every user (else per card provider). */
    fun isBleAccessEnabled(): Boolean = AppContextHolder.getContext().resources.getBoolean(R.bool.building_ble_access_enabled)

    val buildingName: String get() = AppContextHolder.getContext().getString(R.string.building_name)

    /** Whether the availability badge has the building's other shape. */
    val hasAlternateBadge: Boolean get() = AppContextHolder.getContext().resources.getBoolean(R.bool.building_alternate_badge)

    /** Whether the gallery's third picture is the building's other one. */
    val hasAlternateGalleryImage: Boolean get() = AppContextHolder.getContext().resources.getBoolean(R.bool.building_alternate_gallery_image)

    enum class BuildingImageType { BUILDING_LOGO_ABOUT, GALLERY, DASHBOARD }

    /** The bundled picture of [type]. */
    fun getBuildingImage(type: BuildingImageType): Int = when (type) {
        BuildingImageType.BUILDING_LOGO_ABOUT -> R.drawable.placeholder_logo
        BuildingImageType.GALLERY, BuildingImageType.DASHBOARD -> R.drawable.placeholder_building
    }
}
