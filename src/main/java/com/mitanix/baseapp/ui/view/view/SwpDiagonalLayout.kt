package com.mitanix.baseapp.ui.view.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.FrameLayout

/** A frame whose bottom edge runs diagonally: its content is cut off below the line. */
open class SwpDiagonalLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    private val clip = Path()

    /** Part of the height that the diagonal edge takes. */
    protected open val slant = 0.2f

    /** Whether the diagonal runs along the top edge instead of the bottom one. */
    protected open val slantAtTop = false

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val edge = h * slant
        clip.reset()
        if (slantAtTop) {
            clip.moveTo(0f, edge)
            clip.lineTo(w.toFloat(), 0f)
            clip.lineTo(w.toFloat(), h.toFloat())
            clip.lineTo(0f, h.toFloat())
        } else {
            clip.moveTo(0f, 0f)
            clip.lineTo(w.toFloat(), 0f)
            clip.lineTo(w.toFloat(), h - edge)
            clip.lineTo(0f, h.toFloat())
        }
        clip.close()
    }

    override fun dispatchDraw(canvas: Canvas) {
        val saved = canvas.save()
        canvas.clipPath(clip)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(saved)
    }
}
