/*
 * Binds a booking widget row from the first data item, which must be a BookingItem. It loads the
 * first image of the booked asset at a fixed width ratio, with a placeholder view. It then shows
 * the asset's location, a name that combines instance and asset where needed, and the from and to
 * dates.
 */
package app.about.widgets

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mitanix.baseapp.domain.utils.ImagePlaceholderType
import com.mitanix.component_booking.data.json.response.Booking
import widgetadapter.HeaderClick
import dates.formatDateTime
import home.R
import imaging.loadImage
import mappers.FileImageMapper
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel

class BookingWidgetHolder(item: View) : BaseWidgetHolder(item) {

    private val locationView = item.findViewById<TextView>(R.id.overline_text)
    private val assetNameView = item.findViewById<TextView>(R.id.title_text)
    private val datesView = item.findViewById<TextView>(R.id.subtitle_text)
    private val photoView = item.findViewById<ImageView>(R.id.imageView_image)
    private val placeholderView = item.findViewById<ImageView>(R.id.full_quality_image_placeholder)

    override fun bind(
        widget: WidgetModel,
        data: List<WidgetItem>,
        onHeaderClickListener: Function1<HeaderClick, Unit>
    ) {
        val booking: Booking = (data.first() as WidgetItem.BookingItem).value
        // Only the first image of the asset is used; a null anywhere along the chain leaves image
        // null, and that null is passed to loadImage as is.
        val image = booking.bookingAsset?.images?.firstOrNull()?.file?.let { FileImageMapper.map(it) }
        photoView.loadImage(
            image,
            aspectRatioW = 1.7777778f,
            placeholder = ImagePlaceholderType.OTHER to placeholderView
        )
        locationView.text = booking.bookingAsset?.location?.name
        // The instance name is only prefixed for assets with several instances
        val assetInstanceNameText: String? = when {
            // A null asset or a null isSingleInstance both count as single instance, so only an
            // explicit false can reach the combined form. For example, instance "A2" of asset
            // "Desk" shows "A2 - Desk".
            booking.bookingAsset?.isSingleInstance != false -> booking.bookingAsset?.name
            booking.assetInstance?.name.isNullOrBlank() -> booking.bookingAsset?.name
            else -> "${booking.assetInstance?.name} - ${booking.bookingAsset?.name}"
        }
        assetNameView.text = assetInstanceNameText
        // Both dates go through the same formatter and are joined with a spaced dash.
        datesView.text = "${booking.fromDate.formatDateTime()} - ${booking.toDate.formatDateTime()}"
    }
}
