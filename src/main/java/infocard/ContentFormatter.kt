package infocard

import org.joda.time.format.DateTimeFormat
import widgetmodel.WidgetItem

/** An info card's period as text: "from – to", or its first day only. */
object ContentFormatter {
    fun format(period: WidgetItem.Period): String {
        val date = DateTimeFormat.mediumDate()
        return period.to?.let { "${date.print(period.from)} – ${date.print(it)}" } ?: date.print(period.from)
    }
}
