package com.mitanix.library_access.data.json.response

import com.mitanix.library_access.domain.entity.CardStatusType
import com.mitanix.library_access.domain.entity.CardSubtype
import com.mitanix.library_access.domain.entity.CardType
import com.squareup.moshi.Json

/** A badge (the user's access credential) with the cards issued for it. */
data class BadgeDataJson(
    val id: String?,
    @Json(name = "card_number") val cardNumber: String? = null,
    val state: CardStatusType? = null,
    val type: CardType? = null,
    val subtype: CardSubtype? = null,
    val cards: List<CardJson>? = null,
)

/** One card of a badge; also the items of the user's card list. */
data class CardJson(
    val id: String?,
    val type: CardType? = null,
    val state: CardStatusType? = null,
    val device: DeviceJson? = null,
    @Json(name = "destination_id") val destinationId: String? = null,
)

data class DeviceJson(val id: String?)

/** PIN rule of a card format. */
data class Pin(val required: Boolean?, val length: Int?)
