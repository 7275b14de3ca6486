package utils

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/** This date-time's date as the phone shows a date (medium). */
fun DateTime.formatDate(): String = DateTimeFormat.mediumDate().print(this)

/** This date-time's time of day as the phone shows a time (short). */
fun DateTime.formatTime(): String = DateTimeFormat.shortTime().print(this)

/** Whether [other] falls on the same calendar day (in this date-time's zone). */
fun DateTime.isSameDay(other: DateTime): Boolean = toLocalDate() == other.withZone(zone).toLocalDate()
