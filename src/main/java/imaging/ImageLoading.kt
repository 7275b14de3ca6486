package imaging

import android.widget.ImageView
import androidx.core.view.doOnLayout
import coil.load
import coil.size.Scale
import coil.transform.CircleCropTransformation
import coil.transform.RoundedCornersTransformation
import com.mitanix.baseapp.domain.entity.Image
import com.mitanix.baseapp.domain.utils.ImageCropModes
import com.mitanix.baseapp.domain.utils.ImagePlaceholderType
import com.mitanix.baseapp.domain.utils.ImageShapeType
import eu.sharry.swp.lexington420.R
import visibility.hide
import visibility.show

/**
 * Loads [image] (its bundled drawable, else its URL) into this view with Coil. With a ratio the view's height
 * follows its width (width / height = [aspectRatioW] / [aspectRatioH]). The [placeholder] view shows its kind's
 * picture until the image has loaded, and stays when there is none. [onTransitionEndCallback] runs once shown.
 */
fun ImageView.loadImage(
    image: Image?,
    placeholder: Pair<ImagePlaceholderType, ImageView>? = null,
    shape: ImageShapeType? = null,
    cropMode: ImageCropModes? = null,
    aspectRatioW: Float? = null,
    aspectRatioH: Float = 1f,
    cornerRadius: Float = 0f,
    onTransitionEndCallback: (() -> Unit)? = null,
) {
    aspectRatioW?.let { ratio ->
        doOnLayout {
            val height = (width * aspectRatioH / ratio).toInt()
            // after the layout pass that measured the width, so the new height is laid out in the next one
            if (layoutParams.height != height) post { layoutParams = layoutParams.apply { this.height = height } }
        }
    }
    placeholder?.let { (type, view) ->
        view.setImageResource(if (type == ImagePlaceholderType.PHOTO) R.drawable.placeholder_photo else R.drawable.placeholder_image)
        view.show()
    }
    val data = image?.drawableUri ?: image?.url
    if (data == null) {
        setImageDrawable(null)
        return
    }
    val density = resources.displayMetrics.density
    load(data) {
        if (cropMode == ImageCropModes.RESIZE) scale(Scale.FILL)
        when {
            shape == ImageShapeType.CIRCLE -> transformations(CircleCropTransformation())
            shape == ImageShapeType.SQUIRCLE -> transformations(RoundedCornersTransformation(SQUIRCLE_RADIUS * density))
            cornerRadius > 0f -> transformations(RoundedCornersTransformation(cornerRadius * density))
        }
        listener(onSuccess = { _, _ ->
            placeholder?.second?.hide()
            onTransitionEndCallback?.invoke()
        })
    }
}

/** [loadImage] with the view's height following its width at [ratio] (width / height). */
fun ImageView.loadImageWithRatio(image: Image?, ratio: Float) = loadImage(image, aspectRatioW = ratio)

private const val SQUIRCLE_RADIUS = 12f
