/*
 * Holds the company's settings as parsed from JSON, with nullable flags that are read through the
 * helpers below.
 */
package com.mitanix.component_settings.domain.entity

import com.squareup.moshi.Json

/** The app settings of the user's company. */
data class Settings(
    @Json(name = "parking_enabled") val parkingEnabled: Boolean?,
    @Json(name = "mobile_access_enabled") val mobileAccessEnabled: Boolean?,
    @Json(name = "card_settings_warning_enabled") val cardSettingsWarningEnabled: Boolean?,
    @Json(name = "card_suspension_enabled") val isCardSuspensionEnabled: Boolean? = null,
    @Json(name = "support_email") val supportEmail: String? = null,
) {
    /**
     * A missing (null) flag counts as off; only an explicit true turns the feature on.
     */
    fun isParkingEnabled() = parkingEnabled == true
    fun isMobileAccessEnabled() = mobileAccessEnabled == true
    fun isCardSettingsWarningEnabled() = cardSettingsWarningEnabled == true
}
