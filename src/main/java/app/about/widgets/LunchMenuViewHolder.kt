/*
 * A slider holder for the lunch menu. It builds a nested WidgetAdapter and hands that adapter, its
 * ViewPager2, its worm dots indicator and a fixed widget type to BaseSliderHolder through the four
 * getter overrides. The scroll-state map it passes on is keyed by WidgetTypeJson, and this holder
 * always reports LUNCHMENU as its key.
 */
package app.about.widgets

import analytics.AnalyticsEventSender
import android.os.Parcelable
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.mitanix.baseapp.data.json.entity.WidgetTypeJson
import com.mitanix.baseapp.domain.entity.DashboardType
import com.mitanix.baseapp.ui.view.view.dotsindicator.SwpWormDotsIndicator
import resources.ViewIds
import widgetadapter.WidgetActions
import widgetadapter.WidgetAdapter

class LunchMenuViewHolder(
    item: View,
    dashboardType: DashboardType,
    lifecycleOwnerCallback: () -> LifecycleOwner?,
    onActionClickListener: WidgetActions.OnActionClickListener,
    outerRecycledViewPool: RecyclerView.RecycledViewPool,
    widgetScrollStates: MutableMap<WidgetTypeJson, Parcelable>,
    sendAnalyticsEvent: AnalyticsEventSender
) : BaseSliderHolder(
    view = item,
    widgetScrollStates = widgetScrollStates,
    lifecycleOwnerCallback = lifecycleOwnerCallback,
    sendAnalyticsEvent = sendAnalyticsEvent
) {
    private val pager: ViewPager2 = item.findViewById(ViewIds.widgetPager)
    private val dotsIndicator: SwpWormDotsIndicator = item.findViewById(ViewIds.pagerDots)
    /**
     * Fixed for this holder. getWidgetType returns it on every call.
     */
    private val widgetType: WidgetTypeJson = WidgetTypeJson.LUNCHMENU
    /**
     * Created once per holder. It shares the outer recycled view pool, the dashboard type, the
     * lifecycle callback and the action listener with the enclosing list.
     */
    private val adapter = WidgetAdapter(
        dashboardType = dashboardType,
        lifecycleOwnerCallback = lifecycleOwnerCallback,
        outerRecycledViewPool = outerRecycledViewPool,
        onActionClickListener = onActionClickListener
    )

    override fun getPager() = pager

    override fun getDotsIndicator() = dotsIndicator

    override fun getWidgetType() = widgetType

    /**
     * Returns the same adapter instance on every call.
     */
    override fun getPagerAdapter() = adapter
}
