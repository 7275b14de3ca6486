/*
 * Keeps a wallet card's UI state in step with the server through ApiManager. Implementers of
 * WalletCardActions supply a LiveData holder and a card provider. The stateless WalletCardHelper
 * functions take that implementer, call ApiManager, and write EmptyCardState, LoadingCardState or
 * LoadedCardState back into walletCardState from listener callbacks. checkWalletBadges is the main
 * lookup. refreshWalletCard and syncWithServer hand control back to the implementer's
 * checkWalletCard from their ApiManager callbacks.
 */
package app.wallet

import androidx.lifecycle.MutableLiveData
import coroutine.CoroutineRunner
import com.mitanix.library_access.SharryAccess
import com.mitanix.library_access.data.json.response.BadgeDataJson
import com.mitanix.library_access.domain.entity.CardProvider
import com.mitanix.library_access.domain.entity.CardStatusType
import com.mitanix.library_access.domain.entity.CardSubtype
import com.mitanix.library_access.domain.entity.CardType
import com.mitanix.library_access.manager.ApiManager
import com.mitanix.library_access.manager.BadgesListener
import com.mitanix.library_logger.entity.KibanaMessageType
import com.mitanix.library_logger.entity.LogLevel
import ok.WalletCardState
import platform.HapticsSupport

interface WalletCardActions {
    /**
     * Written with setValue from the helper's callbacks; LoadedCardState is set only when a badge
     * matching the id has a card number.
     */
    val walletCardState: MutableLiveData<WalletCardState>
    /**
     * Passed to every ApiManager call and log entry made by the helper.
     */
    val cardProvider: CardProvider
    fun checkWalletCard()
    fun activateWalletCardManually()
    fun showWalletCard()
    fun revokeWalletCard()
    fun issueWalletCard()
    fun addToGoogleWallet()

    object WalletCardHelper {

        // Looks up the wallet card on the server and publishes the resulting state.
        fun checkWalletBadges(
            actions: WalletCardActions,
            activateCardIfNotActive: Boolean,
            walletCardId: String
        ) {
            ApiManager.getBadges(
                actions.cardProvider,
                object : BadgesListener {
                    override fun onBadgesReceived(badges: List<BadgeDataJson>) {
                        SharryAccess.logAction(
                            actions.cardProvider,
                            LogLevel.INFO,
                            KibanaMessageType.AccessGetSdkCard,
                            "Check wallet badges | wallet card in SDK, wallet card on server"
                        )

                        val badgeDataJson = BadgeLookup.findById(badges, walletCardId)

                        // Activation is requested without waiting for its result, so the state set
                        // below reflects the badge as fetched, still inactive if it was.
                        badgeDataJson?.let {
                            activateIfNeeded(
                                actions,
                                it,
                                activateCardIfNotActive
                            )
                        }

                        // A badge found by id but lacking a card number is treated like no badge:
                        // an id match with cardNumber null yields EmptyCardState.
                        if (badgeDataJson != null && badgeDataJson.cardNumber != null) {
                            actions.walletCardState.setValue(WalletCardState.LoadedCardState(badgeDataJson))
                        } else {
                            actions.walletCardState.setValue(WalletCardState.EmptyCardState)
                        }
                    }

                    // Only logs; walletCardState keeps whatever value it had, so a loading state
                    // set earlier is not cleared here.
                    override fun onConnectionError(errorCode: Int?) {
                        SharryAccess.logAction(
                            actions.cardProvider,
                            LogLevel.INFO,
                            KibanaMessageType.AccessNetworkError,
                            "Check wallet badges | wallet card in SDK, connection error, error code: $errorCode"
                        )
                    }

                    override fun onNoBadges() {
                        SharryAccess.logAction(
                            actions.cardProvider,
                            LogLevel.INFO,
                            KibanaMessageType.AccessReadyToGenerateCard,
                            "Check wallet badges | wallet card in SDK, no wallet card on server"
                        )
                        actions.walletCardState.setValue(WalletCardState.EmptyCardState)
                    }
                },
            )
        }

        private fun activateIfInactive(
            actions: WalletCardActions,
            it: BadgeDataJson,
            activateCardIfNotActive: Boolean
        ) {
            // Both conditions must hold: with the flag false nothing is sent, and an already
            // active badge is not re-activated. The success and failure callbacks are ignored.
            if (activateCardIfNotActive && it.state != CardStatusType.active) {
                ApiManager.activateCard(
                    actions.cardProvider,
                    it.id,
                    true,
                    { /* noop */ },
                    { /* noop */ }
                )
            }
        }

        fun resetWalletCardState(actions: WalletCardActions) {
            actions.walletCardState.setValue(WalletCardState.EmptyCardState)
        }

        // Public entry point that forwards unchanged to the private activation check.
        fun activateIfNeeded(actions: WalletCardActions, json: BadgeDataJson, activate: Boolean) {
            activateIfInactive(actions, json, activate)
        }

        fun refreshWalletCard(actions: WalletCardActions) {
            // Loading is published synchronously before the request starts, so observers see it
            // even before the coroutine runs.
            actions.walletCardState.setValue(WalletCardState.LoadingCardState)
            CoroutineRunner.launch {
                ApiManager.getBadges(
                    actions.cardProvider,
                    object : BadgesListener {
                        override fun onBadgesReceived(badges: List<BadgeDataJson>) {
                            val google = BadgeLookup.findByType(
                                badges,
                                CardType.virtual,
                                CardSubtype.google_wallet
                            )
                            // Only the device of the Google Wallet badge's first card is used; any
                            // further cards are ignored.
                            val device = google?.cards?.firstOrNull()?.device
                            // Runs only when both the Google Wallet badge and its device are known
                            HapticsSupport.letNotNull(google, device) { badge, badgeDevice ->
                                ApiManager.updateDevice(
                                    actions.cardProvider,
                                    badge.id,
                                    badgeDevice.id
                                ) { actions.checkWalletCard() }
                            }
                        }
                        // With no badges, a connection error, or no matching badge or device,
                        // nothing in this method changes walletCardState.
                        override fun onNoBadges() {}
                        override fun onConnectionError(errorCode: Int?) {}
                    }
                )
            }
        }

        fun syncWithServer(actions: WalletCardActions) {
            CoroutineRunner.launch {
                // The state is read when the coroutine runs, not when syncWithServer is called, so
                // a change made in between is what gets synced.
                val state = actions.walletCardState.value
                (state as? WalletCardState.LoadedCardState)?.data?.let {
                    // Re-checks the card whether activation succeeds or fails, so walletCardState
                    // is refreshed either way; a missing id skips the call.
                    it.id?.let { badgeId ->
                        ApiManager.activateCard(
                            actions.cardProvider,
                            badgeId,
                            true,
                            { actions.checkWalletCard() },
                            { actions.checkWalletCard() }
                        )
                    }
                }
            }
        }
    }
}
