package cardtypes

import com.mitanix.library_access.domain.entity.CardProvider

/** What an access card on screen is: a building card, a parking card, or a card of an access provider. */
sealed class CardType(val titleRes: Int? = null) {
    data object Standard : CardType()
    data object Parking : CardType()
    data class Provider(val cardProvider: CardProvider) : CardType()
}
