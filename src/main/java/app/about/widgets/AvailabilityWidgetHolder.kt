/*
 * Binds an availability widget row from the first data item. It turns the available count over the
 * total count into a whole percent and maps that into one of three bands. Each band gives a colour
 * and a state text. The badge shows the raw available count, tinted with the band colour, on a
 * drawable chosen by a build flag.
 */
package app.about.widgets

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import colors.resolveColor
import com.mitanix.base.domain.BuildingConfig
import com.mitanix.component_access.domain.entity.Availability
import widgetadapter.HeaderClick
import home.R
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel

class AvailabilityWidgetHolder(item: View) : BaseWidgetHolder(item) {

    private val rootView: View = item
    private val titleView = item.findViewById<TextView>(R.id.title_text)
    private val stateText = item.findViewById<TextView>(R.id.subtitle_text)
    private val badgeView = item.findViewById<TextView>(R.id.instance_occupy_badge)

    override fun bind(
        widget: WidgetModel,
        data: List<WidgetItem>,
        onHeaderClickListener: Function1<HeaderClick, Unit>
    ) {
        // Expects a non-empty list whose first item is an AvailabilityItem: first() throws on an
        // empty list, and the cast throws on any other item type.
        val availability: Availability = (data.first() as WidgetItem.AvailabilityItem).value
        val occupyHalfWrapper = rootView.findViewById<ConstraintLayout>(R.id.availability_upper_layout)
        // Removes any click listener left on the upper layout, so that area does not react to
        // taps.
        occupyHalfWrapper.setOnClickListener(null)
        // Share of available units in percent, 0 when a count is missing
        val occupied = availability.totalCount?.run {
            availability.availableCount?.toFloat()?.div(
                toFloat()
            )
        }?.times(
            100
        )?.toInt() ?: 0
        // Bands: 0 or below is none, 1 to 24 is low, 25 and up is high. For example, 3 of 12 gives
        // 25 (high), and 2 of 12 gives 16 after truncation (low). A zero total with a non-zero
        // count gives Infinity, which toInt turns into Int.MAX_VALUE (high). Zero over zero gives
        // NaN, which becomes 0 (none).
        val (color, textResourceId) = when {
            occupied <= 0 -> R.color.availability_none to R.string.availability_state_none
            occupied < 25 -> R.color.availability_low to R.string.availability_state_low
            else -> R.color.availability_high to R.string.availability_state_high
        }

        stateText.setText(textResourceId)
        val colorInt = itemView.context.getColor(color)
        stateText.setTextColor(stateText.context.resolveColor(color))
        badgeView.setBackgroundResource(
            if(BuildingConfig.hasAlternateBadge) R.drawable.occupancy_badge_alternate
            else R.drawable.occupancy_badge
        )
        badgeView.backgroundTintList = ColorStateList.valueOf(colorInt)
        // A null available count sets null text, so the badge shows nothing.
        badgeView.text = availability.availableCount?.toString()
    }
}
