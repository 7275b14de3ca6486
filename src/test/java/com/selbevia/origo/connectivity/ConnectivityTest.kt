/*
 * Checks connectivity parts of the SDK. SessionHelper is registered as a network callback at app
 * start and copies network availability into the shared ConnectivityState. The feature checks ask
 * the package manager, Base32Codec decodes RFC 4648 base32, and BoundTask records its key in a
 * ForegroundTracker when run.
 */
package com.selbevia.origo.connectivity

import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import com.selbevia.origo.support.FeatureSupport
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class ConnectivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun sessionHelperIsRegisteredAtStartAndTellsItsListener() {
        val helper = GlobalContext.get().get<SessionHelper>()
        val state = GlobalContext.get().get<ConnectivityState>()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // The helper is registered while the app starts, before the test body runs, so it is
        // already among the callbacks.
        assertTrue(shadowOf(cm).networkCallbacks.contains(helper))
        val network: Network = ShadowNetwork.newInstance(1)
        helper.onAvailable(network)
        // onAvailable and onLost change the same ConnectivityState instance that Koin hands out.
        assertTrue(state.isConnected)
        helper.onLost(network)
        assertFalse(state.isConnected)
    }

    @Test
    fun featureChecksAskThePackageManager() {
        // The feature names are hidden strings, so no real feature matches them.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        assertFalse(FeatureSupport.hasDeviceFeature(app))
        assertFalse(FeatureSupport.hasDeviceFeatureAlt(app))
    }

    @Test
    fun base32DecodesRfc4648() {
        // "MZXW6YTBOI" is the unpadded base32 form of "foobar"; the lowercase form decodes the
        // same, so case is ignored, and empty input gives an empty array.
        assertArrayEquals("foobar".toByteArray(), Base32Codec.decode("MZXW6YTBOI"))
        assertArrayEquals("foobar".toByteArray(), Base32Codec.decode("mzxw6ytboi"))
        assertArrayEquals(ByteArray(0), Base32Codec.decode(""))
    }

    @Test
    fun boundTaskReportsItsKeyToTheTracker() {
        val tracker = ForegroundTracker()
        BoundTask(tracker, "scan").run()
        // Running the task adds its key once, so the tracker's set holds just "scan".
        assertEquals(setOf("scan"), tracker.boundKeys)
    }
}
