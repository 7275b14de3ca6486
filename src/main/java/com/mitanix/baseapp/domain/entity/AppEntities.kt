package com.mitanix.baseapp.domain.entity

import com.mitanix.library_access.domain.entity.CardProvider

enum class AuthState(val isSignedIn: Boolean) {
    SIGNED_OUT(false),
    SIGNED_IN(true),
    MANUAL_VERIFICATION_WAITING(true),
}

/** The user's stored choices. */
enum class PreferenceKey {
    CLOSED_NFC_PAYMENT_WARNING,
    CLOSED_USER_NOT_APPROVED_WARNING,
    CLOSED_LICENSE_PLATE_WARNING,
    CLOSED_ACTIVE_LICENSE_PLATE_WARNING,
    BLE_MOBILE_ACCESS_ENABLED,
}

/** Where the user's request for a virtual access card stands. */
enum class VirtualCardRequestStatus { SEND, REJECTED_BY_APPROVER, NOT_SEND, APPROVED }

/** The signed-in user. */
data class User(
    val id: String,
    val name: String?,
    val firstName: String?,
    val cardProvider: CardProvider?,
    val approved: Boolean?,
    val permissions: UserPermissions?,
    val company: Company? = null,
    val photo: Image? = null,
    val acsId: String? = null,
    val virtualCardRequestStatus: VirtualCardRequestStatus? = null,
) {
    /** The name the app shows for the user. */
    val displayName: String? get() = name
}

data class UserPermissions(val parking: Boolean?, val licensePlate: Boolean?) {
    fun hasParkingAccess() = parking == true
    fun hasLicensePlateAccess() = licensePlate == true
}
