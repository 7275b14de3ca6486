/*
 * Fills a gallery widget with three fixed drawable images and ignores the passed widget data. A
 * build flag chooses which drawable is used as the third image. Image taps and the action button
 * are both forwarded to the listener given at construction.
 */
package app.about.widgets

import android.view.View
import com.google.android.material.button.MaterialButton
import com.mitanix.base.domain.BuildingConfig
import com.mitanix.baseapp.domain.entity.Image
import com.mitanix.component_gallery.ui.view.ImageGalleryView
import widgetadapter.HeaderClick
import widgetadapter.WidgetActions
import extensions.drawableUri
import home.R
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel

class ImageGalleryHolder(
    item: View,
    private val actionListener: WidgetActions.OnActionClickListener
) : BaseWidgetHolder(item) {

    private val galleryView: ImageGalleryView = item.findViewById(R.id.image_widget_items)
    private val actionButton: MaterialButton = item.findViewById(R.id.widget_action_button)

    override fun bind(
        widget: WidgetModel,
        data: List<WidgetItem>,
        onHeaderClickListener: Function1<HeaderClick, Unit>
    ) {
        // The list is rebuilt from resources on every bind, so the gallery always shows these
        // three images whatever the data holds.
        val drawableImages = listOf(
            Image(drawableUri = itemView.context.drawableUri(R.drawable.gallery_image_first)),
            Image(drawableUri = itemView.context.drawableUri(R.drawable.gallery_image_second)),
            Image(
                drawableUri = itemView.context.drawableUri(
                    if (BuildingConfig.hasAlternateGalleryImage) R.drawable.gallery_image_third_alternate
                    else R.drawable.gallery_image_third
                )
            )
        )

        galleryView.images = drawableImages
        // galleryView.images is read at tap time, so the listener gets the list set then, together
        // with the tapped image and GalleryItem as the item class.
        galleryView.onImageClickListener = { image, _ ->
            actionListener.onImageClick(WidgetItem.GalleryItem::class.java, image, galleryView.images)
        }
        // Setting the listener again on each bind replaces the earlier one rather than adding
        // another.
        actionButton.setOnClickListener(::onButtonClicked)
    }

    /**
     * The clicked view is ignored; every tap only notifies the listener.
     */
    private fun onButtonClicked(view : View) {
        actionListener.onActionButtonClick()
    }
}
