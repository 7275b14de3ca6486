package com.selbevia.origo.sso.response

import com.selbevia.origo.api.internal.OrigoSSOErrorCode

/** The result of a failed create-pass request. */
data class CreatePassResponse(val errorCode: OrigoSSOErrorCode)
