package com.mitanix.component_access.domain.entity

/** A parking reservation: its space in a parking lot, its kind and its time (ISO-8601), and how much of it has passed (%). */
data class Parking(
    val progress: Int?,
    val parkingLot: ParkingLot,
    val spaceName: String,
    val type: ParkingReservationType,
    val startTime: String,
    val endTime: String?,
) {
    data class ParkingLot(val location: Location?)
    data class Location(val name: String)
}

enum class ParkingReservationType { EMPLOYEE_LONG_TERM, EMPLOYEE_SHORT_TERM, VISITOR }
