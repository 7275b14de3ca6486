/*
 * Resolves the view model from Koin for the fragment that owns it. Its invoke is the lazy
 * initializer used by BookingAssetListFragment, taking the store owner and parameters from the
 * provider functions it was given.
 */
package booking.assetlist

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import com.mitanix.feature_booking.ui.viewmodel.BookingAssetListViewModel

/**
 * The opt-in is required because resolveViewModel is marked as Koin internal API.
 */
@OptIn(KoinInternalApi::class)
class ViewModelCreator(
	private val fragment: Fragment,
	private val qualifier: Qualifier?,
	private val ownerProvider: () -> ViewModelStoreOwner,
	private val extrasProvider: (() -> CreationExtras)?,
	private val parametersProvider: () -> ParametersHolder
) : () -> BookingAssetListViewModel {
	override fun invoke(): BookingAssetListViewModel {
		val viewModelStore = ownerProvider().viewModelStore
		// Extras from the caller are used when given. Otherwise the fragment's default creation
		// extras apply, as they do when the fragment passes null.
		val defaultExtras: CreationExtras = extrasProvider?.invoke() ?: fragment.defaultViewModelCreationExtras
		val scope = fragment.getKoinScope()
		// The provider itself is passed on without being invoked, so Koin reads the navigation
		// arguments instead of this method.
		val parameters = parametersProvider
		return resolveViewModel(BookingAssetListViewModel::class, viewModelStore, null, defaultExtras, qualifier, scope, parameters)
	}
}
