/*
 * Retrofit endpoint: GETs "transports" with limit as a query parameter, returning a Call the
 * caller must execute.
 */
package transport.api

import retrofit2.Call
import com.mitanix.component_transport.data.json.response.GetPublicTransportResponseJson
import retrofit2.http.GET
import retrofit2.http.Query

interface TransportApi {
  @GET("transports")
  fun fetchPublicTransports(
    @Query("limit") limit: Int,
  ): Call<GetPublicTransportResponseJson>
}
