/*
 * Holds the parsed body of a blacklisted-devices response, whose data list may be null or absent.
 */
package com.mitanix.baseapp.data.json.response

import androidx.annotation.Keep
import com.mitanix.baseapp.data.json.entity.BlackListedDeviceJson
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class GetBlackListedDevicesResponseJson(
    val `data`: List<BlackListedDeviceJson>?
)
