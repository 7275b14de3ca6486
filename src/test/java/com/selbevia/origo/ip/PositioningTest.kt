/*
 * Exercises the SDK's indoor positioning as set up at app start: the OrigoLocationSession2 behind
 * the Koin OrigoLocationHandle, OrigoIpService running tracking in the foreground, reader
 * locations, session expiry, timestamp and reader-name parsing, and the JSON request bodies. The
 * session test calls the location and geofencing handles' listeners by hand and reads the results
 * from the OrigoLocationStore held by the SDK core. The handle and the store are fields set when
 * the test instance is built, so each test gets them from the graph started for it. Work posted to
 * the main looper runs only when a test idles the looper.
 */
package com.selbevia.origo.ip

import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import com.assaabloy.mobilekeys.api.ble.Reader
import com.google.gson.Gson
import com.polestar.naosdk.api.external.NAOERRORCODE
import com.polestar.naosdk.api.external.NAOGeofencingHandle
import com.polestar.naosdk.api.external.NAOLocationHandle
import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.api.OrigoApiCore
import com.selbevia.origo.api.ble.BleReaderHandle
import com.selbevia.origo.ip.internal.IpSessionController
import com.selbevia.origo.ip.internal.OrigoLocationSession2
import com.selbevia.origo.ip.internal.OrigoLocationStore
import com.selbevia.origo.ip.internal.OrigoReaderLocationHandle
import com.selbevia.origo.ip.internal.RevokeListener
import com.selbevia.origo.network.crypto.Location2
import com.selbevia.origo.network.crypto.LocationInfo
import com.selbevia.origo.network.crypto.ProvisioningStatus
import com.selbevia.origo.time.OrigoIpService
import com.selbevia.origo.time.OrigoLocationErrorCodes
import com.selbevia.origo.time.OrigoLocationHandle
import com.selbevia.origo.time.TimestampParser
import com.selbevia.origo.time.TrackingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The SDK's positioning as the app's start sets it up: location handle, tracking service, helpers. */
@RunWith(RobolectricTestRunner::class)
class PositioningTest {
    private val app = RuntimeEnvironment.getApplication()
    private val handle: OrigoLocationHandle = GlobalContext.get().get()
    /**
     * The store held by the SDK core; the session writes its sync state, locations, site and last
     * error code here.
     */
    private val store = (OrigoApiCore.getInstance().getOrigoMobileKeys() as OrigoMobileKeysImpl).locationStore

    /**
     * Reads a declared field of the session through reflection, which gives the test the NAO
     * handles the session created.
     */
    private fun <T> field(name: String): T =
        OrigoLocationSession2::class.java.getDeclaredField(name).apply { isAccessible = true }.get(handle) as T

    /**
     * A fix at latitude lat and longitude 2.0, with accuracy 1.5 and time 1000; altitude is set to
     * 30 only when asked, because a fix without altitude is not reported.
     */
    private fun fix(lat: Double, altitude: Boolean) = Location("nao").apply {
        latitude = lat
        longitude = 2.0
        if (altitude) this.altitude = 30.0
        accuracy = 1.5f
        time = 1000L
    }

    @Test
    fun theLocationHandleRunsTheSessionAndItsCallbacksUpdateTheStore() {
        val session = handle as OrigoLocationSession2
        val locationHandle = field<NAOLocationHandle>("locationHandle")
        val geofencing = field<NAOGeofencingHandle>("geofencingHandle")
        // Site ids added before start are the ones synced, as syncedSites shows.
        store.siteIds().add("site-1")

        handle.start()
        assertTrue(handle.isRunning())
        assertTrue(locationHandle.isStarted && geofencing.isStarted)
        assertEquals(listOf("site-1"), locationHandle.syncedSites)
        locationHandle.syncListener.onSynchronizationSuccess()
        assertTrue(store.isSynchronized)

        // A fix is reported while the device is in a geofence of a site and the fix has an altitude.
        locationHandle.locationListener.onLocationChanged(fix(1.0, altitude = true))
        // Outside every geofence the fix is dropped.
        assertTrue(store.locations.isEmpty())
        geofencing.geofenceListener.onEnterGeofence(7, "site-1")
        locationHandle.locationListener.onLocationChanged(fix(1.0, altitude = false))
        // Inside geofence 7 of site-1, the fix without altitude is dropped as well; only the fix
        // with altitude is stored.
        locationHandle.locationListener.onLocationChanged(fix(1.0, altitude = true))
        val report = store.locations.single()
        // The report carries the fix's values, the list of geofences entered and the site id, with
        // no reader id.
        assertEquals(Location2(1.0, 2.0, 30.0, 1.5f, 1000L, listOf(7), "site-1", null, 1, 2, 128), report)

        locationHandle.sensorsListener.requiresBLEOn()
        // Each callback overwrites lastErrorCode, so the sync failure replaces the BLE error.
        assertEquals(OrigoLocationErrorCodes.ORIGO_LOCATION_BLE_ON_REQUIRED, store.lastErrorCode)
        locationHandle.syncListener.onSynchronizationFailure(NAOERRORCODE.NETWORK_ERROR, "offline")
        assertEquals(OrigoLocationErrorCodes.ORIGO_LOCATION_POSITIONING_ERROR, store.lastErrorCode)
        geofencing.geofenceListener.onExitGeofence(7, "site-1")
        // Leaving the geofence clears the site name.
        assertEquals("", store.siteName())

        handle.stop()
        assertFalse(handle.isRunning())
        assertFalse(locationHandle.isStarted || geofencing.isStarted)
        // Stopping stops both handles and also clears the stored locations.
        assertTrue(store.locations.isEmpty())

        // Entering a provisioned site reports it (kind 2).
        session.onEnterSite("site-1")
        assertEquals(2, store.locations.single().kind)
        assertEquals("site-1", store.locations.single().siteId)
    }

