package resources

import eu.sharry.swp.lexington420.R

/** The wallet card's colours. */
object ColorIds {
    const val cardBackground = R.color.card_background_provider
    const val cardText = R.color.card_content
}
