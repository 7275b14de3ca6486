/*
 * Loads one booking by id and attaches its asset, its asset instance and the asset site's
 * timezone. Every extra lookup runs inside the booking callback, using the booking's assetId and
 * instanceId. The asset and instance lists are fetched with direct execute() calls, and the
 * timezone is fetched through ApiCallExecutor.
 */
package app.booking

import com.mitanix.component_booking.data.json.response.Booking
import bookingapi.BookingApi
import auth.AuthApi
import apicall.ApiCallExecutor
import timezone.TimezoneMapper
import org.joda.time.DateTimeZone
import mapper.EntityMapper
import repository.SingleRepository

class BookingRepository(
        private val bookingId: String,
        private val bookingApi: BookingApi,
        private val authApi: AuthApi
) : SingleRepository<Booking>(BookingMapper) {

    object BookingMapper : EntityMapper<Booking, Booking> {
        override fun toJson(entity: Booking): Booking {
            return entity
        }

        override fun toEntity(json: Booking): Booking {
            return json
        }
    }

    override fun load(): Booking? {
        var booking: Booking? = null

        ApiCallExecutor.execute(bookingApi.getBooking(bookingId)) {
            // An empty body leaves bookingAsset null, which also skips the timezone lookup below.
            it.bookingAsset = bookingApi.getBookingAsset(it.assetId).execute().body()
            // Fetches every instance of the asset and keeps the first whose id equals the
            // booking's instanceId, or null if none matches.
            it.assetInstance = bookingApi.getInstanceList(it.assetId).execute().body()?.firstOrNull { assetInstance ->
                assetInstance.id == it.instanceId
            }
            // Inside run, it still refers to the booking: run binds the asset to this, and the
            // inner callback names its own parameter timezoneJson.
            it.bookingAsset?.run {
                siteId?.let { siteId ->
                    ApiCallExecutor.execute(authApi.getSiteTimezone(siteId)) { timezoneJson ->
                        it.bookingAsset?.siteTimezone = TimezoneMapper.map(timezoneJson).zoneId().run {
                            DateTimeZone.forID(this)
                        }
                    }
                }
            }
            booking = it
        }
        return booking
    }

    /**
     * Returns the constructor id, which is never null despite the nullable return type.
     */
    fun getBookingId(): String? {
        return bookingId
    }
}
