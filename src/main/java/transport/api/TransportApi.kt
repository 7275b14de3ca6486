package transport.api

import bs.a_2
import com.mitanix.component_transport.data.json.response.GetPublicTransportResponseJson
import ds.f_2
import ds.t_2

interface TransportApi {
  /**
   * The path "transports" and the key "limit" must match the server's names exactly.
   */
  @f_2("transports")
  fun fetchPublicTransports(
    @t_2("limit") limit: Int,
  ): a_2<GetPublicTransportResponseJson>
}
