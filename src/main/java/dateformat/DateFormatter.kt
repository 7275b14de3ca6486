package dateformat

import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

/** Dates as the backend's query parameters take them (ISO 8601 with offset). */
object DateFormatter {
    fun format(dateTime: DateTime): String = ISODateTimeFormat.dateTimeNoMillis().print(dateTime)
}
