package dates

import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

/** [date] as the phone shows a date (medium). */
fun formatDate(date: LocalDate): String = DateTimeFormat.mediumDate().print(date)
