/*
 * Binds each widget kind through WidgetAdapter inside the launched app and checks the cards'
 * texts, visibility, colors and the callbacks their clicks fire. show builds a fresh adapter with
 * a new pool, the HOME dashboard type and the activity as lifecycle owner. It submits the given
 * kinds with their items, sets the list as the activity's content and returns each row's item
 * view. The test listener records clicks as strings in actions, and header clicks go to
 * headerClicks, so each test compares exactly what was reported and in what order. The 4000dp tall
 * screen lets every row be laid out at once, which findViewHolderForAdapterPosition needs.
 */
package app.about.widgets

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.mitanix.baseapp.data.json.entity.WidgetTypeJson
import com.mitanix.baseapp.domain.entity.Company
import com.mitanix.baseapp.domain.entity.DashboardType
import com.mitanix.baseapp.domain.entity.Image
import com.mitanix.baseapp.domain.entity.User
import com.mitanix.component_access.domain.entity.Availability
import com.mitanix.component_access.domain.entity.Parking
import com.mitanix.component_access.domain.entity.ParkingReservationType
import com.mitanix.component_booking.data.json.entity.AssetInstance
import com.mitanix.component_booking.data.json.entity.BookingAsset
import com.mitanix.component_booking.data.json.entity.Location
import com.mitanix.component_booking.data.json.response.Booking
import com.mitanix.component_transport.data.json.response.PublicTransportJson
import com.mitanix.component_transport.ui.viewmodel.PublicTransportViewModel
import com.mitanix.component_what_now.domain.entity.WhatNow
import eu.sharry.swp.lexington420.AppStart
import eu.sharry.swp.lexington420.R
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import widgetadapter.HeaderClick
import widgetadapter.WidgetActions
import widgetadapter.WidgetAdapter
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel

