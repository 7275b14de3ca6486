package booking.assetlist

import androidx.fragment.app.Fragment
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class NavArgsProvider(val fragment: Fragment) : () -> ParametersHolder {
	/**
	 * Without arguments, parametersOf() is called with no bundle.
	 */
	override fun invoke(): ParametersHolder = fragment.arguments?.let { parametersOf(it) } ?: parametersOf()
}
