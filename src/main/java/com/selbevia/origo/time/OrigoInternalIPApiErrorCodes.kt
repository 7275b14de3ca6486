package com.selbevia.origo.time

/** Results of the internal-IP pass-status request. */
enum class OrigoInternalIPApiErrorCodes {
    ORIGO_INTERNAL_IP_NO_ERROR,
    ORIGO_INTERNAL_IP_PASS_ACTIVE,
    ORIGO_INTERNAL_IP_PASS_UPDATED,
    ORIGO_INTERNAL_IP_PASS_REVOKED,
    ORIGO_INTERNAL_IP_INVALID_DATE_TIME,
    ORIGO_INTERNAL_IP_NETWORK_ERROR,
    ORIGO_INTERNAL_IP_SERVER_ERROR;

    companion object {
        /** The code for an HTTP status (`args[0]`): -1 no answer, 2xx no error, otherwise a server error. */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, salt: Int): Any? =
            when (args[0] as Int) {
                -1 -> ORIGO_INTERNAL_IP_NETWORK_ERROR
                in 200..299 -> ORIGO_INTERNAL_IP_NO_ERROR
                else -> ORIGO_INTERNAL_IP_SERVER_ERROR
            }
    }
}
