package api

import com.mitanix.baseapp.data.json.response.GetUserResponseJson
import com.mitanix.component_settings.domain.entity.Settings
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import com.mitanix.baseapp.data.json.response.PhotoUploadResponse

/** The backend's user calls: the signed-in user and their company's app settings. */
interface UserApi {
    @GET("user")
    fun getUser(): Call<GetUserResponseJson>

    @GET("settings")
    fun getSettings(): Call<Settings>

    /** Asks the building for a virtual access card for the user. */
    @POST("user/virtual-card-request")
    fun requestVirtualCard(): Call<Map<String, Any?>>

    /** Uploads a photo (JSON: the user's id and the image as base64). */
    @POST("images")
    fun uploadImage(@Body request: Map<String, String>): Call<PhotoUploadResponse>
}
