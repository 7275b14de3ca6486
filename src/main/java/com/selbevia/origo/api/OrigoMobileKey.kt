package com.selbevia.origo.api

import com.assaabloy.mobilekeys.api.MobileKey

/** One mobile key of the device, with its metadata read by [MobileKeyConfig]. */
class OrigoMobileKey(val mobileKey: MobileKey) {
    val origoMobileKeyConfig: MobileKeyConfig? = MobileKeyConfig(mobileKey)
}
