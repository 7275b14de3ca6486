package booking

import app.TestBackend
import backend.LocalBackend
import backend.LocalBackend.Companion.obj
import eu.sharry.swp.lexington420.AppStart
import eu.sharry.swp.lexington420.ComposeScreen
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.format.DateTimeFormat
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

/** The booking asset list, opened from the menu: assets load for the interval, a day picked reloads them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class BookingAssetListTest {
    private lateinit var backend: LocalBackend

    @Before
    fun start() {
        backend = TestBackend.start()
        // the list's interval starts at the next full hour: late in the evening that is tomorrow
        DateTimeUtils.setCurrentMillisFixed(DateTime.now().withTime(10, 0, 0, 0).millis)
    }

    @After
    fun stop() {
        DateTimeUtils.setCurrentMillisSystem()
        TestBackend.stop(backend)
    }

    @Test
    fun assetsLoadAndReloadForTheDayPicked() {
        backend.assets += obj("id" to "a2", "name" to "Room 2", "site_id" to "s1")
        val activity = AppStart.launch()
        AppStart.openFromMenu(activity, "Book a space")
        val root = activity.window.decorView
        TestBackend.await { ComposeScreen.texts(root).takeIf { "Desk 1" in it && "Room 2" in it } }
        val shown = ComposeScreen.texts(root)
        val today = DateTime.now()
        val times = shown.first { it.contains(" - ") }
        assertTrue(shown.contains(DateTimeFormat.mediumDate().print(today)))

        // the date card opens the date picker; tomorrow is picked and confirmed
        ComposeScreen.click(root, DateTimeFormat.mediumDate().print(today))
        val tomorrow = today.plusDays(1)
        if (tomorrow.monthOfYear != today.monthOfYear) ComposeScreen.click(ComposeScreen.dialog(), "Change to next month")
        ComposeScreen.click(ComposeScreen.dialog(), DateTimeFormat.forPattern("EEEE, MMMM d, yyyy").withLocale(Locale.US).print(tomorrow))
        backend.assets += obj("id" to "a3", "name" to "Room 3", "site_id" to "s1")
        ComposeScreen.click(ComposeScreen.dialog(), "OK")

        // the card shows the new day with the same times, and the list was loaded again for it
        TestBackend.await { ComposeScreen.texts(root).takeIf { "Room 3" in it } }
        val after = ComposeScreen.texts(root)
        assertTrue(after.toString(), after.contains(DateTimeFormat.mediumDate().print(tomorrow)))
        assertFalse(after.contains(DateTimeFormat.mediumDate().print(today)))
        assertTrue(after.contains(times))
    }
}
