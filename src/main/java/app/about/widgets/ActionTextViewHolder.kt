/*
 * Sets the action label from the first item's WhatNow value. NAVIGATION is formatted with the
 * building name, and every other value uses its own label resource.
 */
package app.about.widgets

import android.view.View
import android.widget.TextView
import com.mitanix.base.domain.BuildingConfig
import com.mitanix.component_what_now.domain.entity.WhatNow
import resources.StringRes
import resources.ViewIds
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel
import widgetadapter.HeaderClick

class ActionTextViewHolder(item: View) : BaseWidgetHolder(item) {
    private val actionText = item.findViewById<TextView>(ViewIds.actionText)

    override fun bind(
        widget: WidgetModel,
        data: List<WidgetItem>,
        onHeaderClickListener: (HeaderClick) -> Unit
    ) {
        // first() throws on an empty list, and the cast throws if the item is not a WhatNowItem.
        val value = (data.first() as WidgetItem.WhatNowItem).value
        when(value) {
            WhatNow.NAVIGATION -> actionText.apply {
                text = context.getString(StringRes.navigationAction, BuildingConfig.buildingName)
            }
            else -> value.labelResId?.let { actionText.setText(it) }
        }
    }
}
