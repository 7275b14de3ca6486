package booking.res

import booking.R

/** The booking screens' button labels. */
object Strings {
    val primaryActionLabel = R.string.booking_primary_action
    val secondaryActionLabel = R.string.booking_secondary_action
}
