/*
 * Pager widget holder. On each bind it first detaches the page listener, then sets the adapter and
 * submits the pages, then restores the saved page. Only after that does it reattach the listener,
 * the dots indicator and the height synchronizer. widgetScrollStates is shared and keyed by widget
 * type, so two sliders of the same type share one saved position.
 */
package app.about.widgets

import analytics.AnalyticsEventSender
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.mitanix.baseapp.data.json.entity.WidgetTypeJson
import com.mitanix.baseapp.ui.view.view.dotsindicator.SwpWormDotsIndicator
import widgetadapter.HeaderClick
import widgetadapter.WidgetAdapter
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel

/**
 * A widget whose items are pages of a pager, with dots below it. The page shown is kept per widget kind in
 * [widgetScrollStates] across rebinds; the pager's height follows its pages; the screen's update event
 * (true) turns the slider back to its first page.
 */
abstract class BaseSliderHolder(
    view: View,
    private val widgetScrollStates: MutableMap<WidgetTypeJson, Parcelable>,
    private val lifecycleOwnerCallback: () -> LifecycleOwner?,
    private val sendAnalyticsEvent: AnalyticsEventSender,
) : BaseWidgetHolder(view) {
    private val heightSynchronizer = ViewPagerHeightSynchronizer()
    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // The position is wrapped in a Bundle to fit the Parcelable map, and bind reads it
            // back under the same key.
            widgetScrollStates[getWidgetType()] = bundleOf(PAGE to position)
        }
    }

    /**
     * A false value leaves the current page unchanged.
     */
    private val updateObserver = Observer<Boolean> { updating -> if (updating) getPager().setCurrentItem(0, false) }

    abstract fun getWidgetType(): WidgetTypeJson
    abstract fun getDotsIndicator(): SwpWormDotsIndicator
    open fun getImageView(): ImageView? = null
    abstract fun getPager(): ViewPager2
    abstract fun getPagerAdapter(): WidgetAdapter?

    override fun bind(widget: WidgetModel, data: List<WidgetItem>, onHeaderClickListener: (HeaderClick) -> Unit) {
        val pager = getPager()
        // The listener is removed before the page is restored so that restoring does not overwrite
        // the saved page, and removing it before re-registering keeps rebinds from stacking
        // callbacks.
        pager.unregisterOnPageChangeCallback(pageCallback)
        // The reference check avoids setting the same adapter again on every bind.
        if (pager.adapter !== getPagerAdapter()) pager.adapter = getPagerAdapter()
        getPagerAdapter()?.submitPages(data)
        // A missing entry, or one that is not a Bundle, gives page 0. For example, after swiping
        // to page 2 and rebinding, the pager reopens on page 2.
        val page = (widgetScrollStates[getWidgetType()] as? Bundle)?.getInt(PAGE) ?: 0
        pager.setCurrentItem(page, false)
        pager.registerOnPageChangeCallback(pageCallback)
        getDotsIndicator().attachTo(pager)
        heightSynchronizer.setPager(pager)
        // Posted so the height is measured after layout; an offset of 0f means no scroll is in
        // progress.
        pager.post { heightSynchronizer.updateHeightForScroll(pager.currentItem, 0f) }
        // Removing the observer first keeps a single observer per holder across repeated binds;
        // without a lifecycle owner, nothing observes.
        sendAnalyticsEvent.removeObserver(updateObserver)
        lifecycleOwnerCallback()?.let { sendAnalyticsEvent.observe(it, updateObserver) }
    }

    private companion object {
        const val PAGE = "page"
    }
}
