package formatting

import android.content.Context
import eu.sharry.swp.lexington420.R
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/** This text as shown on its own: first letter in upper case (the context's locale). */
fun String.formatForDisplay(context: Context): String =
    replaceFirstChar { it.titlecase(context.resources.configuration.locales[0]) }

/** "date, from – to" (the end's date too when it ends on another day); "from date, time" without an end. */
fun Context.formatTimeRange(start: DateTime, end: DateTime?): String {
    val dateTime = DateTimeFormat.forStyle("MS")
    return when {
        end == null -> getString(R.string.time_range_open, dateTime.print(start))
        end.toLocalDate() == start.toLocalDate() -> getString(R.string.time_range, dateTime.print(start), DateTimeFormat.shortTime().print(end))
        else -> getString(R.string.time_range, dateTime.print(start), dateTime.print(end))
    }
}
