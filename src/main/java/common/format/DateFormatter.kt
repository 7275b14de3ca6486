package common.format

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

/** How a screen writes dates: a pattern in a zone (the phone's by default). */
class DateFormatter(val pattern: String, val zone: DateTimeZone) {
    fun format(dateTime: DateTime): String = DateTimeFormat.forPattern(pattern).withZone(zone).print(dateTime)

    companion object {
        fun default() = DateFormatter("EEEE d MMMM yyyy", DateTimeZone.getDefault())
    }
}
