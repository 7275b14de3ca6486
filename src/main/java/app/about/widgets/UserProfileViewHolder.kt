/*
 * Shows the user's name, company and round photo from the first UserProfile item, and opens the
 * profile on tap. The click handler builds its navigation extras when tapped, with the photo as
 * the shared element, so it reads the photo view's transition name at that moment.
 */
package app.about.widgets

import about.R
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.navigation.fragment.FragmentNavigator
import com.mitanix.baseapp.domain.utils.ImageCropModes
import com.mitanix.baseapp.domain.utils.ImagePlaceholderType
import com.mitanix.baseapp.domain.utils.ImageShapeType
import imaging.loadImage
import widgetadapter.HeaderClick
import widgetadapter.WidgetActions
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel

class UserProfileViewHolder(item: View, private val actionListener: WidgetActions.OnActionClickListener) : BaseWidgetHolder(item) {

    private val profileLayout = item.findViewById<LinearLayout>(R.id.layout_my_profile)
    private val userPhoto = item.findViewById<ImageView>(R.id.img_user_photo)
    private val placeholderImage = item.findViewById<ImageView>(R.id.img_placeholder)
    private val progressBar = item.findViewById<ProgressBar>(R.id.progress_bar)
    private val nameText = item.findViewById<TextView>(R.id.txt_user_name)
    private val companyText = item.findViewById<TextView>(R.id.txt_company_name)

    override fun bind(widget: WidgetModel, data: List<WidgetItem>, onHeaderClickListener: (HeaderClick) -> Unit) {
        // An empty list gives a null profile and clears both texts; a first item of another type
        // makes the cast throw.
        val userData = data.firstOrNull() as WidgetItem.UserProfile?
        val profile = userData?.user

        // Set on every bind, whether or not a profile is present.
        profileLayout.setOnClickListener {
            // The user photo is passed as a shared element for the transition
            actionListener.onMyProfileClick(
                FragmentNavigator.Extras.Builder()
                    .addSharedElement(userPhoto, ViewCompat.getTransitionName(userPhoto) ?: "")
                    .build()
            )
        }

        nameText.text = profile?.name
        companyText.text = profile?.company?.name
        // Uses equal height and width ratios, the RESIZE crop and the CIRCLE shape, with the PHOTO
        // placeholder type shown in placeholderImage.
        userPhoto.loadImage(
            image = profile?.photo,
            cropMode = ImageCropModes.RESIZE,
            aspectRatioH = 4f,
            aspectRatioW = 4f,
            placeholder = ImagePlaceholderType.PHOTO to placeholderImage,
            shape = ImageShapeType.CIRCLE
        )
    }
}
