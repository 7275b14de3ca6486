/*
 * Tests the Salto wallet manager against a local backend. The backend holds one inactive Google
 * Wallet virtual badge, w1, with card number 1234 and one card on device d1. The manager comes
 * from the shared CardProvider.salto, so setUp resets its walletCardState to Empty before each
 * test. The tests cover badge checks that publish or activate the card, and the showWalletCard and
 * manual activation flows. They also check that user messages vibrate unless the ringer is silent.
 */
package app.wallet

import android.content.Context
import android.media.AudioManager
import app.TestBackend
import app.wallet.WalletCardActions.WalletCardHelper
import backend.LocalBackend
import backend.LocalBackend.Companion.obj
import com.mitanix.library_access.SharryAccess
import com.mitanix.library_access.domain.entity.CardProvider
import ok.UserMessage
import ok.WalletCardState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WalletCardTest {
    private lateinit var backend: LocalBackend
    /**
     * Taken from the shared CardProvider.salto, so its state carries over between tests unless
     * setUp resets it.
     */
    private val manager = CardProvider.salto.accessWalletManager
    /**
     * Re-read from the backend on each access; single() throws unless exactly one salto badge
     * exists.
     */
    private val badge get() = backend.badges["salto"]!!.single()

    @Before
    fun setUp() {
        backend = TestBackend.start()
        backend.badges["salto"] = mutableListOf(obj("id" to "w1", "card_number" to "1234", "state" to "inactive",
            "type" to "virtual", "subtype" to "google_wallet", "cards" to listOf(obj("id" to "c1", "device" to obj("id" to "d1")))))
        manager.walletCardState.value = WalletCardState.EmptyCardState
    }

    @After
    fun tearDown() = TestBackend.stop(backend)

    /**
     * Waits until the state equals expected and returns it.
     */
    private fun awaitState(expected: WalletCardState) =
        TestBackend.await { manager.walletCardState.value?.takeIf { it == expected } }

    private fun awaitBadgeState(expected: String) = TestBackend.await { badge["state"]?.takeIf { it == expected } }

    @Test
    fun badgesCheckPublishesTheCardAndActivatesOnRequest() {
        // With activation off, the card is published as LoadedCardState and the badge stays
        // inactive.
        WalletCardHelper.checkWalletBadges(manager, false, "w1")
        val loaded = TestBackend.await { manager.walletCardState.value as? WalletCardState.LoadedCardState }
        assertEquals("1234", loaded.data.cardNumber)
        assertEquals("inactive", badge["state"])

        WalletCardHelper.checkWalletBadges(manager, true, "w1")
        // With activation on and a matching id, the backend badge becomes active.
        awaitBadgeState("active")

        WalletCardHelper.checkWalletBadges(manager, true, "other")
        // An id that matches no badge leaves the state Empty.
        awaitState(WalletCardState.EmptyCardState)
        backend.badges["salto"]!!.clear()
        manager.walletCardState.value = WalletCardState.LoadingCardState
        WalletCardHelper.checkWalletBadges(manager, false, "w1")
        // With no badges at all, even a Loading state is moved to Empty.
        awaitState(WalletCardState.EmptyCardState)
    }

    @Test
    fun refreshAndSyncGoThroughTheServerAndTheUnprovisionedWallet() {
        // the device is updated, then the wallet (holding no card) is checked again
        badge["cards"] = listOf(obj("id" to "c1", "device" to obj("id" to "d1")))
        manager.showWalletCard()
        // showWalletCard sets Loading before it returns, and the state later becomes Empty because
        // the wallet holds no card.
        assertEquals(WalletCardState.LoadingCardState, manager.walletCardState.value)
        awaitState(WalletCardState.EmptyCardState)

        // without a wallet badge nothing answers the loading state
        badge["subtype"] = null
        manager.showWalletCard()
        // Gives any background work time to run, so the Loading state that remains shows that
        // nothing answered it.
        Thread.sleep(300)
        TestBackend.await { true }
        assertEquals(WalletCardState.LoadingCardState, manager.walletCardState.value)

        manager.walletCardState.value = WalletCardState.LoadedCardState(
            com.mitanix.library_access.data.json.response.BadgeDataJson("w1", "1234"))
        // Starting from a loaded card, manual activation marks the badge active and then returns
        // the state to Empty.
        manager.activateWalletCardManually()
        awaitBadgeState("active")
        awaitState(WalletCardState.EmptyCardState)
    }

    @Test
    fun userMessagesVibrateUnlessSilent() {
        val vibrator = getDefaultVibrator()
        showUserMessage(UserMessage.SuccessUserMessage)
        TestBackend.await { SharryAccess.userMessage.value?.takeIf { it == UserMessage.SuccessUserMessage } }
        // A success message must start a vibration.
        assertTrue(shadowOf(vibrator).isVibrating)

        vibrator.cancelVibration()
        val audio = RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // With the ringer silent, an error message must not vibrate.
        audio.ringerMode = AudioManager.RINGER_MODE_SILENT
        showUserMessage(UserMessage.ErrorUserMessage(null))
        TestBackend.await { SharryAccess.userMessage.value as? UserMessage.ErrorUserMessage }
        assertFalse(shadowOf(vibrator).isVibrating)

        vibrator.vibrateOnOpening()
        // vibrateOnOpening is expected to publish Opened as the opening event.
        assertEquals(SharryAccess.OpeningEvent.Opened, SharryAccess.openingEvent.value)
    }
}
