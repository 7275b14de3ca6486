package api

import com.mitanix.baseapp.data.json.response.GetDashboardResponseJson
import retrofit2.Call
import retrofit2.http.GET

/** The backend's dashboard: its pages, each with its widgets in order. */
interface DashboardApi {
    @GET("dashboard")
    fun getDashboard(): Call<GetDashboardResponseJson>
}
