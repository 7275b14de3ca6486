package eu.sharry.swp.lexington420

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.TestBackend
import backend.LocalBackend
import backend.LocalBackend.Companion.obj
import com.mitanix.baseapp.data.json.entity.WidgetTypeJson
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The dashboard's pages show the widgets from the app's repositories (the backend stand-in on this machine). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class DashboardWidgetsTest {
    private lateinit var backend: LocalBackend

    @Before
    fun startBackend() {
        backend = TestBackend.start()
    }

    @After
    fun stopBackend() = TestBackend.stop(backend)

    @Test
    fun homeShowsTheSignedInUserAndTheirNextBooking() {
        val day = DateTime.now().withMillisOfDay(0).plusDays(1).plusHours(9)
        backend.bookings += obj("id" to "b1", "user_id" to "u1", "asset_id" to "a1", "instance_id" to "i1",
            "from_date" to day.toString(), "to_date" to day.plusHours(8).toString())
        val activity = AppStart.launch()
        val home = TestBackend.await { AppStart.dashboard(activity).pages.value?.first()?.takeIf { page -> page.widgets.any { it.first.type == WidgetTypeJson.BOOKING } } }
        assertEquals(listOf(WidgetTypeJson.USER_PROFILE, WidgetTypeJson.BOOKING, WidgetTypeJson.WHAT_NOW),
            home.widgets.take(3).map { it.first.type })
        AppStart.settle()

        val list = (activity.findViewById<ViewPager2>(R.id.viewPagerDashboard).getChildAt(0) as RecyclerView)
            .findViewHolderForAdapterPosition(0)!!.itemView as RecyclerView
        val cards = list.findViewHolderForAdapterPosition(0)!!.itemView to list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Alex Example", cards.first.findViewById<TextView>(R.id.txt_user_name).text.toString())
        assertEquals("Desk 1", cards.second.findViewById<TextView>(R.id.title_text).text.toString())
    }
}
