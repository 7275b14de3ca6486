/*
 * Binds the first item, which must be an AboutPhoto. If the item has an image, it is loaded with a
 * fallback view and the icon is hidden. If not, the location icon is shown instead of the photo.
 * The content values are joined into one text and the name goes into the header view.
 */
package app.about.widgets

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mitanix.baseapp.domain.utils.ImagePlaceholderType
import imaging.loadImage
import resources.ViewIds
import visibility.hide
import visibility.show
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel
import widgetadapter.HeaderClick

class AboutPhotoViewHolder(item: View) :
    BaseWidgetHolder(item) {
    /**
     * titleText is bound to the contentText id and subtitleText to headerText, so the joined
     * content goes in the content view and the name in the header view.
     */
    private val titleText = item.findViewById<TextView>(ViewIds.contentText)
    private val subtitleText = item.findViewById<TextView>(ViewIds.headerText)
    private val photoView = item.findViewById<ImageView>(ViewIds.photoImage)
    private val photoFallback = item.findViewById<ImageView>(ViewIds.placeholderImage)
    private val iconView = item.findViewById<ImageView>(ViewIds.iconImage)

    override fun bind(
        widget: WidgetModel,
        data: List<WidgetItem>,
        onHeaderClickListener: (HeaderClick) -> Unit
    ) {
        // first() throws NoSuchElementException on an empty list, and the cast throws if the first
        // item is another subtype.
        val item = data.first() as WidgetItem.AboutPhoto
        val photo = item.value
        photoView.scaleType = ImageView.ScaleType.FIT_CENTER
        val image = photo.images
            ?.firstOrNull()
        if (image != null) {
            photoView.loadImage(
                image = image,
                placeholder = ImagePlaceholderType.OTHER to photoFallback,
            )
            iconView.hide()
            photoView.show()
        } else {
            // No photo available: show the location icon instead
            photo.location.iconResId?.let { iconResId ->
                iconView.setImageResource(iconResId)
            }
            iconView.show()
            photoView.hide()
        }
        // joinToString uses ", " by default, so the values "A" and "B" become "A, B". An empty
        // list gives empty text.
        titleText.text = photo.content.joinToString { it.value }
        subtitleText.text = photo.name
    }
}
