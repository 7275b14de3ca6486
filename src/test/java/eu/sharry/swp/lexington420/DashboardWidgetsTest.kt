package eu.sharry.swp.lexington420

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.TestBackend
import backend.LocalBackend
import booking.assetlist.BookingAssetListFragment
import booking.assetlist.BookingListFragment
import backend.LocalBackend.Companion.obj
import com.mitanix.baseapp.data.json.entity.WidgetTypeJson
import com.mitanix.feature_dashboard.ui.fragment.DashboardFragment
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

    @Test
    fun actionCardsOpenTheBookingScreensAndBackReturns() {
        val day = DateTime.now().withMillisOfDay(0).plusDays(1).plusHours(9)
        backend.assets += obj("id" to "a2", "name" to "Room 2", "site_id" to "s1")
        for ((id, asset) in listOf("b1" to "a1", "b2" to "a2")) backend.bookings += obj("id" to id, "user_id" to "u1",
            "asset_id" to asset, "from_date" to day.toString(), "to_date" to day.plusHours(8).toString())
        val activity = AppStart.launch() as MainActivity
        TestBackend.await { AppStart.dashboard(activity).pages.value?.first()?.widgets?.find { it.first.type == WidgetTypeJson.BOOKING } }
        fun tap(card: Int) {
            val home = AppStart.dashboard(activity).pages.value!!.first()
            val list = (activity.findViewById<ViewPager2>(R.id.viewPagerDashboard).getChildAt(0) as RecyclerView)
                .findViewHolderForAdapterPosition(0)!!.itemView as RecyclerView
            val position = home.widgets.indexOfFirst { it.first.type == WidgetTypeJson.ACTION_CARDS }
            list.scrollToPosition(position)
            AppStart.settle()
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(card).performClick()
            AppStart.settle()
        }
        fun shown() = activity.supportFragmentManager.findFragmentById(R.id.contentFrame)!!

        tap(R.id.card_first)
        assertTrue(shown() is BookingAssetListFragment)
        activity.onBackPressedDispatcher.onBackPressed()
        AppStart.settle()
        tap(R.id.card_second)
        assertTrue(shown() is BookingListFragment)
        TestBackend.await { ComposeScreen.texts(shown().requireView()).takeIf { "Desk 1" in it && "Room 2" in it } }
        activity.onBackPressedDispatcher.onBackPressed()
        AppStart.settle()
        assertTrue(shown() is DashboardFragment)
    }
}
