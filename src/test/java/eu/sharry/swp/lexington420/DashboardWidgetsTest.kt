/*
 * Robolectric tests that launch the app on a tall 400x2000dp screen and check the dashboard's
 * widget pages, both in its view model's pages LiveData and in the cards the pager renders. Each
 * test puts its data into the local backend first, then launches the app, then polls with
 * TestBackend.await until the pages hold that data, since they load asynchronously.
 * AppStart.settle is called after every scroll, click or back press before the next view lookup.
 */
package eu.sharry.swp.lexington420

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.TestBackend
import backend.LocalBackend
import booking.assetlist.BookingAssetListFragment
import booking.assetlist.BookingListFragment
import backend.LocalBackend.Companion.obj
import com.mitanix.base.domain.BuildingConfig
import com.mitanix.baseapp.data.json.entity.WidgetTypeJson
import com.mitanix.component_access.ui.view.fragment.AccessCardFragment
import com.mitanix.feature_dashboard.ui.fragment.DashboardFragment
import com.mitanix.baseapp.data.json.entity.WidgetTypeJson.*
import com.mitanix.baseapp.domain.entity.DashboardType
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import widgetmodel.WidgetItem

/** The dashboard's pages show the widgets from the app's repositories (the backend stand-in on this machine). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class DashboardWidgetsTest {
    /**
     * A fresh backend is started before each test and stopped after it; tests add assets or
     * bookings, or edit the served user and dashboard JSON, either before or after launching the
     * app.
     */
    private lateinit var backend: LocalBackend

    @Before
    fun startBackend() {
        backend = TestBackend.start()
    }

    @After
    fun stopBackend() = TestBackend.stop(backend)

    @Test
    fun cardActionsOpenTheBookingAndAccessScreensAndBackReturns() {
        // Tomorrow at 09:00 local time: withMillisOfDay(0) is today's midnight, plus one day, plus
        // nine hours; the bookings run from there to 17:00, so they lie in the future whenever the
        // test runs.
        val day = DateTime.now().withMillisOfDay(0).plusDays(1).plusHours(9)
        backend.assets += obj("id" to "a2", "name" to "Room 2", "site_id" to "s1")
        // Two bookings for user u1: b1 on asset a1 and b2 on the a2 added above, so the booking
        // list later shows both Desk 1 and Room 2.
        for ((id, asset) in listOf("b1" to "a1", "b2" to "a2")) backend.bookings += obj("id" to id, "user_id" to "u1",
            "asset_id" to asset, "from_date" to day.toString(), "to_date" to day.plusHours(8).toString())
        val activity = AppStart.launch() as MainActivity
        // The block gives null until the first page has a BOOKING widget, so await holds the test
        // here until then.
        TestBackend.await { AppStart.dashboard(activity).pages.value?.firstOrNull()?.widgets?.find { it.first.type == WidgetTypeJson.BOOKING } }
        fun tap(kind: WidgetTypeJson, view: Int) {
            val home = AppStart.dashboard(activity).pages.value!!.first()
            // Child 0 of a ViewPager2 is its inner RecyclerView; its holder at position 0 is the
            // home page, whose item view is itself the RecyclerView of that page's widget cards.
            val list = (activity.findViewById<ViewPager2>(R.id.viewPagerDashboard).getChildAt(0) as RecyclerView)
                .findViewHolderForAdapterPosition(0)!!.itemView as RecyclerView
            // Relies on the card list showing the page's widgets in the same order, so a widget's
            // index is also its adapter position.
            val position = home.widgets.indexOfFirst { it.first.type == kind }
            // Scrolling first binds the holder; findViewHolderForAdapterPosition gives null for an
            // unbound position, and the !! below would fail.
            list.scrollToPosition(position)
            AppStart.settle()
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(view).performClick()
            AppStart.settle()
        }
        fun shown() = activity.supportFragmentManager.findFragmentById(R.id.contentFrame)!!

        tap(CARDS, R.id.card_provider)
        assertTrue(shown() is AccessCardFragment)
        activity.onBackPressedDispatcher.onBackPressed()
        AppStart.settle()
        tap(ACTION_CARDS, R.id.card_first)
        assertTrue(shown() is BookingAssetListFragment)
        activity.onBackPressedDispatcher.onBackPressed()
        AppStart.settle()
        tap(ACTION_CARDS, R.id.card_second)
        assertTrue(shown() is BookingListFragment)
        TestBackend.await { ComposeScreen.texts(shown().requireView()).takeIf { "Desk 1" in it && "Room 2" in it } }
        activity.onBackPressedDispatcher.onBackPressed()
        AppStart.settle()
        assertTrue(shown() is DashboardFragment)
    }

    @Test
    fun pagesFromTheBackendShowEveryWidgetKindWithItsData() {
        val day = DateTime.now().withMillisOfDay(0).plusDays(1).plusHours(9)
        backend.bookings += obj("id" to "b1", "user_id" to "u1", "asset_id" to "a1", "instance_id" to "i1",
            "from_date" to day.toString(), "to_date" to day.plusHours(8).toString())
        val activity = AppStart.launch()
        val pages = TestBackend.await { AppStart.dashboard(activity).pages.value?.takeIf { p -> p.sumOf { it.widgets.size } == 20 } }
        assertEquals(listOf(DashboardType.HOME, DashboardType.ABOUT), pages.map { it.type })
        assertEquals(listOf(USER_PROFILE, BOOKING, WHAT_NOW), pages.first().widgets.take(3).map { it.first.type })
        val widgets = pages.flatMap { it.widgets }
        assertEquals(WidgetTypeJson.entries.toSet(), widgets.map { it.first.type }.toSet())
        listOf(ONBOARDING, ABOUT_GUIDES, LUNCHMENU).forEach { kind -> assertEquals(2, widgets.first { it.first.type == kind }.second.size) }
        assertEquals(3, (widgets.first { it.first.type == GALLERY }.second.single() as WidgetItem.Gallery).items.size)

        AppStart.settle()
        // Pairs each widget kind with the joined texts of the card at the same index, relying on
        // cards returning them in the flattened widget order; if a kind occurs twice, the map
        // keeps its last card's text.
        val shown = widgets.map { it.first.type }.zip(cards(activity).map { texts(it).joinToString("|") }).toMap()
        // getValue fails on a kind with no card; the assertion message shows the kind and the text
        // that was found.
        mapOf(USER_PROFILE to "Alex Example", CARDS to "1", BOOKING to "Desk 1", WHAT_NOW to BuildingConfig.buildingName,
            PARKING to "Space P-12 at Garage B", AVAILABILITY to "12", COMPANY to "Example Ltd", ONBOARDING to "Welcome",
            PUBLIC_TRANSPORT to "U1", ABOUT_CARD to "About the building", ABOUT_PHOTO to "Ground floor, Open 7-19",
            ABOUT_GUIDES to "Getting here", INFO_CARD to "Fire drill", DATE_INTERVAL to "Reception closed",
            PHOTO_TEXT to "Roof terrace", LUNCHMENU to "Pasta of the day",
        ).forEach { (kind, text) -> assertTrue("$kind: ${shown[kind]}", shown.getValue(kind).contains(text)) }
    }

    @Test
    fun pullToRefreshReloadsThePagesWithTheUser() {
        val activity = AppStart.launch()
        TestBackend.await { AppStart.dashboard(activity).pages.value?.firstOrNull()?.widgets?.firstOrNull { it.first.type == USER_PROFILE } }
        // Renames the served user and drops every PARKING widget from the first dashboard page's
        // JSON while the app runs, so only a reload can show either change.
        backend.user!!["name"] = "Sam Example"
        @Suppress("UNCHECKED_CAST")
        (backend.dashboard[0]["widgets"] as MutableList<Map<String, Any?>>).removeAll { it["type"] == "PARKING" }

        val refresh = activity.findViewById<View>(R.id.mainLayout).parent as SwipeRefreshLayout
        // the pull's release animation doesn't run here: its end calls the layout's refresh listener
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Waits for both changes, since the reload is asynchronous: no PARKING widget, and the
        // first widget's single UserProfile item carrying the new name.
        val home = TestBackend.await {
            AppStart.dashboard(activity).pages.value?.firstOrNull()?.takeIf { page -> page.widgets.none { it.first.type == PARKING } &&
                (page.widgets.first().second.single() as WidgetItem.UserProfile).user.name == "Sam Example" }
        }
        assertEquals(listOf(USER_PROFILE, WHAT_NOW, CARDS, AVAILABILITY), home.widgets.take(4).map { it.first.type })
        AppStart.settle()
        assertTrue(texts(cards(activity).first()).contains("Sam Example"))
    }

    /** Every page's cards in order, each page shown and its list scrolled to each card. */
    private fun cards(activity: android.app.Activity): List<View> {
        val pager = activity.findViewById<ViewPager2>(R.id.viewPagerDashboard)
        // For each page: show it without animation, settle, take that page's widget RecyclerView
        // from the pager's inner list, then scroll to each card so its holder is bound before
        // taking its view.
        return (0 until pager.adapter!!.itemCount).flatMap { page ->
            pager.setCurrentItem(page, false)
            AppStart.settle()
            val list = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(page)!!.itemView as RecyclerView
            (0 until list.adapter!!.itemCount).map { list.scrollToPosition(it); AppStart.settle(); list.findViewHolderForAdapterPosition(it)!!.itemView }
        }
    }

    /**
     * Collects every TextView's text under a view depth-first, in child order; other leaf views
     * add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> view.children.flatMap { texts(it) }.toList()
        else -> emptyList()
    }
}
