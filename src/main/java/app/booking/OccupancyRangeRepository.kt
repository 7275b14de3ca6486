/*
 * Loads the occupancy ranges of one asset instance within an optional date window, as a non-paged
 * list. setFilter must run before load(). It stores the instance id, which load() asserts is
 * non-null, along with the dates, and then calls refresh().
 */
package app.booking

import com.mitanix.component_booking.data.json.entity.OccupancyRange
import bookingapi.BookingApi
import apicall.ApiCallExecutor
import util.CollectionUtils
import mapper.EntityMapper
import repository.ListRepository

class OccupancyRangeRepository(
        private val bookingAssetId: String,
        private val bookingApi: BookingApi
) : ListRepository<OccupancyRange>(OccupancyRangeMapper) {


    /**
     * Null until setFilter runs; load() throws NullPointerException while it is still null.
     */
    private var instanceId: String? = null
    private var startDate: String? = null
    private var endDate: String? = null

    fun setFilter(instanceId: String, startDate: String?, endDate: String?) {
        this.instanceId = instanceId
        this.startDate = startDate
        this.endDate = endDate
        // Called only after all three fields are stored, so the reload sees the full filter.
        refresh()
    }

    object OccupancyRangeMapper : EntityMapper<OccupancyRange, OccupancyRange> {
        override fun toJson(entity: OccupancyRange): OccupancyRange {
            return entity
        }

        override fun toEntity(json: OccupancyRange): OccupancyRange {
            return json
        }
    }

    override fun load(): List<OccupancyRange>? {
        var occupancies: List<OccupancyRange>? = null

        // The asset id comes from the constructor; the instance id and dates come from setFilter.
        ApiCallExecutor.execute(bookingApi.getOccupancyRanges(bookingAssetId, instanceId!!, startDate, endDate)) {
            occupancies = it
        }

        return occupancies
    }

    /**
     * Always empty; all ranges come from load().
     */
    override fun loadPage(): List<OccupancyRange> {
        return CollectionUtils.empty()
    }
}
