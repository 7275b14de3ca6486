/*
 * Binds a parking reservation widget from the first data item, which must be a ParkingItem. It
 * sets the progress bar from the reservation progress and builds a sentence naming the space and
 * location. Both names are highlighted by searching for them in the formatted text. A status line
 * is chosen by reservation type: long-term shows a plain text or its start date, short-term shows
 * a time range, and any other type shows an empty line.
 */
package app.about.widgets

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.mitanix.component_access.domain.entity.Parking
import com.mitanix.component_access.domain.entity.ParkingReservationType
import widgetadapter.HeaderClick
import dates.formatLocalDate
import dates.toDateTime
import extensions.bindProgress
import formatting.formatForDisplay
import formatting.formatTimeRange
import home.R
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel

class ParkingWidgetHolder(item: View) : BaseWidgetHolder(item) {

    private val titleView = item.findViewById<TextView>(R.id.parking_widget_title)
    private val progressBar = item.findViewById<ProgressBar>(R.id.parking_progress_bar)
    private val primaryText = item.findViewById<TextView>(R.id.title_text)
    private val statusText = item.findViewById<TextView>(R.id.subtitle_text)

    override fun bind(
        widget: WidgetModel,
        data: List<WidgetItem>,
        onHeaderClickListener: Function1<HeaderClick, Unit>
    ) {
        val parking: Parking = (data.first() as WidgetItem.ParkingItem).value
        progressBar.bindProgress(parking.progress)
        val parkingLocationName = parking.parkingLot.location?.name
        val highlightColor = R.color.text_highlight
        // The sentence is formatted first, so span positions below are indexes into this final
        // text, not into the format string.
        val builder = SpannableString(
            primaryText.context.getString(
                R.string.parking_space_at_location,
                parking.spaceName,
                parkingLocationName
            )
        )
        // Highlight the space name and, when known, the location name
        builder.setSpan(
            ForegroundColorSpan(
                primaryText.context.getColor(
                    highlightColor
                )
            ),
            builder.toString().indexOf(parking.spaceName),
            builder.toString().indexOf(parking.spaceName) + parking.spaceName.length,
            0
        )
        // Spans use the first match found by indexOf. For example, a location "Garage" starting at
        // index 8 is coloured from 8 to 14. If the same text occurs earlier, that earlier text is
        // coloured instead.
        if (parkingLocationName != null) {
            builder.setSpan(
                ForegroundColorSpan(
                    primaryText.context.getColor(
                        highlightColor
                    )
                ),
                builder.toString().indexOf(parkingLocationName),
                builder.toString().indexOf(parkingLocationName) + parkingLocationName.length,
                0
            )
        }
        // Assigning the SpannableString keeps the coloured spans on the text view.
        primaryText.text = builder

        statusText.text = when (parking.type) {
            ParkingReservationType.EMPLOYEE_LONG_TERM -> {
                // Once the start has passed the plain long-term text is shown; otherwise the text
                // names the start date.
                if (parking.startTime.toDateTime().isBeforeNow) {
                    statusText.context.getString(
                        R.string.parking_long_term
                    )
                } else {
                    // The start is converted to a local date, so only the day is named, not the
                    // time.
                    val text = statusText.context.getString(
                        R.string.parking_long_term_date,
                        parking.startTime.toDateTime().toLocalDate().formatLocalDate()
                    )
                    text.formatForDisplay(statusText.context)
                }
            }
            ParkingReservationType.EMPLOYEE_SHORT_TERM -> {
                // endTime is nullable and is passed on unchanged, while startTime is always
                // converted.
                val text = statusText.context.formatTimeRange(
                    parking.startTime.toDateTime(),
                    parking.endTime?.toDateTime()
                )
                text.formatForDisplay(statusText.context)
            }
            else -> ""
        }
    }
}
