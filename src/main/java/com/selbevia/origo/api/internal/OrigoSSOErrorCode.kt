package com.selbevia.origo.api.internal

/** Why an SSO login or pass request failed. */
enum class OrigoSSOErrorCode {
    BROWSER_APP_NOT_SUPPORTED, USER_CANCELLED_LOGIN, UNAUTHORIZED, INTERNAL_SERVER_ERROR, UNKNOWN_ERROR
}
