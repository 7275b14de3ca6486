/*
 * Resource ids of the views in the widget card layouts, named by the role each view plays. Code
 * can then look a view up by what it shows rather than by its layout id.
 */
package resources

import eu.sharry.swp.lexington420.R

/** The widget cards' views, by what they show. */
object ViewIds {
    const val aboutCard = R.id.about_card
    const val headerText = R.id.txt_header
    const val contentText = R.id.txt_content
    const val photoImage = R.id.img_photo
    const val logoImage = R.id.img_logo
    const val placeholderImage = R.id.img_placeholder
    const val iconImage = R.id.img_icon
    const val actionText = R.id.txt_action
    const val cardsTitle = R.id.txt_cards_title
    const val cardsCount = R.id.txt_cards_count
    const val cardProviders = R.id.card_providers
    const val openMapsButton = R.id.btn_open_maps
    const val widgetPager = R.id.view_pager
    const val pagerDots = R.id.dots_indicator
}
