package com.selbevia.origo.api.ble

import android.content.Context
import android.content.pm.PackageManager

/** Whether the device can take part in BLE reader sessions. */
object ReadyChecks {
    @JvmStatic
    fun hasBle(context: Context): Boolean = context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
}
