/*
 * Runs endpoint provisioning on the provisioner that Koin builds for the app. It checks that
 * provisioning stops with a NullPointerException inside the network check, before either callback
 * is called.
 */
package wallet.provisioning

import com.selbevia.origo.api.OrigoApplicationProperty
import com.selbevia.origo.api.OrigoMobileKeys
import com.selbevia.origo.api.OrigoMobileKeysException
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import provision.ProvisionListener

/** Endpoint provisioning: WalletProvisioner as Koin makes it on the app's context. */
@RunWith(RobolectricTestRunner::class)
class WalletProvisioningTest {
    @Test
    fun provisioningStopsAtTheNetworkCheckForTheHiddenServiceName() {
        val provisioner: WalletProvisioner = GlobalContext.get().get()
        // Collects anything either callback receives: the failure response or the provision
        // target.
        val told = mutableListOf<Any>()
        val failure = assertThrows(NullPointerException::class.java) {
            provisioner.startProvisioning(
                "https://endpoint.example/", "tsm-1",
                object : OrigoEndPointSetupCallback {
                    override fun onSetupFailed(response: OrigoEndpointSetupErrorResponse, exception: OrigoMobileKeysException) {
                        told += response
                    }
                },
                arrayOf(OrigoApplicationProperty(OrigoApplicationProperty.Key.PUSH_ID, "push-1")),
                object : ProvisionListener {
                    override fun onProvisionResponse(target: OrigoMobileKeys.Target, response: OrigoProvisionResponse) {
                        told += target
                    }
                },
            )
        }
        // The connectivity service is asked for under a hidden name, so there is none to ask.
        assertTrue(failure.stackTrace.first { it.className == WalletProvisioner::class.java.name }.methodName == "isNetworkAvailable")
        // Neither callback ran, so the failure came before any result was reported.
        assertEquals(emptyList<Any>(), told)
    }
}
