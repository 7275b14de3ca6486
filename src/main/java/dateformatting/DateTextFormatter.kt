package dateformatting

import android.content.Context
import android.text.format.DateUtils
import formatting.formatForDisplay
import org.joda.time.DateTime

/** Dates as the widgets show them. */
object DateTextFormatter {
    /** How far [startDate] is from today, in days ("today", "tomorrow", "in 3 days", or its date). */
    fun formatInterval(startDate: DateTime, context: Context): String? =
        DateUtils.getRelativeTimeSpanString(startDate.millis, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString()

    /** A date text as shown on its own ([formatForDisplay]). */
    fun format(dateText: String, context: Context): String? = dateText.formatForDisplay(context)
}
