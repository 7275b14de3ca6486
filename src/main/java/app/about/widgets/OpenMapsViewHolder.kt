/*
 * Binds a button whose tap is reported as a header click of type AMENITIES_EMPTY, whatever widget
 * this holder is bound to.
 */
package app.about.widgets

import android.view.View
import com.google.android.material.button.MaterialButton
import com.mitanix.baseapp.data.json.entity.WidgetTypeJson
import resources.ViewIds
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel
import widgetadapter.HeaderClick

class OpenMapsViewHolder(item: View) : BaseWidgetHolder(item) {
    private val rootView: View = item
    private val mapsButton = item.findViewById<MaterialButton>(ViewIds.openMapsButton)

    private fun onMapsClicked(onHeaderClickListener: (HeaderClick) -> Unit, view: View) {
        // The type is fixed here, not taken from widget.type, and the clicked view is not used.
        onHeaderClickListener(HeaderClick(WidgetTypeJson.AMENITIES_EMPTY, null, false))
    }

    override fun bind(
        widget: WidgetModel,
        data: List<WidgetItem>,
        onHeaderClickListener: (HeaderClick) -> Unit
    ) {
        // Set again on every bind, so the tap always calls the latest header listener.
        mapsButton.setOnClickListener { view ->
            onMapsClicked(onHeaderClickListener, view)
        }
    }
}
