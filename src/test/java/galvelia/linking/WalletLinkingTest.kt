/*
 * Tests the payment wallet linking path: the device checks, the linker's token request, and how
 * the wallet's failure codes map to setup statuses, all reported through one recording callback.
 */
package galvelia.linking

import app.device.DeviceChecks
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.selbevia.origo.provisioning.OrigoProvisioning.SetupStatus
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.wallet.listener.OrigoWalletHealthCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The payment wallet's linking token (GalveLiaLinker) and the device checks it rests on. */
@RunWith(RobolectricTestRunner::class)
class WalletLinkingTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each callback result as status and token, in arrival order; an empty list shows that the
     * callback never ran.
     */
    private val results = mutableListOf<Pair<SetupStatus, String?>>()
    private val callback = object : OrigoWalletHealthCallback {
        override fun onResult(response: OrigoEndpointSetupErrorResponse, linkingToken: String?) {
            results += response.setupStatus to linkingToken
        }
    }

    @Test
    fun deviceChecksFindPlayServicesAndStopAtTheHiddenFeatureNames() {
        assertEquals(true, DeviceChecks.checkPlayServicesEntry(arrayOf(app), -989168737, 989168737, 0))
        // The feature and screen-size names are encoded data that only the obfuscator's runtime decodes.
        assertThrows(IllegalStateException::class.java) { DeviceChecks.hasFirstSystemFeature(app) }
        assertThrows(IllegalStateException::class.java) { DeviceChecks.getScreenSizeName(app) }
        // So the linker's device check stops there, before it asks the wallet.
        assertThrows(IllegalStateException::class.java) { GalveLiaLinker.requestLinkingToken(app, callback) }
        // The failing device check ends the request before any result reaches the callback.
        assertEquals(emptyList<Any>(), results)
    }

    @Test
    fun theWalletsAnswerToTheLinkingTokenRequestReachesTheCallback() {
        // Each code is wrapped in a failed Task and handled in turn. The expected statuses below
        // pair with the codes by position, so 7 gives NETWORK_ERROR and 8 gives UNKNOWN_ERROR.
        for (code in listOf(15002, 15009, 7, 8)) {
            GalveLiaLinker.handleLinkingTokenResult(callback, Task.forException(ApiException(code)))
        }
        assertEquals(
            listOf(SetupStatus.TAP_AND_PAY_NO_ACTIVE_WALLET, SetupStatus.TAP_AND_PAY_UNAVAILABLE, SetupStatus.NETWORK_ERROR, SetupStatus.UNKNOWN_ERROR),
            results.map { it.first }
        )
    }
}
