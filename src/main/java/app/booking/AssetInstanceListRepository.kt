/*
 * Fetches the instances of one booking asset, optionally narrowed by a date range and search text,
 * as a non-paged list. setFilter stores the three criteria and then calls refresh(). load() reads
 * those fields when it builds the getInstanceList request, so a reload sees the filter that was
 * last set.
 */
package app.booking

import com.mitanix.component_booking.data.json.entity.AssetInstance
import bookingapi.BookingApi
import apicall.ApiCallExecutor
import util.CollectionUtils
import mapper.EntityMapper
import repository.ListRepository

class AssetInstanceListRepository(
        private val bookingAssetId: String,
        private val bookingApi: BookingApi
) : ListRepository<AssetInstance>(AssetInstanceMapper) {

    private var startDate: String? = null
    private var endDate: String? = null
    private var searchText: String? = null

    /**
     * All three fields are assigned before refresh(), so a load it starts never sees a
     * half-updated filter; null values are passed to the request as they are.
     */
    fun setFilter(startDate: String?, endDate: String?, searchText: String?) {
        this.startDate = startDate
        this.endDate = endDate
        this.searchText = searchText
        refresh()
    }

    /**
     * The API already returns AssetInstance objects, so both directions hand back the same object
     * unchanged.
     */
    object AssetInstanceMapper : EntityMapper<AssetInstance, AssetInstance> {
        override fun toJson(entity: AssetInstance): AssetInstance {
            return entity
        }

        override fun toEntity(json: AssetInstance): AssetInstance {
            return json
        }
    }

    override fun load(): List<AssetInstance>? {
        // This stays null unless execute runs the callback, so null is returned whenever the
        // callback is skipped.
        var assetInstances: List<AssetInstance>? = null

        ApiCallExecutor.execute(bookingApi.getInstanceList(bookingAssetId, startDate, endDate, searchText)) {
            assetInstances = it
        }

        return assetInstances
    }

    /**
     * Always empty, so paging adds nothing beyond what load() returns.
     */
    override fun loadPage(): List<AssetInstance> {
        return CollectionUtils.empty()
    }
}
