package com.mitanix.component_access.domain.entity

import com.squareup.moshi.Json

enum class MessageType { Error, Warning, Info }

/** A button on a message card: its label, optional icon and icon side, and what it does. */
data class ActionItem(
    val text: Int,
    val icon: Int? = null,
    val gravity: Int? = null,
    val onClick: () -> Unit,
)

/** A warning or setup card on the access screen. */
data class CardMessage(
    val type: MessageType,
    val text: Int,
    val hint: Int? = null,
    val actionList: List<ActionItem>?,
    val onDismiss: (() -> Unit)? = null,
)

/** The site's access rules. */
data class SiteSettings(@Json(name = "access_photo") val accessPhoto: AccessPhoto?)

/** Access photo rule; mode "required" makes a photo a condition of access. */
data class AccessPhoto(val mode: String?)

/** The user's access photo. */
data class Photo(val id: String?, val url: String?)
