/*
 * Fills a card from the first InfoCard item: a photo with a placeholder, a title, a subtitle and a
 * period text.
 */
package app.about.widgets

import about.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mitanix.baseapp.domain.utils.ImagePlaceholderType
import dateformatting.DateTextFormatter
import imaging.loadImage
import infocard.ContentFormatter
import widgetadapter.HeaderClick
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel

class InfoCardViewHolder(item: View) : BaseWidgetHolder(item) {

    private val titleText = item.findViewById<TextView>(R.id.txt_title)
    private val subtitleText = item.findViewById<TextView>(R.id.txt_subtitle)
    private val detailText = item.findViewById<TextView>(R.id.txt_details)
    private val imageView = item.findViewById<ImageView>(R.id.img_photo)
    private val placeholderImage = item.findViewById<ImageView>(R.id.img_placeholder)

    override fun bind(widget: WidgetModel, data: List<WidgetItem>, onHeaderClickListener: (HeaderClick) -> Unit) {
        // Throws on an empty list or when the first item is not an InfoCard.
        val infoCard = (data.first() as WidgetItem.InfoCard).content

        // The image is null when details or its images are null or empty; only a width ratio is
        // given, with the OTHER placeholder type shown in placeholderImage.
        imageView.loadImage(
            image = infoCard.details?.images?.firstOrNull(),
            aspectRatioW = 1.7777778f,
            placeholder = ImagePlaceholderType.OTHER to placeholderImage
        )
        titleText.text = infoCard.details?.title
        subtitleText.text = infoCard.details?.subtitle

        // The period is formatted in two stages: ContentFormatter first, then DateTextFormatter
        // with the view's context.
        val dateText = ContentFormatter.format(infoCard.period)
        detailText.text = DateTextFormatter.format(dateText, context = detailText.context)
    }
}
