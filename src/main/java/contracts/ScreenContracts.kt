package contracts

import detail.DetailContract

/** The app bar of each detail screen. */
object ScreenContracts {
    val ParkingCustomRelease = DetailContract(backEnabled = true)
}
