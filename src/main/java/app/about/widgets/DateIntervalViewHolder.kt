/*
 * Shows the title and the formatted interval of the first DateInterval item in the list.
 */
package app.about.widgets

import about.R
import android.view.View
import android.widget.TextView
import dateformatting.DateTextFormatter
import widgetadapter.HeaderClick
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel

class DateIntervalViewHolder(item: View) : BaseWidgetHolder(item) {

    private val titleText = item.findViewById<TextView>(R.id.txt_title)
    private val valueText = item.findViewById<TextView>(R.id.txt_subtitle)
    private val intervalText = item.findViewById<TextView>(R.id.txt_details)

    override fun bind(widget: WidgetModel, data: List<WidgetItem>, onHeaderClickListener: (HeaderClick) -> Unit) {
        // Throws on an empty list, and the cast throws when the first item is not a DateInterval.
        val infoCard = (data.first() as WidgetItem.DateInterval).content

        valueText.text = infoCard.title
        // The interval goes through formatInterval, then that result goes through format; a null
        // interval skips both steps and clears the text.
        intervalText.text = infoCard.interval?.let {
            DateTextFormatter.formatInterval(
                startDate = it,
                context = intervalText.context
            )
        }?.let {
            DateTextFormatter.format(
                dateText = it,
                context = intervalText.context
            )
        }
    }
}
