package com.mitanix.baseapp.ui.activity

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible

/** The app's Activity base: screens show a loading indicator over it with [setLoading]. */
open class BaseActivity : AppCompatActivity() {
    private val loadingIndicator by lazy {
        ProgressBar(this).also {
            it.isVisible = false
            addContentView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }

    fun setLoading(loading: Boolean) {
        loadingIndicator.isVisible = loading
    }

    fun isLoading(): Boolean = loadingIndicator.isVisible
}
