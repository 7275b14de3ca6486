package com.mitanix.baseapp.ui.view.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import detail.DetailContract
import eu.sharry.swp.lexington420.R
import java.lang.reflect.ParameterizedType

/**
 * A screen shown from the layout [layoutId], with its view binding [VB] (bound through the binding's static
 * `bind(View)`), its view model and an app bar that shows [getTitleRes] and goes back when [appBarConfig] says so.
 */
abstract class BaseFragment<VB : ViewBinding>(@LayoutRes layoutId: Int) : Fragment(layoutId) {
    private var viewBinding: VB? = null
    val binding: VB get() = viewBinding!!

    abstract val appBarConfig: DetailContract

    open fun getTitleRes(): Int = 0

    abstract fun getViewModel(): ViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
        @Suppress("UNCHECKED_CAST")
        viewBinding = bindingClass.getMethod("bind", View::class.java).invoke(null, view) as VB
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    fun setupAppBar(view: View) {
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar) ?: return
        if (getTitleRes() != 0) toolbar.setTitle(getTitleRes())
        if (appBarConfig.backEnabled) {
            toolbar.setNavigationIcon(R.drawable.ic_back)
            toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        }
    }
}
