/*
 * Turns a provisioning card status into one callback on the wallet setup listener held by the
 * provisioner's keys object, then finishes the provisioner. The class implements a suspending
 * function type taking a CoroutineScope, so an instance can be passed wherever such a block is
 * expected. If no listener is set, nothing is reported.
 */
package com.selbevia.origo.wallet

import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.provisioning.OrigoProvisioning.CardStatus
import com.selbevia.origo.provisioning.OrigoProvisioning.SetupStatus
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import kotlinx.coroutines.CoroutineScope

// Reports the card status to the wallet setup listener, then closes the provisioner.
internal class CardStatusCallbackTask(
    private val cardStatus: CardStatus,
    private val provisioner: WalletProvisioner
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        var origoMobileKeysImpl: OrigoMobileKeysImpl? = null
        when (cardStatus) {
            // A card that is active or whose provisioning has started counts as a successful setup
            // and receives the provisioner's stored provision response.
            CardStatus.ACTIVE, CardStatus.PROVISION_INITIATED -> {
                origoMobileKeysImpl = provisioner.origoMobileKeysImpl
                origoMobileKeysImpl.origoWalletSetupCallbackListener?.onWalletSetupSuccess(
                    provisioner.provisionResponse
                )
            }
            // A suspended card is also reported as a success, with the same provision response.
            CardStatus.SUSPENDED -> {
                origoMobileKeysImpl = provisioner.origoMobileKeysImpl
                origoMobileKeysImpl.origoWalletSetupCallbackListener?.onWalletSetupSuccess(
                    provisioner.provisionResponse
                )
            }
            // Provisioning that never started is reported as the user cancelling the add-card
            // step.
            CardStatus.PROVISION_NOT_INITIATED -> {
                origoMobileKeysImpl = provisioner.origoMobileKeysImpl
                origoMobileKeysImpl.origoWalletSetupCallbackListener?.onWalletSetupError(
                    OrigoEndpointSetupErrorResponse(
                        SetupStatus.ADD_CARD_TO_WALLET_CANCELLED
                    )
                )
            }
            CardStatus.REVOKED -> {
                origoMobileKeysImpl = provisioner.origoMobileKeysImpl
                origoMobileKeysImpl.origoWalletSetupCallbackListener?.onWalletSetupError(
                    OrigoEndpointSetupErrorResponse(
                        SetupStatus.ADD_CARD_TO_WALLET_REVOKED
                    )
                )
            }
            else -> {
                // Any other status falls back to a generic add-card failure.
                origoMobileKeysImpl = provisioner.origoMobileKeysImpl
                origoMobileKeysImpl.origoWalletSetupCallbackListener?.onWalletSetupError(
                    OrigoEndpointSetupErrorResponse(
                        SetupStatus.ADD_CARD_TO_WALLET_FAILED
                    )
                )
            }
        }
        // This runs after every branch, even when the listener is null.
        provisioner.finish()
    }
}
