package platform

import android.os.Build

/** Platform-version checks and a small null helper used by the access and wallet code. */
object HapticsSupport {
    /** VibrationEffect exists from API 26. */
    fun supportsVibrationEffect(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    fun isAndroid10OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /** BLUETOOTH_SCAN / BLUETOOTH_CONNECT are runtime permissions from API 31. */
    fun isBluetoothPermissionRequired(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    fun <A, B, R> letNotNull(a: A?, b: B?, block: (A, B) -> R): R? =
        if (a != null && b != null) block(a, b) else null
}
