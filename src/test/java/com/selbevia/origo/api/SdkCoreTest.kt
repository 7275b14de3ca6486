package com.selbevia.origo.api

import android.app.Notification
import android.os.Looper
import com.assaabloy.mobilekeys.api.ApiConfiguration
import com.assaabloy.mobilekeys.api.MobileKey
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.selbevia.origo.api.ble.BleSettings
import com.selbevia.origo.api.dynamicGuard.GuardMonitor
import com.selbevia.origo.api.sds.internal.SecurePrefs
import nfc.policy.ConfiguredNfcParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SdkCoreTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun configurationBuilderKeepsWhatWasSetAndAllowsNfcWithScreenOffByDefault() {
        val config = OrigoApiConfiguration.OrigoApiConfigurationBuilder()
            .withApplicationId("app-id").withApplicationDescription("desc").build()
        assertEquals("app-id", config.applicationId)
        assertEquals("desc", config.applicationDescription)
        assertTrue(config.nfcParameters.attemptNfcWithScreenOff())

        val explicit = ConfiguredNfcParameters.ConfigBuilder().setAttemptNfcWithScreenOff(false).build2()
        val withNfc = OrigoApiConfiguration.OrigoApiConfigurationBuilder().withNfcParameters(explicit).build()
        assertTrue(withNfc.nfcParameters === explicit)
    }

    @Test
    fun readerScanPersistsItsModeAndStopsOnTheMainLooperUnlessForeground() {
        SecurePrefs.dispatch(arrayOf(app), -1625093403, 1625093403, 0)
        MobileKeysApi.getInstance().initialize(app, ApiConfiguration.Builder().build(), BleSettings().toScanConfiguration())
        val controller = MobileKeysApi.getInstance().readerConnectionController
        val scan = SessionHelper(controller)

        scan.startScanDefault()
        assertTrue(scan.isScanning)
        assertEquals(1, SecurePrefs.getInt("", -1))
        scan.stopScan()
        assertTrue(controller.isScanning)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(controller.isScanning)
        assertEquals(0, SecurePrefs.getInt("", -1))

        scan.startForegroundScanning(2, Notification())
        scan.stopScan()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.isScanning)
    }

    @Test
    fun keyMetadataIsReadButTheHashPatternIsHidden() {
        val metadata = mapOf(12 to byteArrayOf(1, 2), 13 to "tok".toByteArray(), 15 to byteArrayOf(0x0a), 18 to "a|b".toByteArray())
        val config = MobileKeyConfig(MobileKey { metadata[it] })
        assertEquals("", config.tokenHash)
        assertEquals("", MobileKeyConfig.toFormattedString(null))
    }

    @Test
    fun guardCheckRunsAndFindsNothing() {
        val guard = GuardMonitor(app)
        guard.stopMonitoring()
        val field = GuardMonitor::class.java.getDeclaredField("lastCheckTime").apply { isAccessible = true }
        val deadline = System.currentTimeMillis() + 5000
        while (field.getLong(guard) == 0L && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(field.getLong(guard) > 0L)
    }
}
