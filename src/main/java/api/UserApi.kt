package api

import com.mitanix.baseapp.data.json.response.GetUserResponseJson
import com.mitanix.component_settings.domain.entity.Settings
import retrofit2.Call
import retrofit2.http.GET

/** The backend's user calls: the signed-in user and their company's app settings. */
interface UserApi {
    @GET("user")
    fun getUser(): Call<GetUserResponseJson>

    @GET("settings")
    fun getSettings(): Call<Settings>
}
