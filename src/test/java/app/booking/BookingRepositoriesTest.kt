/*
 * Tests the booking repositories against a local backend seeded in setUp. The seed adds a second
 * asset with no site, a second instance called "Corner desk" on a1, and twelve daily bookings for
 * user u1. It also adds one booking for another user and one booking two years ahead. The tests
 * check the asset and instance lists and their filters, and the site timezone taken from an
 * asset's site. They check a booking list that is paged, limited to the next year, and joined with
 * its asset and instance on the first page. They also check single-booking lookups and occupancy
 * ranges that need a filter before they load.
 */
package app.booking

import app.TestBackend
import backend.LocalBackend
import backend.LocalBackend.Companion.obj
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import repository.SignInUserRepository

@RunWith(RobolectricTestRunner::class)
class BookingRepositoriesTest {
    private lateinit var backend: LocalBackend
    private val koin get() = GlobalContext.get()

    @Before
    fun setUp() {
        backend = TestBackend.start()
        // With a null site_id, a2 is expected to get no site timezone.
        backend.assets += obj("id" to "a2", "name" to "Room 2", "site_id" to null)
        backend.instances["a1"]!! += obj("id" to "i2", "name" to "Corner desk", "asset_id" to "a1")
        // Midnight tomorrow. Booking bN runs two hours on day + N, so b11 falls 12 days ahead,
        // inside the one-year window.
        val day = DateTime.now().withMillisOfDay(0).plusDays(1)
        repeat(12) {
            backend.bookings += obj("id" to "b$it", "user_id" to "u1", "asset_id" to "a1", "instance_id" to "i2",
                "from_date" to day.plusDays(it).toString(), "to_date" to day.plusDays(it).plusHours(2).toString())
        }
        // A booking for user u2 on the first day; it must not appear, because the list holds only
        // u1's bookings.
        backend.bookings += obj("id" to "other", "user_id" to "u2", "asset_id" to "a1", "instance_id" to "i1",
            "from_date" to day.toString(), "to_date" to day.plusHours(1).toString())
        // Two years ahead, so it lies outside the one-year window and must not appear either.
        backend.bookings += obj("id" to "late", "user_id" to "u1", "asset_id" to "a1", "instance_id" to "i1",
            "from_date" to day.plusYears(2).toString(), "to_date" to day.plusYears(2).plusHours(1).toString())
    }

    @After
    fun tearDown() = TestBackend.stop(backend)

    @Test
    fun assetsAndInstancesFollowTheirFilters() {
        val assets = koin.get<BookingAssetListRepository>()
        // With only two assets, the first load already reaches the end of the list.
        assertEquals(listOf("a1", "a2"), assets.load()!!.map { it.id })
        assertTrue(assets.isEndOfList())

        val instances = koin.get<AssetInstanceListRepository> { parametersOf("a1") }
        assertEquals(listOf("i1", "i2"), instances.load()!!.map { it.id })
        // The lowercase filter "corner" still matches "Corner desk", so this filter ignores case.
        instances.setFilter(null, null, "corner")
        assertEquals(listOf("i2"), instances.load()!!.map { it.id })
        // The observable list must show the same filtered result as load.
        assertEquals(listOf("i2"), TestBackend.await { instances.list().value }.map { it.id })

        // an asset with a site gets the site's timezone, one without keeps none
        assertEquals(DateTimeZone.forID("Europe/Vienna"), koin.get<BookingAssetRepository> { parametersOf("a1") }.load()!!.siteTimezone)
        assertNull(koin.get<BookingAssetRepository> { parametersOf("a2") }.load()!!.siteTimezone)
        // An unknown asset id gives null rather than an exception.
        assertNull(koin.get<BookingAssetRepository> { parametersOf("nope") }.load())
    }

    @Test
    fun bookingsArePagedForTheNextYearAndJoined() {
        val user = koin.get<SignInUserRepository>()
        // Waits for the signed-in user id, because the booking list is filtered by it.
        TestBackend.await { user.currentUserId() }
        val bookings = koin.get<BookingListRepository>()

        val first = bookings.load()!!
        // The first page holds 10 of u1's 12 bookings, so more pages remain; the "other" and
        // "late" bookings are excluded.
        assertEquals((0 until 10).map { "b$it" }, first.map { it.id })
        assertFalse(bookings.isEndOfList())
        assertEquals("Desk 1", first[0].bookingAsset!!.name)
        assertEquals("Corner desk", first[0].assetInstance!!.name)
        assertEquals(DateTimeZone.forID("Europe/Vienna"), first[0].bookingAsset!!.siteTimezone)

        // the next page: the rest, without joins, and the list ends
        bookings.loadNextPage()
        // After loadNextPage, the list value holds only the new page's two items, and those items
        // carry no joined asset.
        val all = TestBackend.await { bookings.list().value?.takeIf { it.size == 2 } }
        assertEquals(listOf("b10", "b11"), all.map { it.id })
        assertNull(all[0].bookingAsset)
        assertTrue(bookings.isEndOfList())

        // a refresh and, at once, the next page: the list holds both pages in order
        bookings.refresh()
        bookings.loadNextPage()
        // A refresh followed at once by loadNextPage must end with all twelve bookings in order,
        // not just one page.
        assertEquals((0 until 12).map { "b$it" }, TestBackend.await { bookings.list().value?.takeIf { it.size == 12 } }.map { it.id })

        // A single booking is joined with its asset and instance, unlike bookings on later list
        // pages.
        val single = koin.get<BookingRepository> { parametersOf("b3") }.load()!!
        assertEquals("Desk 1", single.bookingAsset!!.name)
        assertEquals("i2", single.assetInstance!!.id)
        assertNull(koin.get<BookingRepository> { parametersOf("missing") }.load())
    }

    @Test
    fun occupancyRangesNeedAnInstanceAndTheWindow() {
        val day = DateTime.now().withMillisOfDay(0).plusDays(1)
        backend.occupancy["i1"] = mutableListOf(
            obj("start" to day.plusHours(9).toString(), "end" to day.plusHours(10).toString()),
            obj("start" to day.plusDays(3).toString(), "end" to day.plusDays(3).plusHours(1).toString()))
        val ranges = koin.get<OccupancyRangeRepository> { parametersOf("a1") }
        // Loading before setFilter throws NullPointerException, so an instance and a time window
        // must be set first.
        assertTrue(runCatching { ranges.load() }.exceptionOrNull() is NullPointerException)

        // The window covers one day from midnight tomorrow, so only the 9:00 range is kept and the
        // range three days later is dropped.
        ranges.setFilter("i1", day.toString(), day.plusDays(1).toString())
        assertEquals(listOf(day.plusHours(9).toString()), ranges.load()!!.map { it.start })
    }
}
