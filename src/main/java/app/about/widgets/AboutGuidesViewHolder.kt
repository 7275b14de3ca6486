/*
 * Binds the about-guides slider widget: a header text with an optional click, over a ViewPager2
 * paged by a WidgetAdapter, with a worm dots indicator and a header image. The constructor hands
 * the scroll-state map, lifecycle-owner callback and analytics sender to BaseSliderHolder. The
 * getters return this holder's views and adapter to that base class. bind runs the base class's
 * bind before it sets the header.
 */
package app.about.widgets

import about.R
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.mitanix.baseapp.data.json.entity.WidgetTypeJson
import com.mitanix.baseapp.ui.view.view.dotsindicator.SwpWormDotsIndicator
import analytics.AnalyticsEventSender
import widgetadapter.HeaderClick
import widgetadapter.WidgetActions
import widgetadapter.WidgetAdapter
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel

class AboutGuidesViewHolder(
    item: View,
    lifecycleOwnerCallback: () -> LifecycleOwner,
    onActionClickListener: WidgetActions.OnActionClickListener,
    outerRecycledViewPool: RecyclerView.RecycledViewPool,
    widgetScrollStates: MutableMap<WidgetTypeJson, Parcelable>,
    sendAnalyticsEvent: AnalyticsEventSender
) : BaseSliderHolder(item, widgetScrollStates, lifecycleOwnerCallback, sendAnalyticsEvent) {

    private val headerText = item.findViewById<TextView>(R.id.txt_header)
    private val pager = item.findViewById<ViewPager2>(R.id.view_pager)
    private val dotsIndicator = item.findViewById<SwpWormDotsIndicator>(R.id.dots_indicator)
    private val imageView = item.findViewById<ImageView>(R.id.img_header)

    private val widgetType = WidgetTypeJson.ABOUT_GUIDES
    /**
     * Built once per holder with the fixed ABOUT_GUIDES type, the outer pool and the click
     * listener, so getPagerAdapter returns this same instance on every call.
     */
    private val pagerAdapter = WidgetAdapter(widgetType, outerRecycledViewPool, onActionClickListener)

    private fun onHeaderClick(onHeaderClickListener: (HeaderClick) -> Unit, widget: WidgetModel, view: View) {
        // The header click carries only widget.type, with null and false for the other arguments.
        onHeaderClickListener(HeaderClick(widget.type, null, false))
    }

    override fun bind(widget: WidgetModel, data: List<WidgetItem>, onHeaderClickListener: (HeaderClick) -> Unit) {
        super.bind(widget, data, onHeaderClickListener)

        // When the type has no name resource, this method sets neither the text nor a listener,
        // and the header keeps whatever the view already had.
        widget.type.nameResId?.let { nameResId ->
            headerText.setText(nameResId)
            if (widget.type.isHeaderClickable) headerText.setOnClickListener { onHeaderClick(onHeaderClickListener, widget, it) }
        }
    }

    override fun getWidgetType() = widgetType

    override fun getDotsIndicator(): SwpWormDotsIndicator = dotsIndicator

    override fun getImageView(): ImageView = imageView

    override fun getPager(): ViewPager2 = pager

    override fun getPagerAdapter(): WidgetAdapter = pagerAdapter
}
