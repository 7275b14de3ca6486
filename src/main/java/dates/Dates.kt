package dates

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

/** This ISO-8601 date-time (as the server sends it) as a date-time in the phone's zone. */
fun String.toDateTime(): DateTime = DateTime.parse(this).withZone(DateTimeZone.getDefault())

/** This ISO-8601 date-time as the phone shows a date and time (medium date, short time); none stays none. */
fun String?.formatDateTime(): String? = this?.let { DateTimeFormat.forStyle("MS").print(it.toDateTime()) }

/** This date as the phone shows a date (medium). */
fun LocalDate.formatLocalDate(): String = DateTimeFormat.mediumDate().print(this)
