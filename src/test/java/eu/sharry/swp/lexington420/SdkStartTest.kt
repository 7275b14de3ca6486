/*
 * Robolectric tests of the mobile-keys SDK core exactly as the app's own start leaves it, fetched
 * from the Koin global context. The first two tests check that setup and the objects the core
 * hands out. The third drives each statistics hook in turn on the same shared session and MEL
 * recorder. Each of its checks reads the last event that the preceding call appended, so the calls
 * and checks must keep their order.
 */
package eu.sharry.swp.lexington420

import android.os.Looper
import app.statistics.events.IpKeyRevokedEvent
import app.statistics.events.KeyRevokedEvent
import app.statistics.events.KeyRevokedMelEvent
import app.statistics.events.KeyUpdatedEvent
import app.statistics.events.KeyUpdatedMelEvent
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.api.OrigoApiCore
import com.selbevia.origo.connectivity.MobileKeyLister
import com.selbevia.origo.connectivity.OrigoCrypto
import com.selbevia.origo.statistics.SessionStatistics
import com.selbevia.origo.statistics.StatisticsAppEvent
import com.selbevia.origo.statistics.StatisticsCustomEvent
import com.selbevia.origo.statistics.StatisticsEvent.EventType
import com.selbevia.origo.statistics.StatisticsManager
import com.selbevia.origo.statistics.StatisticsMelEvent
import com.selbevia.origo.statistics.codec.StatisticsEndpointEvent
import com.selbevia.origo.statistics.codec.StatisticsErrorEvent
import com.selbevia.origo.statistics.codec.StatisticsIpKeyIssuedEvent
import com.selbevia.origo.statistics.codec.StatisticsMobileKeysErrorEvent
import com.selbevia.origo.statistics.codec.StatisticsSetupEvent
import data.DataEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The SDK as the app's start (SwpApplication, sdkModule) initialises it. */
@RunWith(RobolectricTestRunner::class)
class SdkStartTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Taken from the Koin container that the application's start set up; every test uses this one
     * core.
     */
    private val core: OrigoApiCore = GlobalContext.get().get()

    @Test
    fun theAppStartInitialisesTheSdkWithItsConfigurationAndStartsTheStatisticsSession() {
        // The Koin instance and the core's static instance must be one object.
        assertTrue(core === OrigoApiCore.getInstance())
        assertTrue(core.isInitialized)
        assertEquals(app.packageName, core.appId)
        val api = MobileKeysApi.getInstance()
        assertFalse(api.analyticsConfiguration.isEnabled)
        assertTrue(api.readerConnectionController.scanConfiguration.readerConnectionParams.isNegotiateMtu)
        val session = core.statisticsSink as SessionStatistics
        // A positive start time shows that the statistics session was started during app start.
        assertTrue(session.sessionStart > 0)
        assertTrue(session.deviceInfo.endsWith("|1.0"))
    }

    @Test
    fun mobileKeysAndReaderConnectionComeFromTheInitialisedSdk() {
        val keys = core.getOrigoMobileKeys() as OrigoMobileKeysImpl
        // The core returns the same mobile-keys object on each call.
        assertTrue(keys === core.getOrigoMobileKeys())
        assertEquals(core.sdkVersion, keys.getEndpointInfo().sdkVersion)
        assertEquals(emptyList<String>(), MobileKeyLister.loadKeyNames(arrayOf(), 0, 0, 0))

        val readers = core.readerConnection!!
        readers.startScanDefault()
        assertTrue(MobileKeysApi.getInstance().readerConnectionController.isScanning)
        readers.stopScan()
        // Drains the main looper so that work posted by stopScan runs before isScanning is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(readers.isScanning)
    }

    @Test
    fun statisticsHooksRecordTheirEvents() {
        val session = core.statisticsSink as SessionStatistics
        val udid = "device-udid"
        core.personalize(core.getOrigoMobileKeys() as OrigoMobileKeysImpl, udid)
        val mel = core.melRecorder as StatisticsAppEvent
        // Personalization stores a digest of the udid, not the udid itself, as the MEL device id,
        // and StatisticsManager reports that same id from the app context.
        assertEquals(OrigoCrypto.digest(udid), mel.deviceId)
        assertEquals(mel.deviceId, StatisticsManager.getDeviceId(app))
        assertEquals(1, mel.getCount(StatisticsMelEvent.EventType.PERSONALIZATION))
        assertEquals(udid, session.udid)
        // Personalization queues a setup event in the session's outbox and an endpoint event in
        // the MEL outbox.
        assertTrue(session.outbox.last() is StatisticsSetupEvent)
        assertTrue(mel.outbox.last() is StatisticsEndpointEvent)
        // a core whose statistics session was never started personalizes without one
        val bare = OrigoApiCore(MobileKeysApi.getInstance())
        bare.personalize(core.getOrigoMobileKeys() as OrigoMobileKeysImpl, udid)
        assertNull(bare.statisticsSink)

        // Each track call appends to the session events, and MEL events are checked after the
        // first and third. Every assertion reads only the last entry, so each check must follow
        // its own call directly.
        core.trackDefaultEvents()
        assertTrue(session.events.last() is KeyRevokedEvent)
        assertEquals(mapOf("" to -1), (session.events.last() as KeyRevokedEvent).parameters)
        assertTrue(mel.events.last() is KeyRevokedMelEvent)
        core.trackPending()
        assertTrue(session.events.last() is KeyUpdatedEvent)
        core.trackDeviceEvents()
        assertTrue(session.events.last() is IpKeyRevokedEvent)
        assertTrue(mel.events.last() is KeyUpdatedMelEvent)
        // Key issued stops at its event's hidden label: the encoded data needs the obfuscator's runtime.
        val stop = assertThrows(IllegalStateException::class.java) { core.flushPending() }
        assertTrue(stop.message!!.startsWith("obfuscator runtime stand-in"))

        val error = MobileKeysException(MobileKeysApiErrorCode.INTERNAL_ERROR, "failed")
        // reportError keeps the exception object in the session's error event and records the
        // error code's name as the second entry of the MEL error event.
        core.reportError("setup", error)
        assertEquals(error, (session.events.last() as StatisticsMobileKeysErrorEvent).exception)
        assertEquals("INTERNAL_ERROR", (mel.events.last() as StatisticsErrorEvent).entries[1].value)

        // Each hook is checked right after its call: a per-type counter, an outbox message, a data
        // event, and the session identifier that logWithString sets alongside an IP key issued
        // event in the outbox.
        core.trackEvent(EventType.KEY_ISSUED)
        assertEquals(1, session.getCount(EventType.KEY_ISSUED))
        core.logCustomEvent("hello")
        assertEquals("hello", (session.outbox.last() as StatisticsCustomEvent).message)
        core.logData("response")
        assertEquals("response", (session.events.last() as DataEvent).data)
        core.logWithString("site-1")
        assertEquals("site-1", session.identifier)
        assertNotNull(session.outbox.last() as StatisticsIpKeyIssuedEvent)
    }
}