/** Each widget card, bound from its items through the dashboard's widget adapter in the running app. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class WidgetHoldersTest {
    /**
     * Lazy, so the app is launched on first use in each test; JUnit makes a new instance of the
     * class for every test.
     */
    private val activity by lazy { AppStart.launch() }
    /**
     * Each callback appends a tag; for example, a click on the third of three images gives
     * "image:GalleryItem:2/3".
     */
    private val actions = mutableListOf<String>()
    private val headerClicks = mutableListOf<HeaderClick>()
    private val listener = object : WidgetActions.OnActionClickListener {
        // The number after the colon is the count of shared elements in the extras, so "profile:1"
        // means one shared element was passed.
        override fun onAboutCardClicked(extras: FragmentNavigator.Extras) { actions += "about:${extras.sharedElements.size}" }
        override fun navigate(extras: FragmentNavigator.Extras) { actions += "navigate" }
        override fun onViewAll() { actions += "viewAll" }
        override fun onCardProviderClicked() { actions += "card" }
        override fun onIssueCardClicked() { actions += "issue" }
        override fun onImageClick(source: Class<*>, image: Image, images: List<Image>) {
            // Records the source class's simple name, then the clicked image's index in the list
            // and the list's size.
            actions += "image:${source.simpleName}:${images.indexOf(image)}/${images.size}"
        }
        override fun onActionButtonClick() { actions += "button" }
        override fun onMyProfileClick(extras: FragmentNavigator.Extras) { actions += "profile:${extras.sharedElements.size}" }
    }
    /**
     * Set by show, so tests can rebind rows or fire updateEvent on the adapter shown last.
     */
    private lateinit var adapter: WidgetAdapter

    /** Shows the widgets in a list on the running app's screen; returns the cards' views. */
    private fun show(vararg widgets: Pair<WidgetTypeJson, List<WidgetItem>>): List<View> {
        // The primary constructor gives LUNCHMENU its dashboard type and gives the transport and
        // slider holders a real lifecycle owner.
        adapter = WidgetAdapter(DashboardType.HOME, { activity as androidx.lifecycle.LifecycleOwner }, RecyclerView.RecycledViewPool(), listener)
        adapter.onHeaderClickListener = { headerClicks += it }
        adapter.submit(widgets.map { (type, items) -> WidgetModel(type) to items })
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.setContentView(list)
        AppStart.settle()
        // The !! fails the test if any row was not laid out.
        return widgets.indices.map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun availabilityBadgeFollowsTheShareOfFreePlaces() {
        // These cases pin the thresholds: with 20 as the second value, 4 reads few places left and
        // 5 reads places available, while a null second value reads fully booked even with 3.
        val cards = show(
            WidgetTypeJson.AVAILABILITY to listOf(WidgetItem.AvailabilityItem(Availability(0, 20))),
            WidgetTypeJson.AVAILABILITY to listOf(WidgetItem.AvailabilityItem(Availability(4, 20))),
            WidgetTypeJson.AVAILABILITY to listOf(WidgetItem.AvailabilityItem(Availability(5, 20))),
            WidgetTypeJson.AVAILABILITY to listOf(WidgetItem.AvailabilityItem(Availability(3, null))),
        )
        assertEquals(listOf("Fully booked", "Few places left", "Places available", "Fully booked"), cards.map { it.text(R.id.subtitle_text) })
        // The badge shows the first value unchanged.
        assertEquals(listOf("0", "4", "5", "3"), cards.map { it.text(R.id.instance_occupy_badge) })
        // The few-places badge is tinted with availability_low.
        assertEquals(activity.getColor(R.color.availability_low), cards[1].findViewById<TextView>(R.id.instance_occupy_badge).backgroundTintList!!.defaultColor)
    }

    @Test
    fun bookingNamesTheInstanceOnlyForMultiInstanceAssets() {
        // The asset starts as multi-instance; the third card copies it with isSingleInstance set
        // to true.
        val asset = BookingAsset("a1", "Desk", null, Location("Floor 2"), null, false)
        fun booking(asset: BookingAsset?, instance: String?) = WidgetTypeJson.BOOKING to listOf(
            WidgetItem.BookingItem(Booking("1", "a1", "i1", "2027-01-12T08:00:00", "2027-01-12T17:00:00").also {
                // bookingAsset and assetInstance are mutable properties set after construction,
                // and a null name leaves no instance.
                it.bookingAsset = asset
                it.assetInstance = instance?.let { name -> AssetInstance("i1", name) }
            })
        )
        // Instance name "4" gives "4 - Desk", a blank name gives only the asset name, and a
        // single-instance asset drops the instance even when it has a name.
        val cards = show(booking(asset, "4"), booking(asset, " "), booking(asset.copy(isSingleInstance = true), "4"))
        assertEquals(listOf("4 - Desk", "Desk", "Desk"), cards.map { it.text(R.id.title_text) })
        assertEquals("Floor 2", cards[0].text(R.id.overline_text))
        // Both ends of the range must fall in 2027; the pattern avoids depending on the exact date
        // and time format.
        assertTrue(cards[0].text(R.id.subtitle_text).matches(Regex(".*2027.* - .*2027.*")))
        // no photo: the placeholder stays
        assertEquals(View.VISIBLE, cards[0].findViewById<View>(R.id.full_quality_image_placeholder).visibility)
    }

    @Test
    fun parkingHighlightsSpaceAndLocationAndStatesItsTerm() {
        // Times are taken relative to now, so the past, future and current cases hold on any run
        // date.
        val now = DateTime.now()
        fun parking(type: ParkingReservationType, start: DateTime, end: DateTime?) = WidgetTypeJson.PARKING to listOf(
            WidgetItem.ParkingItem(Parking(40, Parking.ParkingLot(Parking.Location("Garage")), "B7", type, start.toString(), end?.toString()))
        )
        val cards = show(
            parking(ParkingReservationType.EMPLOYEE_LONG_TERM, now.minusDays(1), null),
            parking(ParkingReservationType.EMPLOYEE_LONG_TERM, now.plusDays(3), null),
            parking(ParkingReservationType.EMPLOYEE_SHORT_TERM, now.plusDays(1), null),
            parking(ParkingReservationType.VISITOR, now, now.plusHours(1)),
        )
        assertEquals("Space B7 at Garage", cards[0].text(R.id.title_text))
        assertEquals(40, cards[0].findViewById<ProgressBar>(R.id.parking_progress_bar).progress)
        // A long-term reservation that began yesterday reads only "Long-term parking", one
        // starting in three days adds "from" and a date, and a short-term one starting tomorrow
        // begins with "From ". A visitor booking from now for one hour shows no status text.
        val status = cards.map { it.text(R.id.subtitle_text) }
        assertEquals("Long-term parking", status[0])
        assertTrue(status[1], status[1].startsWith("Long-term parking from "))
        assertTrue(status[2], status[2].startsWith("From "))
        assertEquals("", status[3])
    }

    @Test
    fun homeCardsBindTheirItemsAndReportTheirActions() {
        // The company's three texts appear on the company card as overline, title and subtitle.
        val user = User("u1", "Ada Lovelace", "Ada", null, true, null, Company("Analytical Engines", "Engines", "Floor 3", null))
        val cards = show(
            WidgetTypeJson.USER_PROFILE to listOf(WidgetItem.UserProfile(user)),
            WidgetTypeJson.COMPANY to listOf(WidgetItem.CompanyItem(user.company!!)),
            WidgetTypeJson.CARDS to listOf(WidgetItem.WhatNowItem(WhatNow.ACCESS), WidgetItem.WhatNowItem(WhatNow.ACCESS)),
            WidgetTypeJson.WHAT_NOW to listOf(WidgetItem.WhatNowItem(WhatNow.NAVIGATION)),
            WidgetTypeJson.WHAT_NOW to listOf(WidgetItem.WhatNowItem(WhatNow.BOOKING)),
            WidgetTypeJson.ACTION_CARDS to emptyList(),
            WidgetTypeJson.IMAGE_GALLERY to emptyList(),
        )
        assertEquals("Ada Lovelace", cards[0].text(R.id.txt_user_name))
        assertEquals("Analytical Engines", cards[0].text(R.id.txt_company_name))
        assertEquals(View.VISIBLE, cards[0].findViewById<View>(R.id.img_placeholder).visibility)
        assertEquals(listOf("Analytical Engines", "Engines", "Floor 3"), listOf(R.id.overline_text, R.id.title_text, R.id.subtitle_text).map { cards[1].text(it) })
        assertEquals("Access cards" to "2", cards[2].text(R.id.txt_cards_title) to cards[2].text(R.id.txt_cards_count))
        assertEquals("Find your way around Lexington 420", cards[3].text(R.id.txt_action))
        assertEquals("Book a desk for today", cards[4].text(R.id.txt_action))

        // Eight clicks yield seven actions, matched in order. The cards title click fires no
        // action, only the header click checked below. card_first reports navigate and card_second
        // reports viewAll.
        cards[0].findViewById<View>(R.id.layout_my_profile).performClick()
        cards[2].findViewById<View>(R.id.txt_cards_title).performClick()
        cards[2].findViewById<View>(R.id.card_provider).performClick()
        cards[2].findViewById<View>(R.id.btn_issue_card).performClick()
        cards[5].findViewById<View>(R.id.card_first).performClick()
        cards[5].findViewById<View>(R.id.card_second).performClick()
        (cards[6].findViewById<ViewGroupOf>(R.id.image_widget_items)).getChildAt(2).performClick()
        cards[6].findViewById<View>(R.id.widget_action_button).performClick()
        assertEquals(listOf("profile:1", "card", "issue", "navigate", "viewAll", "image:GalleryItem:2/3", "button"), actions)
        assertEquals(listOf(HeaderClick(WidgetTypeJson.CARDS, null, false)), headerClicks)
    }

    @Test
    fun aboutCardsBindTheirItemsAndReportTheirActions() {
        // The photo is used by the info card and by the second gallery item.
        val photo = Image(id = "p1", url = "http://localhost/p1.png")
        val cards = show(
            WidgetTypeJson.ABOUT_CARD to listOf(WidgetItem.AboutCard(WidgetItem.About(WidgetItem.Card("The building", "Since 1920", null)))),
            WidgetTypeJson.ABOUT_PHOTO to listOf(WidgetItem.AboutPhoto(WidgetItem.Place("Lobby", null, WidgetItem.Location(R.drawable.placeholder_logo), listOf(WidgetItem.Tag("Open"), WidgetItem.Tag("Quiet"))))),
            WidgetTypeJson.INFO_CARD to listOf(WidgetItem.InfoCard(WidgetItem.Info(WidgetItem.Content(listOf(photo), "Yoga", "Roof terrace"), WidgetItem.Period(DateTime(2027, 1, 12, 8, 0), DateTime(2027, 1, 14, 8, 0))))),
            WidgetTypeJson.DATE_INTERVAL to listOf(WidgetItem.DateInterval(WidgetItem.Interval("Open house", DateTime.now().plusDays(1)))),
            WidgetTypeJson.PHOTO_TEXT to listOf(WidgetItem.PhotoText(WidgetItem.Content(null, "Bikes", "In the yard"))),
            WidgetTypeJson.GALLERY to listOf(WidgetItem.Gallery(listOf(WidgetItem.GalleryItem(null), WidgetItem.GalleryItem(photo)))),
            WidgetTypeJson.AMENITIES_EMPTY to emptyList(),
        )
        assertEquals("The building" to "Since 1920", cards[0].text(R.id.txt_header) to cards[0].text(R.id.txt_content))
        // With no images, the about card's photo still has a drawable.
        assertTrue(cards[0].findViewById<android.widget.ImageView>(R.id.img_photo).drawable != null)
        assertEquals("Lobby" to "Open, Quiet", cards[1].text(R.id.txt_header) to cards[1].text(R.id.txt_content))
        // The place has an icon resource and no images, so the icon shows and the photo is gone.
        assertEquals(View.VISIBLE to View.GONE, cards[1].findViewById<View>(R.id.img_icon).visibility to cards[1].findViewById<View>(R.id.img_photo).visibility)
        // The period from January 12 to January 14 is shown as one range text.
        assertEquals(listOf("Yoga", "Roof terrace", "Jan 12, 2027 – Jan 14, 2027"), listOf(R.id.txt_title, R.id.txt_subtitle, R.id.txt_details).map { cards[2].text(it) })
        // A date one day ahead reads "Tomorrow"; taking it from now keeps this true on any run
        // date.
        assertEquals("Open house" to "Tomorrow", cards[3].text(R.id.txt_subtitle) to cards[3].text(R.id.txt_details))
        assertEquals("Bikes" to "In the yard", cards[4].text(R.id.txt_subtitle) to cards[4].text(R.id.txt_description))

        // The about card passes three shared elements with its extras.
        cards[0].findViewById<View>(R.id.about_card).performClick()
        // The gallery has two items, one with a null image, and reports index 0 of a list of 1, so
        // the null image is left out.
        cards[5].findViewById<View>(R.id.img_gallery).performClick()
        // The open maps button reports a header click for AMENITIES_EMPTY instead of an action.
        cards[6].findViewById<View>(R.id.btn_open_maps).performClick()
        assertEquals(listOf("about:3", "image:Gallery:0/1"), actions)
        assertEquals(listOf(HeaderClick(WidgetTypeJson.AMENITIES_EMPTY, null, false)), headerClicks)
    }

    @Test
    fun slidersShowTheirItemsAsPagesAndKeepThePageAcrossRebinds() {
        // Three PhotoText pages titled "Guide 1" to "Guide 3"; onboarding gets the first two.
        val pages = (1..3).map { WidgetItem.PhotoText(WidgetItem.Content(null, "Guide $it", null)) }
        val cards = show(
            WidgetTypeJson.ABOUT_GUIDES to pages,
            WidgetTypeJson.ONBOARDING to pages.take(2),
            WidgetTypeJson.LUNCHMENU to listOf(WidgetItem.InfoCard(WidgetItem.Info(WidgetItem.Content(null, "Soup", "Lentils"), WidgetItem.Period(DateTime.now(), null)))),
        )
        val guides = cards[0].findViewById<ViewPager2>(R.id.view_pager)
        assertEquals("Guides", cards[0].text(R.id.txt_header))
        // The pager holds one page per item.
        assertEquals(3, guides.adapter!!.itemCount)
        assertEquals(2, cards[1].findViewById<ViewPager2>(R.id.carousel).adapter!!.itemCount)
        // The headers come from the card itself, not from the items.
        assertEquals("Getting started", cards[1].text(R.id.onboarding_header_text))
        val menu = cards[2].findViewById<ViewPager2>(R.id.view_pager)
        // The pager's first child is its internal RecyclerView, whose first child is the first
        // page.
        assertEquals("Soup", ((menu.getChildAt(0) as RecyclerView).getChildAt(0)).text(R.id.txt_title))
        // the pager's height follows its page's content
        val page = (menu.getChildAt(0) as RecyclerView).getChildAt(0)
        // Measuring at the page's width with unbounded height gives its natural height, which the
        // pager's layout height must equal.
        page.measure(View.MeasureSpec.makeMeasureSpec(page.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        assertEquals(page.measuredHeight, menu.layoutParams.height)

        cards[0].findViewById<View>(R.id.txt_header).performClick()
        assertEquals(listOf(HeaderClick(WidgetTypeJson.ABOUT_GUIDES, null, false)), headerClicks)

        // Jumps to the third page without animation and then rebinds the slider row; the page must
        // survive the rebind.
        guides.setCurrentItem(2, false)
        adapter.notifyItemChanged(0)
        AppStart.settle()
        assertEquals(2, guides.currentItem)
        // the screen's update event turns the sliders back to their first page
        adapter.updateEvent.value = true
        AppStart.settle()
        assertEquals(0, guides.currentItem)
    }

    @Test
    fun transportCardShowsTheNextDeparturesAndProgressWhileUpdating() {
        val card = show(WidgetTypeJson.PUBLIC_TRANSPORT to emptyList())[0]
        // Seven departures, 08:01 to 08:07, are set directly on the view model from Koin, which
        // the card follows.
        val times = (1..7).map { PublicTransportJson("$it", "Central", "08:0$it") }
        GlobalContext.get().get<PublicTransportViewModel>().timesLiveData.value = times
        AppStart.settle()
        val list = card.findViewById<RecyclerView>(R.id.recycler_transport)
        // Only five of the seven are listed.
        assertEquals(5, list.adapter!!.itemCount)
        assertEquals("08:01", list.getChildAt(0).text(R.id.txt_time))
        adapter.updateEvent.value = true
        AppStart.settle()
        // During an update, the list gains a ProgressBar as its first row, which makes 6.
        assertEquals(6, list.adapter!!.itemCount)
        assertTrue(list.getChildAt(0) is ProgressBar)
        // a rebind gives the card a new list, which shows the same departures and progress
        val before = list.adapter
        // With a payload, row 0 is rebound on its existing holder; the card still builds a new
        // inner adapter that shows the same rows.
        adapter.notifyItemChanged(0, Unit)
        AppStart.settle()
        assertNotSame(before, list.adapter)
        assertEquals(6, list.adapter!!.itemCount)
    }
}

/**
 * Used by the home cards test to look up the image gallery's item container.
 */
private typealias ViewGroupOf = android.view.ViewGroup
