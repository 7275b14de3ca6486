package com.mitanix.baseapp.ui.view.view

import android.view.View
import androidx.core.view.ViewCompat

/** Gives this view a transition name (its id's name, unique per card), so a navigation can share it. */
fun View.prepareSharedElement() {
    if (ViewCompat.getTransitionName(this) == null && id != View.NO_ID) {
        ViewCompat.setTransitionName(this, "${resources.getResourceEntryName(id)}_${System.identityHashCode(this)}")
    }
}
