/*
 * Hands back the given fragment as the view model store owner.
 */
package booking.assetlist

import androidx.fragment.app.Fragment

class FragmentProvider(val fragment: Fragment) : () -> Fragment {
	override fun invoke(): Fragment = fragment
}
