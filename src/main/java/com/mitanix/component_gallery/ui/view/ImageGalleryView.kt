/*
 * Lays out a list of images as one LinearLayout row. Each time the list is set, the row's views
 * are removed and one ImageView is built per image, and each tap reports that image with its
 * index.
 */
package com.mitanix.component_gallery.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.mitanix.baseapp.domain.entity.Image
import imaging.loadImage

/** A row of images of equal width; a tap on one reports it with its position. */
class ImageGalleryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var onImageClickListener: (Image, Int) -> Unit = { _, _ -> }

    var images: List<Image> = emptyList()
        set(value) {
            field = value
            removeAllViews()
            // 4 dp in pixels goes on both sides of every image, so neighbours are 8 dp apart. Zero
            // width with weight 1 splits the row equally.
            val gap = (4 * resources.displayMetrics.density).toInt()
            value.forEachIndexed { index, image ->
                val view = ImageView(context)
                view.scaleType = ImageView.ScaleType.CENTER_CROP
                addView(view, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f).apply { setMargins(gap, 0, gap, 0) })
                view.loadImage(image)
                // The listener is read at tap time, so setting onImageClickListener after images
                // still takes effect.
                view.setOnClickListener { onImageClickListener(image, index) }
            }
        }
}
