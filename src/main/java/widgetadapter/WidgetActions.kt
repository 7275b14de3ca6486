/*
 * Declares the callbacks a widget card calls on its screen: navigation with shared-element extras,
 * view-all, card provider, issue card, action button, profile taps, and image clicks with their
 * image list.
 */
package widgetadapter

import androidx.navigation.fragment.FragmentNavigator
import com.mitanix.baseapp.domain.entity.Image

/** What the widgets' cards ask of their screen. */
interface WidgetActions {
    interface OnActionClickListener {
        fun onAboutCardClicked(extras: FragmentNavigator.Extras)
        fun navigate(extras: FragmentNavigator.Extras)
        fun onViewAll()
        fun onCardProviderClicked()
        fun onIssueCardClicked()
        fun onImageClick(source: Class<*>, image: Image, images: List<Image>)
        fun onActionButtonClick()
        fun onMyProfileClick(extras: FragmentNavigator.Extras)
    }
}
