package com.selbevia.origo.sso.listener

import com.selbevia.origo.sso.response.CreatePassResponse

/** Told how a create-pass request ended: the pass's issuance token, or why it failed. */
interface CreatePassRequestListener {
    fun onCreatePassSuccess(issuanceToken: String)
    fun onCreatePassFailed(response: CreatePassResponse)
}
