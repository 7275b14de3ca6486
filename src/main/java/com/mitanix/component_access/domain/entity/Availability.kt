package com.mitanix.component_access.domain.entity

/** How many of the building's places (desks, parking spaces) are free of all. */
data class Availability(val availableCount: Int?, val totalCount: Int?)
