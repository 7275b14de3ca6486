package booking.assetlist

import androidx.fragment.app.Fragment

class NavArgsProvider(val fragment: Fragment) : () -> gr.a_2 {
	/**
	 * Without arguments, gr.b_2.b() is called with no bundle.
	 */
	override fun invoke(): gr.a_2 = fragment.arguments?.let { gr.b_2.b(it) } ?: gr.b_2.b()
}
