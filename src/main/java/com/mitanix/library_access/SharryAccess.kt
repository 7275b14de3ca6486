package com.mitanix.library_access

import access.AccessAction
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.wallet.getDefaultVibrator
import app.wallet.showUserMessage
import app.wallet.vibrateOnOpening
import com.selbevia.origo.api.OrigoApiCore
import com.selbevia.origo.api.ble.BleReaderHandle
import com.mitanix.library_access.domain.entity.CardProvider
import com.mitanix.library_logger.SharryLogger
import com.mitanix.library_logger.entity.KibanaMessageType
import com.mitanix.library_logger.entity.LogComponent
import com.mitanix.library_logger.entity.LogLevel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import androidx.lifecycle.LiveData
import ok.ResultState
import ok.UserMessage
import ok.WalletAccessAction

/** The app's access library: the user's card PIN, feedback messages and door-opening events. */
object SharryAccess {
    sealed class OpeningEvent {
        data object Idle : OpeningEvent()
        data object Opening : OpeningEvent()
        data object Opened : OpeningEvent()
    }

    private var cardPin: String? = null
    val userCardPin: String? get() = cardPin

    val userMessage = MutableLiveData<UserMessage>()

    private val openingEventFlow = MutableStateFlow<OpeningEvent>(OpeningEvent.Idle)
    val openingEvent: StateFlow<OpeningEvent> = openingEventFlow

    fun setUserCardPin(pin: String) {
        cardPin = pin
    }

    /**
     * Asks the card of [cardProvider] to open the door in front of the phone (asked from [origin]): the keys SDK opens
     * the reader in range with the origin's opening type. An opening brings the opening vibration (Opened); a failure,
     * such as no reader in range, the error message, and the card is Idle again.
     */
    fun performAccessAction(cardProvider: CardProvider, origin: AccessAction.Origin) {
        onOpeningEventReceived(OpeningEvent.Opening)
        try {
            val connection = OrigoApiCore.getInstance().readerConnection
            val reader = connection.readers.firstOrNull() as BleReaderHandle? ?: error("No reader in range")
            connection.openReader(reader, origin.openingType)
            getDefaultVibrator().vibrateOnOpening()
        } catch (e: RuntimeException) {
            onOpeningEventReceived(OpeningEvent.Idle)
            showUserMessage(UserMessage.ErrorUserMessage(e.message))
        }
    }

    private val walletCardIssuing = MutableLiveData<ResultState>()
    private val walletCardRevoking = MutableLiveData<ResultState>()

    fun isWalletCardIssuing(): LiveData<ResultState> = walletCardIssuing

    fun isWalletCardRevoking(): LiveData<ResultState> = walletCardRevoking

    /**
     * Runs a wallet action on the card of [cardProvider]; revoking, or else issuing, is pending until its wallet manager
     * answers (its next card state or user message). The card state is published again as the action starts and ends,
     * so the view models map it with the progress of the moment.
     */
    fun performAccessWalletAction(cardProvider: CardProvider, action: WalletAccessAction) {
        val progress = if (action == WalletAccessAction.WalletRevokeAction) walletCardRevoking else walletCardIssuing
        progress.value = ResultState.WalletActionPending
        val manager = cardProvider.accessWalletManager
        val cardState = manager.walletCardState
        cardState.value = cardState.value
        val answer = object : Observer<Any> {
            var waiting = false
            override fun onChanged(value: Any) {
                if (!waiting) return
                waiting = false
                cardState.removeObserver(this)
                userMessage.removeObserver(this)
                progress.value = ResultState.WalletActionDone
                cardState.value = cardState.value
            }
        }
        cardState.observeForever(answer)
        userMessage.observeForever(answer)
        answer.waiting = true
        when (action) {
            WalletAccessAction.WalletIssueAction -> manager.issueWalletCard()
            WalletAccessAction.WalletRevokeAction -> manager.revokeWalletCard()
            WalletAccessAction.WalletAddAction -> manager.addToGoogleWallet()
            WalletAccessAction.WalletEnableAction -> manager.activateWalletCardManually()
        }
    }

    fun onOpeningEventReceived(event: OpeningEvent) {
        openingEventFlow.value = event
    }

    fun logAction(cardProvider: CardProvider, level: LogLevel, type: KibanaMessageType, message: String) {
        SharryLogger.logEvent(LogComponent.ACCESS, level, type, "${cardProvider.name} | $message")
    }
}
