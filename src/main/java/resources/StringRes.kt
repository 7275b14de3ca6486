package resources

import eu.sharry.swp.lexington420.R

/** The widget cards' texts. */
object StringRes {
    const val navigationAction = R.string.what_now_navigation
}
