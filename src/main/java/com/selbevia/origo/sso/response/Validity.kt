/*
 * Immutable pair of end and start date-time strings describing a validity period.
 */
package com.selbevia.origo.sso.response

data class Validity(val endDateTime: String, val startDateTime: String) {
}
