package com.mitanix.component_access.domain.entity

import eu.sharry.swp.lexington420.R

/** The look of a card on the access screen: its background colour (and, for an info card, its icon). */
interface CardStyle {
    val color: Int

    data class CardInfo(override val color: Int, val icon: Int?) : CardStyle
}

/** The two card looks of the wallet card area: plain and accented (the message types they stand for). */
object DispatchContinuation {
    object Standard {
        val DEFAULT: CardStyle = MessageType.Info
    }

    object Accented {
        val DEFAULT: CardStyle = MessageType.Warning
    }
}
