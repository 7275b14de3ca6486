/*
 * Loads the signed-in user's bookings from today's midnight to one year later, ten per page.
 * load() fetches page 0 and gives each booking its asset from BookingAssetListRepository, its
 * instance (memoised in instanceCache) and the asset site's timezone. loadPage() uses the same
 * window but returns bookings without that enrichment. Both methods throw if no user is signed in.
 */
package app.booking

import com.mitanix.component_booking.data.json.entity.AssetInstance
import com.mitanix.component_booking.data.json.response.Booking
import dateformat.DateFormatter
import bookingapi.BookingApi
import auth.AuthApi
import apicall.ApiCallExecutor
import timezone.TimezoneMapper
import repository.SignInUserRepository
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import mapper.EntityMapper
import repository.ListRepository

class BookingListRepository(
        private val bookingApi: BookingApi,
        private val signedInUserRepository: SignInUserRepository,
        private val bookingAssetListRepository: BookingAssetListRepository,
        private val authApi: AuthApi
) : ListRepository<Booking>(BookingListMapper) {

    // Asset instances already fetched, keyed by instance id
    private val instanceCache = mutableMapOf<String?, AssetInstance>()

    object BookingListMapper : EntityMapper<Booking, Booking> {
        override fun toJson(entity: Booking): Booking {
            return entity
        }

        override fun toEntity(json: Booking): Booking {
            return json
        }
    }

    private val pageSize = 10

    override fun load(): List<Booking>? {
        // Calling the other repository's load() directly means assets follow the filter last set
        // there. A null result leaves every booking without an asset.
        val bookingAssetList = bookingAssetListRepository.load()
        val userId = signedInUserRepository.currentUserId()!!
        // Midnight today in the default zone; toDate is the same midnight one year on.
        val fromDate = DateFormatter.format(DateTime.now().withMillisOfDay(0))
        val toDate = DateFormatter.format(DateTime.now().withMillisOfDay(0).plusYears(1))

        var bookings: List<Booking>? = null
        // Always requests page 0 with a size of 10.
        ApiCallExecutor.execute(bookingApi.getBookings(userId, fromDate, toDate, getPageSize(), 0)) {
            updateEndOfList(true, it.size)
            for (booking: Booking in it) {
                // Booking asset
                booking.bookingAsset = bookingAssetList?.firstOrNull { asset ->
                    asset.id == booking.assetId
                }
                // Booking instance
                booking.assetInstance = instanceCache[booking.instanceId] ?: bookingApi.getInstanceList(booking.assetId).execute().body()?.firstOrNull { instance ->
                    instance.id == booking.instanceId
                }?.run {
                    instanceCache[booking.instanceId] = this
                    this
                }
                // Assets come from the shared list, so bookings of the same asset share one object
                // and its timezone is fetched and set once per booking.
                booking.bookingAsset?.let { asset ->
                    asset.siteId?.let { siteId ->
                        ApiCallExecutor.execute(authApi.getSiteTimezone(siteId)) {
                            booking.bookingAsset?.siteTimezone = TimezoneMapper.map(it).zoneId().run {
                                DateTimeZone.forID(this)
                            }
                        }
                    }
                }
            }
            bookings = it
        }

        return bookings
    }

    override fun loadPage(): List<Booking>? {
        val userId = signedInUserRepository.currentUserId()!!
        val fromDate = DateFormatter.format(DateTime.now().withMillisOfDay(0))
        val toDate = DateFormatter.format(DateTime.now().withMillisOfDay(0).plusYears(1))

        var bookings: List<Booking>? = null
        // currentPage() supplies the page index, while the window and page size match load().
        ApiCallExecutor.execute(bookingApi.getBookings(userId, fromDate, toDate, getPageSize(), currentPage())) {
            updateEndOfList(true, it.size)
            bookings = it
        }
        return bookings
    }

    override fun getPageSize(): Int? {
        return pageSize
    }
}
