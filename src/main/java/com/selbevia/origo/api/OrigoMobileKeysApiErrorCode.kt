package com.selbevia.origo.api

/** Result of an SDK server request, from its HTTP status (-1: no answer). */
enum class OrigoMobileKeysApiErrorCode {
    ORIGO_NO_ERROR,
    ORIGO_NETWORK_ERROR,
    ORIGO_SERVER_ERROR,
    PROVISIONING_FAILED;

    companion object {
        @JvmStatic
        fun origoApiErrorCode(code: Int): OrigoMobileKeysApiErrorCode = when (code) {
            -1 -> ORIGO_NETWORK_ERROR
            in 200..299 -> ORIGO_NO_ERROR
            else -> ORIGO_SERVER_ERROR
        }

        @JvmStatic
        fun origoApiErrorCodeForIsAppNameValid(code: Int) = origoApiErrorCode(code)

        @JvmStatic
        fun origoApiErrorCodeForRedeemIssuanceToken(code: Int) = origoApiErrorCode(code)

        @JvmStatic
        fun origoApiErrorCodeForReaderPSNs(code: Int) = origoApiErrorCode(code)
    }
}
