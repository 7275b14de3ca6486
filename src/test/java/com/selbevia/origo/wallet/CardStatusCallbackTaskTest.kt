/*
 * Checks how WalletProvisioner reports each card status to the wallet setup listener of the shared
 * mobile-keys instance. Each report runs onCardStatus, idles the main looper until the returned
 * job has finished, and expects exactly one listener call.
 */
package com.selbevia.origo.wallet

import android.os.Looper
import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.api.OrigoApiCore
import com.selbevia.origo.provisioning.OrigoProvisioning.CardStatus
import com.selbevia.origo.provisioning.OrigoProvisioning.SetupStatus
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse
import com.selbevia.origo.wallet.listener.OrigoWalletSetupCallbackListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CardStatusCallbackTaskTest {
    private val results = mutableListOf<Any?>()
    /**
     * The listener is set on the instance held by OrigoApiCore, so it stays in place after the
     * test. Success records the provision response, and an error records only its setupStatus.
     */
    private val impl = (OrigoApiCore.getInstance().getOrigoMobileKeys() as OrigoMobileKeysImpl).apply {
        origoWalletSetupCallbackListener = object : OrigoWalletSetupCallbackListener {
            override fun onWalletSetupSuccess(provisionResponse: OrigoProvisionResponse?) { results += provisionResponse }
            override fun onWalletSetupError(errorResponse: OrigoEndpointSetupErrorResponse) { results += errorResponse.setupStatus }
        }
    }
    private val response = OrigoProvisionResponse(null)

    /**
     * Idling the main looper runs whatever the job posted there before isCompleted is checked;
     * single() fails when the listener was called zero times or more than once.
     */
    private fun report(status: CardStatus): Any? {
        results.clear()
        val job = WalletProvisioner(impl, response).onCardStatus(status)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(job.isCompleted)
        return results.single()
    }

    @Test
    fun cardStatesReachTheWalletSetupListener() {
        // ACTIVE, PROVISION_INITIATED and SUSPENDED count as success and pass on the same
        // response; the other three statuses map to CANCELLED, REVOKED and FAILED.
        assertEquals(response, report(CardStatus.ACTIVE))
        assertEquals(response, report(CardStatus.PROVISION_INITIATED))
        assertEquals(response, report(CardStatus.SUSPENDED))
        assertEquals(SetupStatus.ADD_CARD_TO_WALLET_CANCELLED, report(CardStatus.PROVISION_NOT_INITIATED))
        assertEquals(SetupStatus.ADD_CARD_TO_WALLET_REVOKED, report(CardStatus.REVOKED))
        assertEquals(SetupStatus.ADD_CARD_TO_WALLET_FAILED, report(CardStatus.UNKNOWN))
    }
}
