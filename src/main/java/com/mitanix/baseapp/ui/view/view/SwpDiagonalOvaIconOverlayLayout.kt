package com.mitanix.baseapp.ui.view.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The frame over a diagonal header that holds its oval icon. */
class SwpDiagonalOvaIconOverlayLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs)
