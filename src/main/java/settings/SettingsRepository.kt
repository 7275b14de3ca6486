/*
 * Keeps the company settings in LiveData that callers can only read. refresh fills it from the
 * user API's settings request.
 */
package settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.UserApi
import apicall.ApiCallExecutor
import com.mitanix.component_settings.domain.entity.Settings
import coroutine.CoroutineRunner

/** The app settings of the user's company (which features are on). */
class SettingsRepository(private val userApi: UserApi) {
    private val settings = MutableLiveData<Settings?>()

    fun settings(): LiveData<Settings?> = settings

    fun refresh() = CoroutineRunner.launch {
        // The value is posted, so observers get it on the main thread.
        ApiCallExecutor.execute(userApi.getSettings()) { settings.postValue(it) }
    }
}
