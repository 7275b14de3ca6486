package resources

import eu.sharry.swp.lexington420.R

/** The widget cards' art. */
object DrawableRes {
    const val aboutPlaceholder = R.drawable.placeholder_building
}
