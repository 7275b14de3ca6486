package cardcontent

import com.mitanix.component_access.domain.entity.ActionItem
import com.mitanix.library_access.domain.entity.CardProvider

/** What a card on the access screen carries. */
object CardContent {
    /** A message card of a provider's card, with the actions it offers. */
    data class ActionCardData(val cardProvider: CardProvider, val actions: List<ActionItem>?)
}
