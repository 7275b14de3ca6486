/*
 * Drives the parking release screen through the app's UI: it launches the app, opens the screen
 * from the menu, picks today as both ends of the range in the Compose calendar and sends the
 * invitation through its confirm dialog. The local backend records each release it receives. This
 * lets the test check that nothing is sent before the dialog's positive button is pressed, and
 * that the range sent covers the whole chosen day. The fixed screen qualifiers give the layout a
 * known size in every run.
 */
package com.mitanix.component_access.ui

import android.content.DialogInterface
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.TestBackend
import backend.LocalBackend
import eu.sharry.swp.lexington420.AppStart
import eu.sharry.swp.lexington420.ComposeScreen
import eu.sharry.swp.lexington420.R
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

/** Parking release, opened from the menu: a day range is chosen, the invitation goes out after its dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class ParkingCustomReleaseTest {
    private lateinit var backend: LocalBackend

    @Before
    fun start() {
        backend = TestBackend.start()
    }

    @After
    fun stop() = TestBackend.stop(backend)

    @Test
    fun chosenDaysAreOfferedAfterTheConfirmDialog() {
        val activity = AppStart.launch()
        AppStart.openFromMenu(activity, "Release parking space")
        val root = activity.window.decorView
        assertTrue(ComposeScreen.texts(root).contains("No date range selected"))

        val today = DateTime.now()
        // Calendar cells are found by a long US English date that starts with the weekday; exact =
        // false lets a cell's text contain more than this string.
        val day = DateTimeFormat.forPattern("EEEE, MMMM d, yyyy").withLocale(Locale.US).print(today)
        // Clicking the same day twice makes it both the start and the end of the range.
        ComposeScreen.click(root, day, exact = false)
        ComposeScreen.click(root, day, exact = false)
        // The summary prints the dates in the default locale's medium format, joined as "start -
        // end".
        val shown = DateTimeFormat.mediumDate().print(today)
        assertTrue(ComposeScreen.texts(root).toString(), ComposeScreen.texts(root).contains("$shown - $shown"))

        // the send button asks first; nothing goes out until the positive answer
        activity.findViewById<Button>(R.id.btn_send_invitation)!!.performClick()
        AppStart.settle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Offer your parking space from $shown - $shown?", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        assertTrue(backend.releases.isEmpty())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // the whole day is offered: from its start to the start of the next day
        val release = TestBackend.await { backend.releases.firstOrNull() }
        // The dates are compared as epoch millis, so the offset written in the strings does not
        // matter; the end is the next day's start, which makes it exclusive.
        assertEquals(today.withTimeAtStartOfDay().millis, DateTime.parse(release["from"] as String).millis)
        assertEquals(today.withTimeAtStartOfDay().plusDays(1).millis, DateTime.parse(release["to"] as String).millis)
    }
}
