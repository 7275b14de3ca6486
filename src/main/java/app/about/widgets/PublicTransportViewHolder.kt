package app.about.widgets

import about.R
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.mitanix.component_transport.ui.viewmodel.PublicTransportViewModel
import analytics.AnalyticsEventSender
import org.koin.core.component.inject
import widgetadapter.HeaderClick
import widgetadapter.TransportListAdapter
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel

class PublicTransportViewHolder(
    item: View,
    private val lifecycleOwnerCallback: () -> LifecycleOwner,
    private val updateTimesEvent: AnalyticsEventSender
) : BaseWidgetHolder(item) {

    private val recyclerView = item.findViewById<RecyclerView>(R.id.recycler_transport)

    private val spanCount = 5

    override fun bind(widget: WidgetModel, data: List<WidgetItem>, onHeaderClickListener: (HeaderClick) -> Unit) {
        // The view model is resolved through Koin on each bind.
        val viewModel: PublicTransportViewModel by inject()
        // A new adapter is set on each bind.
        recyclerView.adapter = TransportListAdapter(spanCount)

        // The casts read the adapter at delivery time, so updates reach the latest adapter set by
        // bind. Both observers use the owner returned by the callback at bind time.
        viewModel.timesLiveData.observe(lifecycleOwnerCallback.invoke()) { times ->
            (recyclerView.adapter as? TransportListAdapter)?.updateItems(times)
        }
        updateTimesEvent.observe(lifecycleOwnerCallback.invoke()) { isUpdating ->
            (recyclerView.adapter as? TransportListAdapter)?.setProgressVisible(isUpdating)
        }
    }
}
