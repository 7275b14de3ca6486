package res

import eu.sharry.swp.lexington420.R

/** Colours of the access cards (colour resources, as the callers use them). */
object Drawables {
    val notGrantedCardColor = R.color.card_not_granted
    val headerColor = R.color.card_header
}
