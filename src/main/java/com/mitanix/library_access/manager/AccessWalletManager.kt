package com.mitanix.library_access.manager

import androidx.lifecycle.MutableLiveData
import app.wallet.WalletCardActions
import app.wallet.WalletCardActions.WalletCardHelper
import app.wallet.showUserMessage
import com.mitanix.library_access.domain.entity.CardProvider
import ok.UserMessage
import ok.WalletCardState
import paymentwallet.PaymentWallet

/**
 * The wallet card of one provider: the card that the phone's payment wallet holds, checked
 * against the badges on the access backend.
 */
class AccessWalletManager(override val cardProvider: CardProvider) : WalletCardActions {
    override val walletCardState = MutableLiveData<WalletCardState>(WalletCardState.EmptyCardState)

    override fun checkWalletCard() {
        val walletCardId = PaymentWallet.cardId(cardProvider.name)
        if (walletCardId == null) WalletCardHelper.resetWalletCardState(this)
        else WalletCardHelper.checkWalletBadges(this, false, walletCardId)
    }

    override fun activateWalletCardManually() = WalletCardHelper.syncWithServer(this)

    override fun showWalletCard() = WalletCardHelper.refreshWalletCard(this)

    override fun revokeWalletCard() = WalletCardHelper.resetWalletCardState(this)

    override fun issueWalletCard() = addToGoogleWallet()

    override fun addToGoogleWallet() {
        val badge = (walletCardState.value as? WalletCardState.LoadedCardState)?.data
        if (badge?.id != null && PaymentWallet.addCard(cardProvider.name, badge.id)) checkWalletCard()
        else showUserMessage(UserMessage.ErrorUserMessage(null))
    }
}
