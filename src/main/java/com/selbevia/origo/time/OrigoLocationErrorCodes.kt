package com.selbevia.origo.time

import com.polestar.naosdk.api.external.NAOERRORCODE

/** Errors the positioning session reports to its store: a sensor to switch on, or a positioning SDK error. */
enum class OrigoLocationErrorCodes {
    ORIGO_LOCATION_WIFI_ON_REQUIRED,
    ORIGO_LOCATION_BLE_ON_REQUIRED,
    ORIGO_LOCATION_GPS_ON_REQUIRED,
    ORIGO_LOCATION_COMPASS_CALIBRATION_REQUIRED,
    ORIGO_LOCATION_POSITIONING_ERROR;

    companion object {
        /** The code for a positioning SDK error (`args[0]` is its NAOERRORCODE). */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, salt: Int): Any? {
            args[0] as NAOERRORCODE
            return ORIGO_LOCATION_POSITIONING_ERROR
        }
    }
}
