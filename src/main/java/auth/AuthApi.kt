/*
 * A Retrofit call that fetches a site's timezone, with the site id as a path segment.
 */
package auth

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import timezone.TimezoneJson

/** The backend's site calls. */
interface AuthApi {
    @GET("sites/{id}/timezone")
    fun getSiteTimezone(@Path("id") siteId: String): Call<TimezoneJson>
}
