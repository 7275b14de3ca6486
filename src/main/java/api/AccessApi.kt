/*
 * Retrofit declarations whose Call objects callers run themselves; for example, CardListRepository
 * runs getCards through ApiCallExecutor. Paths are relative to the Retrofit base URL. Provider and
 * badge id are inserted as path segments, and Retrofit encodes them by default.
 */
package api

import com.mitanix.component_access.domain.entity.Photo
import com.mitanix.component_access.domain.entity.SiteSettings
import com.mitanix.library_access.data.json.response.BadgeDataJson
import com.mitanix.library_access.data.json.response.CardFormatJson
import com.mitanix.library_access.data.json.response.CardJson
import com.mitanix.component_access.data.json.request.UpdateUserAcsPhotoRequestJson
import retrofit2.Call
import xa.AccessRole
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/** The backend's access calls: the user's cards and badges, site rules, photo and card format. */
interface AccessApi {
    @GET("access/cards")
    fun getCards(): Call<List<CardJson>>

    @GET("access/site-settings")
    fun getSiteSettings(): Call<SiteSettings>

    @GET("access/photo")
    fun getAcsUserPhoto(): Call<Photo>

    @GET("access/roles")
    fun getAccessRoles(): Call<List<AccessRole>>

    @GET("access/card-format")
    fun getCardFormat(): Call<CardFormatJson>

    @GET("access/{provider}/badges")
    fun getBadges(@Path("provider") provider: String): Call<List<BadgeDataJson>>

    /**
     * The body is a map of boolean flags whose keys the caller chooses; the response is the badge
     * as the backend returns it after activation.
     */
    @POST("access/{provider}/badges/{id}/activate")
    fun activateBadge(@Path("provider") provider: String, @Path("id") badgeId: String, @Body body: Map<String, Boolean>): Call<BadgeDataJson>

    /**
     * The body map allows null values, so a caller can send a key without a value.
     */
    @PUT("access/{provider}/badges/{id}/device")
    fun updateDevice(@Path("provider") provider: String, @Path("id") badgeId: String, @Body body: Map<String, String?>): Call<BadgeDataJson>

    /** Makes the uploaded image the user's access photo in the access control system. */
    @PUT("access/users/{acsId}/photo")
    fun updateUserAcsPhoto(@Path("acsId") acsId: String, @Body request: UpdateUserAcsPhotoRequestJson): Call<Photo>
}
