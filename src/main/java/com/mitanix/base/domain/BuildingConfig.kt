package com.mitanix.base.domain

import eu.sharry.swp.lexington420.R

/** The building this app is made for: its name, its pictures and which variants of the art it uses. */
object BuildingConfig {
    val buildingName = "Lexington 420"
    val hasAlternateBadge = false
    val hasAlternateGalleryImage = false

    enum class BuildingImageType { BUILDING_LOGO_ABOUT, GALLERY, DASHBOARD }

    /** The bundled picture of [type]. */
    fun getBuildingImage(type: BuildingImageType): Int = when (type) {
        BuildingImageType.BUILDING_LOGO_ABOUT -> R.drawable.placeholder_logo
        BuildingImageType.GALLERY, BuildingImageType.DASHBOARD -> R.drawable.placeholder_building
    }
}
