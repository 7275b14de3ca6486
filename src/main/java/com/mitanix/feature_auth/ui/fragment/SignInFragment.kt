/*
 * Shows the sign-in layout, bound to its view model, and hides the activity's bottom navigation
 * while this screen is started.
 */
package com.mitanix.feature_auth.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.databinding.SignInBinding
import app.menu.MenuViewModel
import com.mitanix.feature_auth.ui.viewmodel.SignInViewModel
import eu.sharry.swp.lexington420.R
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The sign-in screen: its header (background, logo) over the scrolling content, without the bottom navigation. */
class SignInFragment : Fragment() {
    private val viewModel: SignInViewModel by viewModel()
    private val menuViewModel: MenuViewModel by activityViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is built from the inflated view directly, rather than through
        // DataBindingUtil.
        val binding = SignInBinding(null, inflater.inflate(R.layout.fragment_sign_in, container, false))
        // Without a lifecycle owner the binding would not follow LiveData changes.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setSignInViewModel(viewModel)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Each onStart hides the navigation, and the matching onStop shows it again. This pairing
        // keeps the bar hidden only while this screen is visible.
        menuViewModel.navigationVisible.value = false
    }

    override fun onStop() {
        menuViewModel.navigationVisible.value = true
        super.onStop()
    }
}
