package com.selbevia.origo.api.internal

/** Why an SSO login or pass request failed. */
enum class OrigoSSOErrorCode {
    BROWSER_APP_NOT_SUPPORTED, USER_CANCELLED_LOGIN, UNAUTHORIZED, INTERNAL_SERVER_ERROR, UNKNOWN_ERROR;

    companion object {
        /** The error for a refused request by its HTTP code; the server's sub-status codes name no case of their own. */
        @JvmStatic
        fun getOrigoSSOErrorCode(httpCode: Int, subStatusCode: String): OrigoSSOErrorCode = when (httpCode) {
            401 -> UNAUTHORIZED
            500 -> INTERNAL_SERVER_ERROR
            else -> UNKNOWN_ERROR
        }
    }
}
