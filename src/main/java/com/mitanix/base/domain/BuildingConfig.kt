package com.mitanix.base.domain

import eu.sharry.swp.lexington420.R
import za.AppContextHolder

/** The building this app is built for. */
object BuildingConfig {
    /** Whether the building's doors open over BLE for every user (else per card provider). */
    fun isBleAccessEnabled(): Boolean = AppContextHolder.getContext().resources.getBoolean(R.bool.building_ble_access_enabled)
}
