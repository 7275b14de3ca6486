package api

import com.mitanix.component_access.data.json.entity.LicensePlateJson
import com.mitanix.component_access.data.json.request.LicensePlateRequestJson
import com.mitanix.component_access.data.json.response.AddLicensePlatesResponseJson
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The backend's parking calls: the user's licence plates. */
interface ParkingApi {
    @GET("parking/license-plates")
    fun getLicensePlates(): Call<List<LicensePlateJson>>

    @POST("parking/license-plates")
    fun addLicensePlate(@Body request: LicensePlateRequestJson): Call<AddLicensePlatesResponseJson>

    /** Offers the user's parking space to others from [from] to [to] (ISO date-times). */
    @POST("parking/releases")
    fun releaseParking(@Body request: Map<String, String>): Call<Map<String, Any?>>
}
