package com.mitanix.baseapp.domain.entity

import com.mitanix.base.domain.BuildingConfig

/** An image: one stored on the server (id, url, fallbackUrl) or one bundled with the app (drawableUri). */
data class Image(val id: String? = null, val url: String? = null, val drawableUri: String? = null, val fallbackUrl: String? = null) {
    companion object {
        fun fromBuildingImageType(type: BuildingConfig.BuildingImageType) = Image(
            id = type.name,
            drawableUri = "android.resource://eu.sharry.swp.lexington420/${BuildingConfig.getBuildingImage(type)}"
        )
    }
}
