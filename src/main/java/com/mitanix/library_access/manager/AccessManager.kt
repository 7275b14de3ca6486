package com.mitanix.library_access.manager

import android.content.Context
import android.content.pm.PackageManager
import card.CardState
import kotlinx.coroutines.flow.MutableStateFlow

/** Per-provider access state: what the card is doing now, and whether the device can use NFC. */
class AccessManager {
    val cardState = MutableStateFlow<CardState?>(null)

    fun supportsNfc(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_NFC)
}
