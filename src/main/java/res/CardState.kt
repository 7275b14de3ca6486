package res

import eu.sharry.swp.lexington420.R

/** Layouts of the access component's screens. */
object CardState {
    val fragmentParkingCustomRelease = R.layout.fragment_parking_custom_release
}
