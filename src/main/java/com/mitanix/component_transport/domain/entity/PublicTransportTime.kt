package com.mitanix.component_transport.domain.entity

import org.joda.time.DateTime

/** One departure near the building: its line, where it goes and when it leaves. */
data class PublicTransportTime(val line: String, val destination: String, val departure: DateTime)
