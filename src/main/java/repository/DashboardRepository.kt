package repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.DashboardApi
import apicall.ApiCallExecutor
import com.mitanix.baseapp.data.json.entity.DashboardPageJson
import coroutine.CoroutineRunner

/** The dashboard's pages as the backend lists them: per page, its widgets in order with their items. */
class DashboardRepository(private val dashboardApi: DashboardApi) {
    private val pages = MutableLiveData<List<DashboardPageJson>?>()

    fun pages(): LiveData<List<DashboardPageJson>?> = pages

    fun refresh() = CoroutineRunner.launch {
        ApiCallExecutor.execute(dashboardApi.getDashboard()) { pages.postValue(it.data) }
    }
}
