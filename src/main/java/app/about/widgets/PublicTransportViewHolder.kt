package app.about.widgets

import about.R
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.mitanix.component_transport.data.json.response.PublicTransportJson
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

    // The same two observers are moved to the owner of each bind, so rebinding adds none.
    private val showTimes = Observer<List<PublicTransportJson>> { times ->
        (recyclerView.adapter as? TransportListAdapter)?.updateItems(times)
    }
    private val showProgress = Observer<Boolean> { isUpdating ->
        (recyclerView.adapter as? TransportListAdapter)?.setProgressVisible(isUpdating)
    }

    override fun bind(widget: WidgetModel, data: List<WidgetItem>, onHeaderClickListener: (HeaderClick) -> Unit) {
        // The view model is resolved through Koin on each bind.
        val viewModel: PublicTransportViewModel by inject()
        // A new adapter is set on each bind.
        recyclerView.adapter = TransportListAdapter(spanCount)

        // The observers read the adapter at delivery time, so updates reach the latest adapter set by
        // bind. Both use the owner returned by the callback at bind time, and observing anew delivers
        // the current values to the new adapter.
        viewModel.timesLiveData.removeObserver(showTimes)
        updateTimesEvent.removeObserver(showProgress)
        viewModel.timesLiveData.observe(lifecycleOwnerCallback.invoke(), showTimes)
        updateTimesEvent.observe(lifecycleOwnerCallback.invoke(), showProgress)
    }
}
