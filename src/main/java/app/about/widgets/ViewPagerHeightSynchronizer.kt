/*
 * Keeps a ViewPager2's height matched to the pages shown while it scrolls. setPager registers a
 * page-change callback, and each scroll event calls updateHeightForScroll. That method finds the
 * pager's internal RecyclerView layout manager, measures the current page and the next one, and
 * sets the pager height to a value between them. It applies the height at once and again after the
 * next global layout of those pages. Nothing happens until setPager has supplied a pager.
 */
package app.about.widgets

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

class ViewPagerHeightSynchronizer {
    /**
     * Only one pager is tracked at a time, and setPager moves the callback when the pager changes.
     */
    private var pager: ViewPager2? = null

    private val pageScrollListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            updateHeightForScroll(position, positionOffset)
        }
    }

    /**
     * The width is exact at the view's current width and the height is unspecified, so the result
     * is the content's natural height for that width.
     */
    private fun measureHeightOf(target: View): Int {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(target.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        target.measure(widthSpec, heightSpec)
        return target.measuredHeight
    }

    /**
     * Looks for ViewPager2's internal RecyclerView as its first child. It returns null when there
     * is no pager, the child is not a RecyclerView, or its layout manager is not linear.
     */
    private fun findLinearLayoutManager() = (pager?.getChildAt(0) as? RecyclerView)?.layoutManager as? LinearLayoutManager

    /**
     * Invokes the lambda synchronously on the calling thread.
     */
    private fun runOnLayout(setMeasure: () -> ViewPager2?) {
        setMeasure.invoke()
    }

    // Interpolates the pager height between the current page and the next one
    fun updateHeightForScroll(position: Int, positionOffset: Float): LinearLayoutManager? {
        val linearLayoutManager = findLinearLayoutManager() ?: return null

        // If the current page has no view yet, the method returns without touching the height.
        val leftViewHolder = linearLayoutManager.findViewByPosition(position) ?: return linearLayoutManager
        val rightViewHolder = linearLayoutManager.findViewByPosition(position + 1)
        val setMeasure: () -> ViewPager2? = {
            pager?.let { thePager ->
                val height = measureHeightOf(leftViewHolder)
                val childHeight = rightViewHolder?.let {
                    val nextHeight = measureHeightOf(it)
                    (nextHeight - height) * positionOffset
                } ?: 0f
                // For example, heights 200 and 300 at offset 0.25 give 200 + 25 = 225. Heights 200
                // and 100 at offset 0.25 give 200 - 25 = 175. toInt truncates toward zero.
                val h = height + childHeight.toInt()
                val layoutParams = thePager.layoutParams
                layoutParams.height = h
                thePager.layoutParams = layoutParams
                thePager.invalidate()
            }

            pager
        }

        // Reapplies the height once after the next layout pass of the pages, e.g. once their content
        // has been laid out.
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself from both observers before measuring, so each
                // listener re-measures at most once.
                leftViewHolder.viewTreeObserver.removeOnGlobalLayoutListener(this)
                rightViewHolder?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                runOnLayout(setMeasure)
            }
        }

        leftViewHolder.viewTreeObserver.addOnGlobalLayoutListener(listener)
        rightViewHolder?.let {
            it.viewTreeObserver?.addOnGlobalLayoutListener(listener)
        }

        // Applies the height at once. The global-layout listener applies it again after the pages
        // are laid out.
        setMeasure.invoke()

        return linearLayoutManager
    }

    fun setPager(v: ViewPager2?) {
        // Passing the same pager again does nothing, which avoids registering the callback twice.
        // Passing null only unregisters from the old pager.
        if (pager != v) {
            pager?.unregisterOnPageChangeCallback(pageScrollListener)

            pager = v
            pager?.registerOnPageChangeCallback(pageScrollListener)
        }
    }

    fun getPager() = pager
}
