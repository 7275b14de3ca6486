/*
 * Tests two access use cases against a local backend that is started fresh for each test. The
 * card-access use case is expected to report one requirement at a time for a card provider: first
 * a PIN, then a camera photo, then nothing. Which one it reports depends on the card format, the
 * site settings, the stored PIN and the user's photo. The license-plate use case adds a plate and
 * reports success, an API error or a connection failure, and it logs one analytics event per call.
 * Repository values are awaited before each use case runs, so the use case reads the backend state
 * the test just set.
 */
package app.access

import app.TestBackend
import app.access.flow.CardAccessUseCase
import app.access.flow.CardAccessUseCase.CardAccessRequirement
import app.access.flow.LicensePlateUseCase
import app.access.flow.LicensePlateUseCase.LicensePlateResult
import backend.LocalBackend
import backend.LocalBackend.Companion.obj
import card.CardState
import com.google.firebase.analytics.FirebaseAnalytics
import com.mitanix.library_access.SharryAccess
import com.mitanix.library_access.domain.entity.CardProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import repository.AcsUserPhotoRepository
import repository.CardFormatRepository
import repository.SiteSettingsRepository
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class AccessUseCasesTest {
    private lateinit var backend: LocalBackend
    /**
     * Looked up from GlobalContext on every access rather than stored, so the lookup always
     * happens after setUp has run.
     */
    private val koin get() = GlobalContext.get()

    @Before
    fun setUp() {
        backend = TestBackend.start()
        // Clears the stored PIN so every test starts without one; the card test relies on this to
        // get PinRequired first.
        SharryAccess.setUserCardPin("")
    }

    @After
    fun tearDown() = TestBackend.stop(backend)

    @Test
    fun cardAccessAsksForThePinThenThePhotoThenNothing() {
        // A required 4-digit PIN and a required access photo mean both requirements apply until
        // each is satisfied in turn.
        backend.cardFormat!!["pin"] = obj("required" to true, "length" to 4)
        backend.siteSettings = obj("access_photo" to obj("mode" to "required"))
        // Waits until both repositories hold the new values; without this the use case could read
        // the state from before the change.
        TestBackend.await { koin.get<CardFormatRepository>().getCardFormat().value }
        TestBackend.await { koin.get<SiteSettingsRepository>().getSiteSettings() }
        val cardState = CardProvider.salto.accessManager.cardState
        val useCase = koin.get<CardAccessUseCase>()
        // check runs the use case once and returns what it reported. The callback must run before
        // the call returns, because seen is read right after. The test expects the card state to
        // be Loading while the callback runs and null again afterwards.
        fun check(): CardAccessRequirement {
            var seen: CardAccessRequirement? = null
            useCase(CardAccessUseCase.CardAccessInput(CardProvider.salto)) {
                assertEquals(CardState.Loading, cardState.value)
                seen = it
            }
            assertEquals(null, cardState.value)
            return seen!!
        }

        // The order traced: no PIN gives PinRequired, PIN "1234" gives CameraRequired, and once a
        // photo exists the result is NotRequired.
        assertEquals(CardAccessRequirement.PinRequired, check())
        SharryAccess.setUserCardPin("1234")
        assertEquals(CardAccessRequirement.CameraRequired, check())

        // The photo repository is refreshed and awaited by hand, so the next check sees the photo
        // the backend now returns.
        backend.photo = obj("id" to "ph1", "url" to "http://127.0.0.1/photo.jpg")
        koin.get<AcsUserPhotoRepository>().refresh()
        TestBackend.await { koin.get<AcsUserPhotoRepository>().getAcsUserPhoto() }
        assertEquals(CardAccessRequirement.NotRequired, check())
    }

    @Test
    fun licensePlateIsAddedOrTheFailureReportedAndTracked() {
        val analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication())
        analytics.loggedEvents.clear()
        val useCase = koin.get<LicensePlateUseCase>()
        // add waits for the callback through an AtomicReference, so a result set on another thread
        // is seen here; await returns once the value is non-null.
        fun add(plate: String): LicensePlateResult {
            val result = AtomicReference<LicensePlateResult>()
            useCase(LicensePlateUseCase.Input(plate, true)) { result.set(it) }
            return TestBackend.await { result.get() }
        }

        val added = add("W-12345") as LicensePlateResult.Success
        assertEquals("W-12345", added.inviteRequest!!.licensePlate)
        assertEquals(true, backend.plates.single()["active"])
        // Adding the same plate again must fail with 409, and a blank plate must fail with 422.
        assertEquals(409, (add("W-12345") as LicensePlateResult.Error).apiError.code)
        assertEquals(422, (add(" ") as LicensePlateResult.Error).apiError.code)
        // With the backend stopped, the next call cannot connect and must report ConnectionFailed
        // rather than an API error.
        backend.stop()
        assertTrue(add("G-1") is LicensePlateResult.ConnectionFailed)

        // Four calls give exactly four events: one Success, and Failure for both API errors and
        // the connection failure.
        assertEquals(listOf("Success", "Failure", "Failure", "Failure"), analytics.loggedEvents.map { it.second!!.getString("status") })
        assertTrue(analytics.loggedEvents.all { it.first == "Parking_AddLicensePlate" })
    }
}
