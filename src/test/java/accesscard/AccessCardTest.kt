/*
 * Runs the access card screen in Robolectric against a local backend and drives it through its
 * Compose texts: sliding the card, the PIN setup dialog, a reader in range or not, the required
 * access photo, the signed-out state and the virtual card request. Each test gets a fresh backend
 * in @Before, which also resets the PIN and opening event that SharryAccess keeps between tests
 * and makes the phone able to open doors over BLE. Tests edit the backend's data before
 * AppStart.launch. They then wait with TestBackend.await, which idles the main looper until its
 * lambda gives non-null.
 */
package accesscard

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.TestBackend
import backend.LocalBackend
import backend.LocalBackend.Companion.obj
import app.wallet.getDefaultVibrator
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ble.Reader
import com.mitanix.library_access.SharryAccess
import ok.UserMessage
import eu.sharry.swp.lexington420.AppStart
import eu.sharry.swp.lexington420.ComposeScreen
import eu.sharry.swp.lexington420.MainActivity
import eu.sharry.swp.lexington420.R
import com.mitanix.feature_auth.ui.fragment.SignInFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import repository.AcsUserPhotoRepository
import repository.CardFormatRepository
import repository.SiteSettingsRepository
import repository.SignInUserRepository
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The access card screen, opened from the menu: the card, its slide to unlock, the PIN dialog, the virtual card request. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class AccessCardTest {
    /**
     * New for each test; tests edit its user, card format and site settings before launching, so
     * the app sees the edited data.
     */
    private lateinit var backend: LocalBackend

    @Before
    fun start() {
        // Must run before the app is launched, because start sets the system property carrying the
        // backend's base URL.
        backend = TestBackend.start()
        SharryAccess.setUserCardPin("") // no PIN saved, no opening going on, from earlier tests
        SharryAccess.onOpeningEventReceived(SharryAccess.OpeningEvent.Idle)
        // a phone that can open doors over BLE: the feature, Bluetooth on, its permissions granted
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        // Grants both the Bluetooth scan and connect permissions and fine and background location.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    }

    /**
     * Also clears the URL property, so the next test's start sets it afresh.
     */
    @After
    fun stop() = TestBackend.stop(backend)

    @Test
    fun slidingTheCardAsksForThePinThenOpens() {
        // The card format demands a four-digit PIN, and @Before saved none, so a full slide must
        // open the PIN setup dialog first.
        backend.cardFormat!!["pin"] = obj("required" to true, "length" to 4)
        val activity = AppStart.launch()
        AppStart.openFromMenu(activity, "Access card")
        val root = activity.window.decorView
        // the card offers the slide once the phone can open doors over BLE
        TestBackend.await { GlobalContext.get().get<SignInUserRepository>().user().value }
        TestBackend.await { ComposeScreen.texts(root).takeIf { "ACCESS CARD" in it } }
        TestBackend.await { GlobalContext.get().get<CardFormatRepository>().getCardFormat().value }
        TestBackend.await { ComposeScreen.texts(root).takeIf { "SLIDE" in it } }
        assertTrue(ComposeScreen.texts(root).contains("Swipe to unlock"))

        // a short slide does nothing; a slide to the end asks for access, and the PIN is needed first
        ComposeScreen.dragRight(root, "SLIDE", 100f)
        assertEquals(SharryAccess.OpeningEvent.Idle, SharryAccess.openingEvent.value)
        // Dragging by the root's full width reaches the end whatever the track's size.
        ComposeScreen.dragRight(root, "SLIDE", root.width.toFloat())
        val pinDialog = TestBackend.await { ComposeScreen.dialogOrNull()?.takeIf { "Set up your PIN" in ComposeScreen.texts(it) } }
        // Still Idle: the access waits until a PIN is saved.
        assertEquals(SharryAccess.OpeningEvent.Idle, SharryAccess.openingEvent.value)

        // four digits enable saving; the saved PIN lets the access go on to the opening
        ComposeScreen.type(pinDialog, "1234")
        // Finds the first PIN cell by its semantics text "1" and checks that it has a height, so
        // the typed digits are actually laid out.
        val firstDigit = ComposeScreen.nodes(pinDialog).first { it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } == listOf("1") }
        assertTrue(firstDigit.size.height > 0)
        ComposeScreen.click(pinDialog, "Save PIN")
        // The opening toast shows that access went on after saving; the saved PIN is then read
        // back from SharryAccess.
        TestBackend.await { ShadowToast.getTextOfLatestToast()?.takeIf { it == "Opening the door…" } }
        assertEquals("1234", SharryAccess.userCardPin)
    }

    @Test
    fun aFullSlideOpensTheReaderInRangeElseShowsAnError() {
        val activity = AppStart.launch()
        AppStart.openFromMenu(activity, "Access card")
        val root = activity.window.decorView
        TestBackend.await { GlobalContext.get().get<CardFormatRepository>().getCardFormat().value }
        TestBackend.await { ComposeScreen.texts(root).takeIf { "SLIDE" in it } }

        // no reader in range: the error message, and the slide is offered again
        SharryAccess.userMessage.value = UserMessage.SuccessUserMessage
        ComposeScreen.dragRight(root, "SLIDE", root.width.toFloat())
        TestBackend.await { SharryAccess.userMessage.value as? UserMessage.ErrorUserMessage }
        // showedToast matches any toast shown so far, not only the latest one.
        assertTrue(ShadowToast.showedToast("No reader in range"))
        TestBackend.await { ComposeScreen.texts(root).takeIf { "SLIDE" in it && "Swipe to unlock" in it } }

        // a reader in range is opened: Opened with the opening vibration, then the slide again
        MobileKeysApi.getInstance().readerConnectionController.readerInRange(Reader(byteArrayOf(1, 2), listOf(1L)))
        ComposeScreen.dragRight(root, "SLIDE", root.width.toFloat())
        TestBackend.await { SharryAccess.openingEvent.value.takeIf { it == SharryAccess.OpeningEvent.Opened } }
        // The default vibrator is still vibrating when Opened is seen.
        assertTrue(shadowOf(getDefaultVibrator()).isVibrating)
        TestBackend.await { ComposeScreen.texts(root).takeIf { "SLIDE" in it && "Swipe to unlock" in it } }
    }

    @Test
    fun aRequiredPhotoIsPickedAndUploadedAsTheAccessPhoto() {
        // With the access photo mode set to required, a full slide asks for a photo before
        // anything else.
        backend.siteSettings = obj("access_photo" to obj("mode" to "required"))
        val activity = AppStart.launch()
        AppStart.openFromMenu(activity, "Access card")
        val root = activity.window.decorView
        TestBackend.await { GlobalContext.get().get<SignInUserRepository>().user().value }
        TestBackend.await { GlobalContext.get().get<SiteSettingsRepository>().getSiteSettings() }
        TestBackend.await { ComposeScreen.texts(root).takeIf { "SLIDE" in it } }
        ComposeScreen.dragRight(root, "SLIDE", root.width.toFloat())
        val photoDialog = TestBackend.await { ComposeScreen.dialogOrNull()?.takeIf { "Access photo required" in ComposeScreen.texts(it) } }

        // Continue picks a photo; it is uploaded, then made the user's access photo
        ComposeScreen.click(photoDialog, "Continue")
        // Robolectric records the activity that Continue starts for result; the test answers it
        // with a temporary JPEG's Uri, as a picker would.
        val pick = shadowOf(activity).nextStartedActivityForResult
        val photo = File.createTempFile("photo", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val uploaded = TestBackend.await { backend.photo }
        // The backend holds exactly one uploaded image whose content matches the file's three
        // bytes as encoded, and the access photo record has id "1".
        assertEquals("AQID", backend.images.single()["content"])
        assertEquals("1", uploaded["id"])
        // Waits until the app's repository holds the new access photo.
        TestBackend.await { GlobalContext.get().get<AcsUserPhotoRepository>().getAcsUserPhoto() }
    }

    @Test
    fun signedOutTheSignInCardOpensSignIn() {
        // With no user, the backend answers as signed out and the screen shows the sign-in card.
        backend.user = null
        val activity = AppStart.launch() as MainActivity
        AppStart.openFromMenu(activity, "Access card")
        val root = activity.window.decorView
        TestBackend.await { ComposeScreen.texts(root).takeIf { "Sign in to use your access cards." in it } }

        ComposeScreen.click(root, "Sign in")
        AppStart.settle()
        // After settling, the content frame must hold SignInFragment.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.contentFrame) is SignInFragment)
    }

    @Test
    fun withoutAccessAVirtualCardIsRequestedOnce() {
        // A user without a card provider gets the access-not-granted state with the request
        // option.
        backend.user!!["card_provider"] = null
        val activity = AppStart.launch()
        AppStart.openFromMenu(activity, "Access card")
        val root = activity.window.decorView
        TestBackend.await { GlobalContext.get().get<SignInUserRepository>().user().value }
        TestBackend.await { ComposeScreen.texts(root).takeIf { "Access not granted" in it } }
        assertTrue(ComposeScreen.texts(root).contains("You can ask for a virtual card."))

        // the button goes as soon as it is tapped, while the backend has not answered yet
        synchronized(backend) {
            ComposeScreen.click(root, "Request virtual card")
            assertFalse(ComposeScreen.texts(root).contains("Request virtual card"))
        }
        TestBackend.await { ComposeScreen.texts(root).takeIf { "Your request for a virtual card has been sent." in it } }
        // The backend records the request status SEND, and the button is still gone after the
        // answer.
        assertEquals("SEND", backend.user!!["virtual_card_request_status"])
        assertFalse(ComposeScreen.texts(root).contains("Request virtual card"))
    }
}