    @Test
    fun theTrackingServiceRunsInTheForegroundStartsTheHandleAndStops() {
        // The flag is global and outlives a single test, so it is reset before the service starts.
        TrackingService.started.set(false)
        val notification = Notification.Builder(app, "tracking").build()
        OrigoIpService.startService(app, notification)
        // startService only sends the start intent; the service is then created and started below
        // with that same intent.
        val intent = shadowOf(app).nextStartedService
        assertEquals(OrigoIpService::class.java.name, intent.component!!.className)

        val service = Robolectric.buildService(OrigoIpService::class.java, intent).create().startCommand(0, 1).get()
        // The foreground notification is posted with id 432.
        assertEquals(432, shadowOf(service).lastForegroundNotificationId)
        assertTrue(handle.isRunning())
        assertTrue(TrackingService.started.get())

        // A start intent carrying the boolean extra takes the service out of the foreground.
        service.onStartCommand(Intent(app, OrigoIpService::class.java).putExtra("", true), 0, 2)
        assertTrue(shadowOf(service).isForegroundStopped)

        OrigoIpService.stopService(app)
        // Stopping clears the flag, sends a stop for the service and disables its component.
        assertFalse(TrackingService.started.get())
        assertEquals(OrigoIpService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertEquals(
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            app.packageManager.getComponentEnabledSetting(ComponentName(app, OrigoIpService::class.java)),
        )
    }

    @Test
    fun readerCleanupDropsTheLostReaderAndStopsAtItsHiddenErrorName() {
        val readers = OrigoReaderLocationHandle(store)
        val location = Location2(1.0, 2.0, null, null, 5L, null, "site-1", "r1", 1, 2, 128)
        readers.onReaderLocation("r1", location)
        readers.onReaderLocation("r2", location)
        // Losing r1 posts cleanup to the main looper. Idling runs it, and it throws only after
        // removing the reader, so r2 is left and no pending ids remain.
        readers.onReaderLost("r1")
        // The cleanup removes the reader, then decodes the hidden error name it compares (encoded data).
        assertThrows(IllegalStateException::class.java) { shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(setOf("r2"), readers.readerIds())
        assertTrue(OrigoReaderLocationHandle.getPendingReaderIds(readers).isEmpty())
    }

    @Test
    fun theSessionControllerRevokesAtExpiryUnlessCancelled() {
        val revoked = mutableListOf<Unit>()
        val session = OrigoLocationStore().apply { sessionToken = "t"; expiresAt = System.currentTimeMillis() + 60_000 }
        // The listener is called when the session expires, which is one minute from now.
        val controller = IpSessionController(session, RevokeListener { revoked.add(Unit) })
        controller.schedule()
        controller.cancel()
        // Two minutes passes the expiry, so no revocation here means cancel removed the scheduled
        // expiry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        assertTrue(revoked.isEmpty())

        controller.schedule()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        // Revocation happens exactly once and also clears the session token.
        assertEquals(1, revoked.size)
        assertEquals(null, session.sessionToken)
    }

    @Test
    fun timestampParserReadsHttpDatesAndTheReaderName() {
        // extractValue drops the leading weekday and the trailing time zone.
        val value = TimestampParser.extractValue("Thu, 17 Dec 2026 18:00:00 GMT")
        assertEquals("17 Dec 2026 18:00:00", value)
        // The time zone name is hidden (read as ""), which is GMT.
        assertEquals(1797530400000L, TimestampParser.parseTime(value, "dd MMM yyyy HH:mm:ss"))

        // Entries: type 1 (3 bytes), then type 2 with the name; the type-1 data is skipped.
        val bytes = byteArrayOf(0x13, 0x21, 0x22, 0x23, 0x24) + "Door".toByteArray()
        // Each entry's first byte holds the type in its high four bits and the length in its low
        // four: 0x13 is type 1 with 3 data bytes, skipped, then 0x24 is type 2 with the 4 bytes of
        // "Door".
        assertEquals("Door", TimestampParser.readStringField(BleReaderHandle(Reader(bytes, emptyList()))))
        // 0x11 is a type-1 entry with one byte, 0x05, and no type-2 entry follows, so the result
        // is empty.
        assertEquals("", TimestampParser.readStringField(BleReaderHandle(Reader(byteArrayOf(0x11, 0x05), emptyList()))))
    }

    @Test
    fun locationAndProvisioningBodiesAreJson() {
        val json = Gson().toJson(LocationInfo(1, listOf(Location2(1.0, 2.0, null, null, 5L, listOf(3), "s", null, 1, 2, 128))))
        // Gson writes the type first and then the location list, whose entries begin with latitude
        // and longitude.
        assertTrue(json, json.startsWith("{\"type\":1,\"location\":[{\"latitude\":1.0,\"longitude\":2.0,"))
        // The body mixes snake_case provisioning_id with camelCase statusCode, and the status code
        // is read from the camelCase key.
        val status = Gson().fromJson("{\"provisioning_id\":\"p1\",\"statusCode\":202}", ProvisioningStatus::class.java)
        assertEquals(202, status.getStatusCode())
        assertNotNull(status)
    }
}
