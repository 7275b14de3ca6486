/*
 * Exercises the analytics SDK's tracker builder, event dispatcher, encrypted event storage and
 * server clients under Robolectric. The builder test feeds it bad ids and out-of-range limits and
 * checks that each error code reaches the exception or the error listener; a valid configuration
 * then fails when the tracker opens its encrypted preferences. The dispatcher test removes the
 * network through ConnectivityManager's shadow and checks when a flush runs. The other tests show
 * that the cipher round-trips with a key in the Android key store, while database setup, the event
 * insert and each server client stop with the exceptions asserted.
 */
package com.selbevia.origo.analytics

import analytics.login.LoginRepository
import analytics.login.RegistrationRepository
import android.content.Context
import android.net.ConnectivityManager
import app.scope.EventRepository
import app.sds.dao.SdsRepository
import com.selbevia.origo.analytics.data.sds.common.MelMobileKeysException
import com.selbevia.origo.analytics.data.sds.common.SecurePrefs
import com.selbevia.origo.analytics.data.sds.common.SecureStorageCipher
import com.selbevia.origo.analytics.data.sds.roomdb.MelSdsDatabase
import com.selbevia.origo.analytics.device.ReflectiveCalls
import com.selbevia.origo.analytics.error.ErrorDetails
import com.selbevia.origo.analytics.error.MelErrorCode
import com.selbevia.origo.analytics.error.MelEventTrackException
import com.selbevia.origo.analytics.presentation.EventTracker
import com.selbevia.origo.analytics.presentation.EventTrackerBuilder
import com.selbevia.origo.analytics.sync.EventDispatcher
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.security.KeyStore
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Follows the cause links down to the innermost throwable, so the message is checked on the
     * original error whatever wrapping is added on the way out of Koin.
     */
    private fun rootCause(e: Throwable): Throwable = e.cause?.let { rootCause(it) } ?: e

    @Test
    fun trackerBuildRejectsBadConfigurationAndStopsAtTheHiddenPrefsAlias() {
        val reported = mutableListOf<String>()
        // A blank app id, an empty API key and a blank invitation code each fail; the blank " "
        // counts as invalid, not only the empty string.
        for ((ids, code) in listOf(
            Triple(" ", "key", "code") to MelErrorCode.MEL_INVALID_APP_ID,
            Triple("app", "", "code") to MelErrorCode.MEL_INVALID_API_KEY,
            Triple("app", "key", " ") to MelErrorCode.MEL_INVALID_INVITATION_CODE,
        )) {
            val e = assertThrows(MelEventTrackException::class.java) {
                // Each of these failures also reaches the error listener, which accounts for three
                // of the eight codes counted below.
                EventTrackerBuilder(app, ids.first, ids.second, ids.third).setErrorListener { reported += it.getCode() }.build()
            }
            assertEquals(code.message, e.message)
        }
        // Each value lies outside the allowed range for its field, so build must reject it with
        // the listed code.
        for ((field, value, code) in listOf(
            Triple("batchLimit", 51, MelErrorCode.MEL_INVALID_BATCH_LIMIT),
            Triple("retryLimit", 6, MelErrorCode.MEL_INVALID_RETRY_LIMIT),
            Triple("batchSyncInterval", 999L, MelErrorCode.MEL_INVALID_BATCH_SYNC_INTERVAL),
            Triple("dataStorageLimit", 1001, MelErrorCode.MEL_INVALID_DATA_STORAGE_LIMIT),
            Triple("dataStorageTimeLimit", 32_140_800_001L, MelErrorCode.MEL_INVALID_DATA_STORAGE_TIME_LIMIT),
        )) {
            val builder = EventTrackerBuilder(app, "app", "key", "code").setErrorListener { reported += it.getCode() }
            // The value is written straight into the builder's field through reflection, so only
            // the check inside build can catch it.
            EventTrackerBuilder::class.java.getDeclaredField(field).apply { isAccessible = true }.set(builder, value)
            assertThrows(MelEventTrackException::class.java) { builder.build() }
            // The listener receives the enum constant's name as its code, while the exceptions
            // above carry the code's message.
            assertEquals(code.name, reported.last())
        }
        // Three failures from the first loop plus five from the second make eight, so every failed
        // build reported exactly once.
        assertEquals(8, reported.size)
        // A valid configuration passes; the tracker then opens its encrypted preferences, whose key alias is hidden.
        val e = assertThrows(Exception::class.java) {
            // The Koin parameters are the app id, API key and invitation code; this valid set
            // passes the checks above.
            GlobalContext.get().get<EventTracker> { parametersOf("app", "key", "code") }
        }
        assertEquals("keystoreAlias must not be empty", rootCause(e).message)
    }

    @Test
    fun dispatcherReportsNoNetworkToTheErrorListener() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Both shadow settings leave no active network, so the dispatcher finds no connectivity.
        shadowOf(cm).setDefaultNetworkActive(false)
        shadowOf(cm).setActiveNetworkInfo(null)
        val done = CountDownLatch(1)
        var error: ErrorDetails? = null
        val builder = EventTrackerBuilder(app, "app", "key", "code")
        // The last argument is the error listener: it keeps the error and opens the latch, which
        // lets the test wait for the sync running in the background.
        val dispatcher = EventDispatcher(app, builder, EventRepository()) { error = it; done.countDown() }
        // Below the batch limit the sync waits for the interval (60 s); at the limit it runs now.
        dispatcher.flushIfDue(builder.getBatchLimit() - 1)
        // 500 ms is far shorter than the interval wait, so the latch has to stay closed.
        assertFalse(done.await(500, TimeUnit.MILLISECONDS))
        dispatcher.flushIfDue(builder.getBatchLimit())
        // At the batch limit the flush runs at once and fails for lack of a network.
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals(MelErrorCode.MEL_NETWORK_NOT_AVAILABLE.name, error!!.getCode())
    }

    @Test
    fun eventStoreEncryptsInTheKeyStoreThenStopsAtTheHiddenSql() {
        val cipher = SecureStorageCipher()
        // encryptString returns Base64 text, as the NO_WRAP decode further down shows.
        val sealed = cipher.encryptString("{\"a\":1}")
        assertNotEquals("{\"a\":1}", sealed)
        assertEquals("{\"a\":1}", cipher.decryptValue(sealed))
        // Encrypting the same text twice gives different output, so equal stored values cannot be
        // matched by comparing their ciphertexts.
        assertNotEquals(sealed, cipher.encryptString("{\"a\":1}"))
        // Changing the last byte of the decoded ciphertext must make decryption throw
        // MelMobileKeysException instead of returning altered text.
        val tampered = android.util.Base64.decode(sealed, android.util.Base64.NO_WRAP).also { it[it.size - 1] = (it[it.size - 1] + 1).toByte() }
        assertThrows(MelMobileKeysException::class.java) {
            cipher.decryptValue(android.util.Base64.encodeToString(tampered, android.util.Base64.NO_WRAP))
        }
        // After encrypting, the key store holds at least one entry, the key the cipher uses.
        assertTrue(KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.size() > 0)

        val db = MelSdsDatabase.getInstance(app)
        // Setting up the secure preferences on this database is rejected with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { SecurePrefs.initDatabase(app, db) }
        val repository = SdsRepository(db.getMelSdsDao())
        // The event table's CREATE statement is hidden: Room runs it when the database first opens.
        assertThrows(android.database.sqlite.SQLiteException::class.java) {
            // runBlocking runs the call to completion on the test thread, so its failure reaches
            // assertThrows.
            runBlocking { repository.storeEntry("id-1", JSONObject().put("eventType", "open"), 1L, "open") }
        }
    }

    @Test
    fun serverCallsStopAtTheHiddenServerSettings() {
        val builder = EventTrackerBuilder(app, "app", "key", "code")
        // Every server call's client starts from ReflectiveCalls' JSON media type, a hidden string: the class can't
        // initialise ("" is no media type), so login, registration and the batch upload stop there.
        for (call in listOf({ LoginRepository(builder) }, { RegistrationRepository(builder) }, { ReflectiveCalls.getRegistry() })) {
            assertTrue(assertThrows(Throwable::class.java) { call() } is LinkageError)
        }
    }
}
