/*
 * Fills a photo card from the first PhotoText item: its first image with a placeholder, a title
 * and a subtitle.
 */
package app.about.widgets

import about.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mitanix.baseapp.domain.utils.ImagePlaceholderType
import imaging.loadImage
import widgetadapter.HeaderClick
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel

class PhotoTextViewHolder(item: View) : BaseWidgetHolder(item) {

    /**
     * titleText shows the txt_subtitle view and subtitleText shows the txt_description view.
     */
    private val titleText = item.findViewById<TextView>(R.id.txt_subtitle)
    private val subtitleText = item.findViewById<TextView>(R.id.txt_description)
    private val imageView = item.findViewById<ImageView>(R.id.img_photo)
    private val placeholderImage = item.findViewById<ImageView>(R.id.img_placeholder)

    override fun bind(widget: WidgetModel, data: List<WidgetItem>, onHeaderClickListener: (HeaderClick) -> Unit) {
        // Throws on an empty list or when the first item is not a PhotoText.
        val photoText = (data.first() as WidgetItem.PhotoText).content

        // A null or empty images list passes a null image; both the height and width ratios are
        // set.
        imageView.loadImage(
            image = photoText.images?.firstOrNull(),
            aspectRatioH = 2f,
            aspectRatioW = 3.5555556f,
            placeholder = ImagePlaceholderType.OTHER to placeholderImage
        )
        titleText.text = photoText.title
        subtitleText.text = photoText.subtitle
    }
}
