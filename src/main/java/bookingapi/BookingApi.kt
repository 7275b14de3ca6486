/*
 * Retrofit turns each booking endpoint into a Call that does nothing until it is executed, for
 * instance by ApiCallExecutor on the calling thread. Paths are relative to the client's base URL,
 * and {id} or {instanceId} is filled from the matching @Path argument.
 */
package bookingapi

import com.mitanix.component_booking.data.json.entity.AssetInstance
import com.mitanix.component_booking.data.json.entity.BookingAsset
import com.mitanix.component_booking.data.json.entity.OccupancyRange
import com.mitanix.component_booking.data.json.response.Booking
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The backend's booking calls (bookable assets, their instances and occupancy, the user's bookings). */
interface BookingApi {
    /**
     * Retrofit leaves out a query parameter whose value is null, so null for both start and end
     * sends a bare booking/assets request.
     */
    @GET("booking/assets")
    fun getBookingAssets(@Query("start") start: String?, @Query("end") end: String?): Call<List<BookingAsset>>

    @GET("booking/assets/{id}")
    fun getBookingAsset(@Path("id") id: String): Call<BookingAsset>

    @GET("booking/assets/{id}/instances")
    fun getInstanceList(
        @Path("id") assetId: String,
        @Query("start") start: String? = null,
        @Query("end") end: String? = null,
        @Query("search") search: String? = null,
    ): Call<List<AssetInstance>>

    /**
     * Both path segments are required, while start and end are optional, as with the asset list.
     */
    @GET("booking/assets/{id}/instances/{instanceId}/occupancy")
    fun getOccupancyRanges(
        @Path("id") assetId: String,
        @Path("instanceId") instanceId: String,
        @Query("start") start: String?,
        @Query("end") end: String?,
    ): Call<List<OccupancyRange>>

    /**
     * from and to are non-null and so are always sent; page_size is dropped when null, and page
     * must be given, e.g. page_size=20&page=2.
     */
    @GET("booking/users/{userId}/bookings")
    fun getBookings(
        @Path("userId") userId: String,
        @Query("from") from: String,
        @Query("to") to: String,
        @Query("page_size") pageSize: Int?,
        @Query("page") page: Int,
    ): Call<List<Booking>>

    @GET("booking/bookings/{id}")
    fun getBooking(@Path("id") id: String): Call<Booking>
}
