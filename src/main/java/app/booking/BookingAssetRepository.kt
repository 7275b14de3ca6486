/*
 * Loads one booking asset by id and attaches the timezone of its site. load() fetches the asset
 * first, then, inside that same callback, fetches the site timezone and stores it on the asset as
 * a Joda DateTimeZone. The timezone lookup is skipped when the asset has no siteId.
 */
package app.booking

import com.mitanix.component_booking.data.json.entity.BookingAsset
import bookingapi.BookingApi
import auth.AuthApi
import apicall.ApiCallExecutor
import timezone.TimezoneMapper
import org.joda.time.DateTimeZone
import mapper.EntityMapper
import repository.SingleRepository

class BookingAssetRepository(
    private val bookingAssetId: String,
    private val bookingApi: BookingApi,
    private val authApi: AuthApi
) : SingleRepository<BookingAsset>(BookingAssetMapper) {

    object BookingAssetMapper : EntityMapper<BookingAsset, BookingAsset> {
        override fun toJson(entity: BookingAsset): BookingAsset {
            return entity
        }

        override fun toEntity(json: BookingAsset): BookingAsset {
            return json
        }
    }

    override fun load(): BookingAsset? {
        var bookingAsset: BookingAsset? = null

        // The timezone call is nested in this callback, so it is only made after the asset has
        // arrived.
        ApiCallExecutor.execute(bookingApi.getBookingAsset(bookingAssetId)) {
            bookingAsset = it
            bookingAsset?.siteId?.let { siteId ->
                ApiCallExecutor.execute(authApi.getSiteTimezone(siteId)) {
                    // DateTimeZone.forID throws IllegalArgumentException for a zone id it does not
                    // recognise.
                    bookingAsset?.siteTimezone = TimezoneMapper.map(it).zoneId().run {
                        DateTimeZone.forID(this)
                    }
                }
            }
        }

        // This is null if the asset callback never ran. If only the timezone callback was skipped,
        // the asset comes back with siteTimezone left untouched.
        return bookingAsset
    }
}
