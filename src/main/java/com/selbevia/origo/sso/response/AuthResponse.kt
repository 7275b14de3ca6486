package com.selbevia.origo.sso.response

import com.selbevia.origo.api.internal.OrigoSSOErrorCode

/** The result of a failed SSO login. */
data class AuthResponse(val errorCode: OrigoSSOErrorCode)
