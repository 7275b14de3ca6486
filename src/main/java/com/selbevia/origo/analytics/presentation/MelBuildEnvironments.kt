package com.selbevia.origo.analytics.presentation

/** The analytics server of each build environment: base URL and certificate pin (the SDK's server: not written). */
enum class MelBuildEnvironments(val baseUrl: String, val sslCertificatePin: String) {
    PROD("", ""),
}
