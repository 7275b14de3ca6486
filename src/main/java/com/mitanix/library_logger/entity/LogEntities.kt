package com.mitanix.library_logger.entity

import android.util.Log

enum class LogComponent { ACCESS }

enum class LogLevel(val priority: Int) { INFO(Log.INFO) }

enum class KibanaMessageType {
    AccessGetSdkCard, AccessNetworkError, AccessReadyToGenerateCard,
    NfcTurnedOn, NfcTurnedOff, NfcIsNotSupported,
    BleTurnedOn, BleTurnedOff, BleIsNotAllowed
}
