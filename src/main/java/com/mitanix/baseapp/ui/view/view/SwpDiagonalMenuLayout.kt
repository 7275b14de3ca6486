package com.mitanix.baseapp.ui.view.view

import android.content.Context
import android.util.AttributeSet

/** The menu's frame: a diagonal layout slanted along its top edge. */
class SwpDiagonalMenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SwpDiagonalLayout(context, attrs) {
    override val slant = 0.15f
    override val slantAtTop = true
}
