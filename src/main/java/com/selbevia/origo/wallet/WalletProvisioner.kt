package com.selbevia.origo.wallet

import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.provisioning.OrigoProvisioning.CardStatus
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** Adds a provisioned card to the payment wallet and reports the card's state to the wallet setup listener. */
class WalletProvisioner(
    val origoMobileKeysImpl: OrigoMobileKeysImpl,
    val provisionResponse: OrigoProvisionResponse?
) {
    private val scope: CoroutineScope = MainScope()

    /** Reports the state the wallet gave for the card, then finishes. */
    fun onCardStatus(cardStatus: CardStatus): Job = scope.launch(block = CardStatusCallbackTask(cardStatus, this))

    fun finish() {
        scope.cancel()
    }
}
