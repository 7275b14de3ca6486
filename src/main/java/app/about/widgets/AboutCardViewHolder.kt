/*
 * Binds the first data item as an about card: header and content text, its first image cropped to
 * 16:9 or a placeholder drawable, and a squircle logo taken from the building config. On every
 * bind the photo, title and subtitle are prepared as shared elements. A tap on the card packs
 * those same views into navigation extras and hands them to the action listener, which does the
 * navigating.
 */
package app.about.widgets

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.navigation.fragment.FragmentNavigator
import com.google.android.material.card.MaterialCardView
import com.mitanix.base.domain.BuildingConfig
import com.mitanix.baseapp.domain.entity.Image
import com.mitanix.baseapp.domain.utils.ImageShapeType
import com.mitanix.baseapp.ui.view.view.prepareSharedElement
import imaging.loadImage
import imaging.loadImageWithRatio
import resources.DrawableRes
import resources.ViewIds
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel
import widgetadapter.HeaderClick
import widgetadapter.WidgetActions

class AboutCardViewHolder(
    item: View,
    private val onActionClickListener: WidgetActions.OnActionClickListener
) :
    BaseWidgetHolder(item) {
    private val rootView: View = item
    private val cardView: MaterialCardView = item.findViewById(ViewIds.aboutCard)
    private val titleText: TextView = item.findViewById(ViewIds.headerText)
    private val subtitleText: TextView = item.findViewById(ViewIds.contentText)
    private val photoView: ImageView = item.findViewById(ViewIds.photoImage)
    private val logoView: ImageView = item.findViewById(ViewIds.logoImage)
    /**
     * Shared by bind, which prepares these views, and by the click path, which registers them, so
     * the prepared views and the registered views are always the same three.
     */
    private val transitionViews: List<View> by lazy {
        listOf(photoView, titleText, subtitleText)
    }

    // Passes the card's views as shared elements for the navigation transition
    private fun navigateWithTransitions(view: View) {
        val extrasBuilder = FragmentNavigator.Extras.Builder()
        transitionViews.forEach { target ->
            val transitionName = ViewCompat.getTransitionName(target).orEmpty()
            extrasBuilder.addSharedElement(target, transitionName)
        }
        onActionClickListener.onAboutCardClicked(extrasBuilder.build())
    }

    override fun bind(
        widget: WidgetModel,
        data: List<WidgetItem>,
        onHeaderClickListener: (HeaderClick) -> Unit
    ) {
        // An empty list gives null here, so the texts are cleared and the placeholder is shown. A
        // first item of another subtype makes the nullable cast throw ClassCastException.
        val item = data.firstOrNull() as WidgetItem.AboutCard?
        val value = item?.value
        val card = value?.card
        titleText.text = card?.header
        subtitleText.text = card?.content
        val photo = card?.images?.firstOrNull()
        if (photo != null) {
            photoView.loadImageWithRatio(
                image = photo,
                ratio = 16f / 9f
            )
        } else {
            // Setting the placeholder also replaces any image left on a recycled view from an
            // earlier bind.
            photoView.setImageResource(DrawableRes.aboutPlaceholder)
        }
        logoView.loadImage(
            Image.fromBuildingImageType(BuildingConfig.BuildingImageType.BUILDING_LOGO_ABOUT),
            shape = ImageShapeType.SQUIRCLE
        )
        transitionViews.forEach { view ->
            view.prepareSharedElement()
        }
        // The listener is replaced on every bind, and the view it receives is not used by
        // navigateWithTransitions.
        cardView.setOnClickListener { view ->
            navigateWithTransitions(view)
        }
    }
}
