package com.mitanix.component_access.domain.entity

import com.squareup.moshi.Json
import eu.sharry.swp.lexington420.R

/** How a message card looks, by what it tells (it is the card's [CardStyle]). */
enum class MessageType(override val color: Int) : CardStyle {
    Error(R.color.card_message_error), Warning(R.color.card_message_warning), Info(R.color.card_message_info)
}

/** A button on a message card: its label, optional icon and icon side, and what it does. */
data class ActionItem(
    val label: Int,
    val icon: Int? = null,
    val iconGravity: Int? = null,
    val onClick: () -> Unit,
)

/** A warning or setup card on the access screen; its text is a string resource, an AnnotatedString or a String. */
data class CardMessage(
    val type: CardStyle,
    val text: Any,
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
