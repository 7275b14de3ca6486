/*
 * Fetches all booking assets in an optional date window as one non-paged list. setFilter stores
 * the window and calls refresh(), and load() sends the window to getBookingAssets.
 * BookingListRepository also calls load() directly to look up each booking's asset, so it uses
 * whichever window was last set here.
 */
package app.booking

import com.mitanix.component_booking.data.json.entity.BookingAsset
import bookingapi.BookingApi
import apicall.ApiCallExecutor
import util.CollectionUtils
import mapper.EntityMapper
import repository.ListRepository

class BookingAssetListRepository(
        private val bookingApi: BookingApi
) : ListRepository<BookingAsset>(BookingAssetListMapper) {

    private var startDate: String? = null
    private var endDate: String? = null

    /**
     * Both dates are stored before refresh(), so the reload uses the complete window.
     */
    fun setFilter(startDate: String?, endDate: String?) {
        this.startDate = startDate
        this.endDate = endDate
        refresh()
    }

    object BookingAssetListMapper : EntityMapper<BookingAsset, BookingAsset> {
        override fun toJson(entity: BookingAsset): BookingAsset {
            return entity
        }

        override fun toEntity(json: BookingAsset): BookingAsset {
            return json
        }
    }

    override fun load(): List<BookingAsset>? {
        var bookingAssets: List<BookingAsset>? = null

        ApiCallExecutor.execute(bookingApi.getBookingAssets(startDate, endDate)) {
            // Passes true and the number of received assets to the base class before the list is
            // stored for return.
            updateEndOfList(true, it.size)
            bookingAssets = it
        }
        return bookingAssets
    }

    /**
     * Always empty; the whole list comes from load().
     */
    override fun loadPage(): List<BookingAsset> {
        return CollectionUtils.empty()
    }
}
