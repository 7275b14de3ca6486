/*
 * Binds the onboarding carousel widget as a BaseSliderHolder. The base class receives the
 * scroll-state map, lifecycle callback and analytics sender, and the overridden getters hand it
 * the pager, dots indicator, optional background image and adapter. The adapter is built once per
 * holder with the onboarding type and the shared outer view pool. On bind, the header title comes
 * from the type's name resource and becomes clickable only when the type allows it.
 */
package app.about.widgets

import analytics.AnalyticsEventSender
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.mitanix.baseapp.data.json.entity.WidgetTypeJson
import com.mitanix.baseapp.ui.view.view.dotsindicator.SwpWormDotsIndicator
import widgetadapter.HeaderClick
import widgetadapter.WidgetActions
import widgetadapter.WidgetAdapter
import home.R
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel

class OnboardingWidgetHolder(
    item: View,
    lifecycleOwnerCallback: () -> LifecycleOwner?,
    onActionClickListener: WidgetActions.OnActionClickListener,
    outerRecycledViewPool: RecyclerView.RecycledViewPool,
    widgetScrollStates: MutableMap<WidgetTypeJson, Parcelable>,
    sendAnalyticsEvent: AnalyticsEventSender,
) : BaseSliderHolder(item, widgetScrollStates, lifecycleOwnerCallback, sendAnalyticsEvent) {

    private val titleView: TextView = item.findViewById(R.id.onboarding_header_text)
    private val pager: ViewPager2 = item.findViewById(R.id.carousel)
    private val dotsIndicator: SwpWormDotsIndicator = item.findViewById(R.id.dots_indicator)
    /**
     * Nullable because findViewById returns null when the layout has no such view; getImageView
     * passes that null on.
     */
    private val backgroundImage: ImageView? = item.findViewById(R.id.background_image)
    /**
     * Must stay declared above adapter: property initializers run in order, and the adapter
     * initializer reads this value through getWidgetType().
     */
    private val widgetType: WidgetTypeJson = WidgetTypeJson.ONBOARDING
    /**
     * Created once per holder, not per bind, so every bind reuses this adapter; it takes its child
     * views from the outer recycled view pool.
     */
    private val adapter: WidgetAdapter = WidgetAdapter(getWidgetType(), outerRecycledViewPool, onActionClickListener)

    override fun bind(
        widget: WidgetModel,
        data: List<WidgetItem>,
        onHeaderClickListener: Function1<HeaderClick, Unit>
    ) {
        super.bind(widget, data, onHeaderClickListener)
        // Without a name resource, neither the title text nor its click listener is set here.
        widget.type.nameResId?.let { nameResId ->
            titleView.setText(nameResId)
            if (widget.type.isHeaderClickable) {
                titleView.setOnClickListener { notifyHeaderClicked(onHeaderClickListener, widget, it) }
            }
        }
    }

    private fun notifyHeaderClicked(
        onHeaderClickListener: Function1<HeaderClick, Unit>,
        widget: WidgetModel,
        view: View
    ) {
        // The view argument is unused; the header click carries only the widget type, with null
        // and false for its other two values.
        onHeaderClickListener(HeaderClick(widget.type, null, false))
    }

    override fun getDotsIndicator(): SwpWormDotsIndicator = dotsIndicator

    override fun getWidgetType(): WidgetTypeJson = widgetType

    override fun getPager(): ViewPager2 = pager

    override fun getImageView(): ImageView? = backgroundImage

    override fun getPagerAdapter(): WidgetAdapter? = adapter
}
