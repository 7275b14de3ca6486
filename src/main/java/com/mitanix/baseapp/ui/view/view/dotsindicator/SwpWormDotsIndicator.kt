package com.mitanix.baseapp.ui.view.view.dotsindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import eu.sharry.swp.lexington420.R

/** One dot per page of the pager it is attached to, the current page's dot in the accent colour. */
class SwpWormDotsIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dot = 8 * resources.displayMetrics.density
    private var pager: ViewPager2? = null
    private val callback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) = invalidate()
    }

    fun attachTo(pager: ViewPager2) {
        if (this.pager === pager) return invalidate()
        this.pager?.unregisterOnPageChangeCallback(callback)
        this.pager = pager
        pager.registerOnPageChangeCallback(callback)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), (dot * 2).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        val pager = pager ?: return
        val count = pager.adapter?.itemCount ?: 0
        val start = (width - (count * 2 - 1) * dot) / 2
        for (i in 0 until count) {
            paint.color = ContextCompat.getColor(context, if (i == pager.currentItem) R.color.accent else R.color.dot_inactive)
            canvas.drawCircle(start + i * 2 * dot + dot / 2, height / 2f, dot / 2, paint)
        }
    }
}
