package booking.assetlist

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.mitanix.feature_booking.ui.viewmodel.BookingAssetListViewModel

class ViewModelCreator(
	private val fragment: Fragment,
	private val qualifier: hr.a_2?,
	private val ownerProvider: () -> ViewModelStoreOwner,
	private val extrasProvider: (() -> w4.a_2)?,
	private val parametersProvider: () -> gr.a_2
) : () -> BookingAssetListViewModel {
	override fun invoke(): BookingAssetListViewModel {
		val viewModelStore = ownerProvider().viewModelStore
		// Explicitly provided extras take precedence over the fragment's defaults.
		val defaultExtras: w4.a_2 = extrasProvider?.invoke() ?: fragment.defaultViewModelCreationExtras
		val scope = rq.a_2.a(fragment)
		// The provider itself is passed, not its result, so no arguments are read here.
		val parameters = parametersProvider
		return vq.a_2.b(BookingAssetListViewModel::class, viewModelStore, null, defaultExtras, qualifier, scope, parameters)
	}
}
