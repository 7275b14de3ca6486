package com.mitanix.swp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.databinding.DeveloperModeBinding
import com.mitanix.swp.ui.viewmodel.DeveloperModeViewModel
import eu.sharry.swp.lexington420.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The developer-mode screen: switches for sound, debug mode and logging. */
class DeveloperModeFragment : Fragment() {
    private val viewModel: DeveloperModeViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DeveloperModeBinding(null, inflater.inflate(R.layout.fragment_developer_mode, container, false))
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setDeveloperModeViewModel(viewModel)
        return binding.root
    }
}
