/*
 * Two linear searches over a badge list. Each returns the first match in list order, or null when
 * nothing matches, including when the list is empty.
 */
package app.wallet

import com.mitanix.library_access.data.json.response.BadgeDataJson
import com.mitanix.library_access.domain.entity.CardSubtype
import com.mitanix.library_access.domain.entity.CardType

/** Finds a badge in the backend's list. */
object BadgeLookup {
    fun findById(badges: List<BadgeDataJson>, id: String): BadgeDataJson? = badges.firstOrNull { it.id == id }

    /**
     * A badge matches only when both its type and its subtype are equal to the arguments.
     */
    fun findByType(badges: List<BadgeDataJson>, type: CardType, subtype: CardSubtype): BadgeDataJson? =
        badges.firstOrNull { it.type == type && it.subtype == subtype }
}
