/*
 * Shows a fixed gallery image and, on tap, opens the images of the first Gallery item.
 */
package app.about.widgets

import about.R
import android.view.View
import android.widget.ImageView
import com.mitanix.base.domain.BuildingConfig
import com.mitanix.baseapp.domain.entity.Image
import imaging.loadImage
import widgetadapter.HeaderClick
import widgetadapter.WidgetActions
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel

class GalleryViewHolder(item: View, private val actionListener: WidgetActions.OnActionClickListener) : BaseWidgetHolder(item) {

    private val galleryImage = item.findViewById<ImageView>(R.id.img_gallery)

    override fun bind(widget: WidgetModel, data: List<WidgetItem>, onHeaderClickListener: (HeaderClick) -> Unit) {
        // Yields null on an empty list; a first item of another type makes the cast throw.
        val galleryData = data.firstOrNull() as WidgetItem.Gallery?
        val images = galleryData?.items?.mapNotNull { it.image }
        // The picture comes from the building's GALLERY image type, not from the bound data.
        galleryImage.loadImage(Image.fromBuildingImageType(BuildingConfig.BuildingImageType.GALLERY))

        // A tap does nothing when there is no gallery or no item has an image; otherwise it sends
        // the first image with the full list.
        galleryImage.setOnClickListener {
            images?.let { images ->
                images.firstOrNull()?.let {
                    actionListener.onImageClick(WidgetItem.Gallery::class.java, it, images)
                }
            }
        }
    }
}
