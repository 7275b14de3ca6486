/*
 * Binds a company widget row from the first data item, which must be a CompanyItem. It loads the
 * company image with slightly rounded corners and a wide width ratio, showing the logo view as
 * placeholder. It then fills three text lines from the company's name, subtitle and details.
 */
package app.about.widgets

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mitanix.baseapp.domain.entity.Company
import com.mitanix.baseapp.domain.utils.ImagePlaceholderType
import widgetadapter.HeaderClick
import home.R
import imaging.loadImage
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel

class CompanyWidgetHolder(item: View) : BaseWidgetHolder(item) {

    private val nameView = item.findViewById<TextView>(R.id.overline_text)
    private val subtitleView = item.findViewById<TextView>(R.id.title_text)
    private val detailView = item.findViewById<TextView>(R.id.subtitle_text)
    private val photoView = item.findViewById<ImageView>(R.id.imageView_image)
    private val logoView = item.findViewById<ImageView>(R.id.full_quality_image_placeholder)

    override fun bind(
        widget: WidgetModel,
        data: List<WidgetItem>,
        onHeaderClickListener: (HeaderClick) -> Unit
    ) {
        val company: Company = (data.first() as WidgetItem.CompanyItem).value
        // The empty transition callback means nothing extra runs when the image finishes loading.
        photoView.loadImage(
            company.image,
            cornerRadius = 2.0f,
            aspectRatioW = 3.5555556f,
            placeholder = ImagePlaceholderType.OTHER to logoView,
            onTransitionEndCallback = {}
        )
        nameView.text = company.name
        subtitleView.text = company.subtitle
        detailView.text = company.details
    }
}
