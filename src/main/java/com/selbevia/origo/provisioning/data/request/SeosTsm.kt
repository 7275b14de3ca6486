package com.selbevia.origo.provisioning.data.request

/** The card-TSM part of a provisioning request. */
data class SeosTsm(val type: String)
