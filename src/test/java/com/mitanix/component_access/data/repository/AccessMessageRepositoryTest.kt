/*
 * Exercises AccessMessageRepository, which turns sign-in state, NFC and Bluetooth state and the
 * user's licence plates into a list of message cards identified by text ids, plus indicator states
 * for NFC and Bluetooth. Each test shapes the local backend's data or the Robolectric shadows,
 * fetches the repository from Koin and waits until messages() holds the expected ids. The list is
 * derived asynchronously from other repositories, so signedInRepository first waits for the card
 * provider, the settings and the parking list to load before asking Koin for the repository.
 */
package com.mitanix.component_access.data.repository

import access.ParkingRepository
import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import app.TestBackend
import app.res.StringIds
import backend.LocalBackend
import com.mitanix.baseapp.domain.entity.PreferenceKey
import com.mitanix.component_access.data.repository.AccessMessageRepository.IndicatorState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import repository.AppStateRepository
import repository.SignInUserRepository
import settings.SettingsRepository

@RunWith(RobolectricTestRunner::class)
class AccessMessageRepositoryTest {
    private lateinit var backend: LocalBackend
    private val koin get() = GlobalContext.get()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        backend = TestBackend.start()
    }

    @After
    fun tearDown() = TestBackend.stop(backend)

    private fun messages(repository: AccessMessageRepository, expected: List<Int>) {
        // Polls until the current list of text ids equals expected; takeIf gives null on a
        // mismatch, which keeps await waiting. If the wait fails, the error is replaced by an
        // AssertionError showing the last list seen.
        runCatching { TestBackend.await { repository.messages().value?.map { it.text }?.takeIf { it == expected } } }
            .onFailure { throw AssertionError("expected $expected, got ${repository.messages().value?.map { it.text }}") }
    }

    private fun signedInRepository(): AccessMessageRepository {
        TestBackend.await { koin.get<SignInUserRepository>().cardProvider() }
        TestBackend.await { koin.get<SettingsRepository>().settings().value }
        TestBackend.await { koin.get<ParkingRepository>().list.value }
        // Fetched only after all three loads, so the cards are built from the signed-in user's
        // finished state.
        return koin.get()
    }

    @Test
    fun signedOutShowsSignInAndTheNfcCard() {
        // A null user means the backend answers as signed out.
        backend.user = null
        // The NFC card appears only when the feature is present; the next test leaves the feature
        // out and gets NOT_SUPPORTED instead.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val repository = koin.get<AccessMessageRepository>()
        messages(repository, listOf(StringIds.signedOutText, StringIds.nfcOffText))
        assertTrue(repository.hasMessages())
        // The hardware is reported as present but NFC is not switched on, so the indicator reads
        // OFF rather than NOT_SUPPORTED.
        assertEquals(IndicatorState.OFF, repository.nfcState.value)
    }

    @Test
    fun withoutNfcHardwareNoNfcCardShows() {
        backend.user = null
        val repository = koin.get<AccessMessageRepository>()
        messages(repository, listOf(StringIds.signedOutText))
        assertEquals(IndicatorState.NOT_SUPPORTED, repository.nfcState.value)
    }

    @Test
    fun licencePlateCardsFollowThePlatesAndDismissals() {
        val repository = signedInRepository()
        // The backend starts with no plates, so the single card is the no-plate warning.
        messages(repository, listOf(StringIds.noLicensePlateText))

        // Dismissing the card stores CLOSED_LICENSE_PLATE_WARNING, and the list then switches to
        // the no-active-plate card.
        repository.messages().value!![0].onDismiss!!()
        assertTrue(koin.get<AppStateRepository>().isPreferenceSet(PreferenceKey.CLOSED_LICENSE_PLATE_WARNING))
        messages(repository, listOf(StringIds.noActiveLicensePlateText))

        // an active plate arriving rebuilds the cards
        backend.plates += LocalBackend.obj("id" to "p1", "license_plate" to "W-1", "active" to true)
        // The repository follows ParkingRepository's list, so that list is refreshed to load the
        // new active plate, after which no card remains.
        koin.get<ParkingRepository>().refresh()
        messages(repository, emptyList())
    }

    @Test
    fun bluetoothBroadcastsReachTheRegisteredReceiver() {
        // BLE is present but the adapter is off, and an active plate is added so that no plate
        // card shows; the only card left is the Bluetooth one.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(false)
        backend.plates += LocalBackend.obj("id" to "p1", "license_plate" to "W-1", "active" to true)
        val repository = signedInRepository()
        messages(repository, listOf(StringIds.bluetoothOffPermissionText))

        // The permissions are granted and the adapter enabled before the broadcast, so the
        // registered receiver sees the new state when it re-checks, clears the card and turns the
        // indicator ON.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(adapter).setEnabled(true)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED))
        messages(repository, emptyList())
        assertEquals(IndicatorState.ON, repository.bluetoothState.value)
    }
}
