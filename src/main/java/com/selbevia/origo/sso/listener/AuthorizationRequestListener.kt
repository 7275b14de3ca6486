package com.selbevia.origo.sso.listener

import com.selbevia.origo.sso.response.AuthResponse

/** Told how the SSO login in the browser ended. */
interface AuthorizationRequestListener {
    fun onAuthorizationSuccess()
    fun onAuthorizationFailed(response: AuthResponse)
}
