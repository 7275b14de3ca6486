/*
 * Gives role names to two shared dimension resource ids.
 */
package resources

import eu.sharry.swp.lexington420.R

/** The wallet card's sizes. */
object DimenIds {
    const val labelTopPadding = R.dimen.spacing_medium
    const val generatedCardSize = R.dimen.card_padding_start
}
