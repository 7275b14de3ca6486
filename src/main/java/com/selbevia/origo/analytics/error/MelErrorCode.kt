package com.selbevia.origo.analytics.error

/** The event tracker's outcome codes, each with its message. */
enum class MelErrorCode(val message: String) {
    ALL_OK("OK"),
    MEL_INVALID_APP_ID("The app id is blank"),
    MEL_INVALID_API_KEY("The API key is blank"),
    MEL_INVALID_INVITATION_CODE("The invitation code is blank"),
    MEL_INVALID_BATCH_LIMIT("The batch limit must be 1 to 50"),
    MEL_INVALID_RETRY_LIMIT("The retry limit must be 0 to 5"),
    MEL_INVALID_BATCH_SYNC_INTERVAL("The batch sync interval must be 1 s to 1 h"),
    MEL_INVALID_DATA_STORAGE_LIMIT("The data storage limit must be 1 to 1000"),
    MEL_INVALID_DATA_STORAGE_TIME_LIMIT("The data storage time limit must be 1 s to 372 days"),
    MEL_NETWORK_NOT_AVAILABLE("No network"),
    MEL_LOGIN_FAILED("Login failed"),
    MEL_REGISTRATION_FAILED("Registration failed"),
}
