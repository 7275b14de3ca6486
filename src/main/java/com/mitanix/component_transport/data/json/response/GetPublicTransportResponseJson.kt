package com.mitanix.component_transport.data.json.response

import com.squareup.moshi.Json

/** The next public-transport departures near the building. */
data class GetPublicTransportResponseJson(val data: List<PublicTransportJson>?)

data class PublicTransportJson(val line: String?, val destination: String?, @Json(name = "departure") val departure: String?)
