/*
 * Each repository keeps one backend list in LiveData. Its refresh launches a coroutine that runs
 * the call and posts a successful body, so a failed call leaves the previous list in place.
 */
package access

import androidx.lifecycle.MutableLiveData
import api.AccessApi
import api.ParkingApi
import apicall.ApiCallExecutor
import com.mitanix.component_access.data.json.entity.LicensePlateJson
import com.mitanix.library_access.data.json.response.CardJson
import coroutine.CoroutineRunner

/** The user's licence plates. */
class ParkingRepository(private val parkingApi: ParkingApi) {
    /**
     * Null until the first successful refresh.
     */
    val list = MutableLiveData<List<LicensePlateJson>?>()

    fun refresh() = CoroutineRunner.launch {
        // postValue works from whichever thread CoroutineRunner runs this on.
        ApiCallExecutor.execute(parkingApi.getLicensePlates()) { list.postValue(it) }
    }
}

/** The user's access cards. */
class CardListRepository(private val accessApi: AccessApi) {
    val list = MutableLiveData<List<CardJson>?>()

    fun refresh() = CoroutineRunner.launch {
        ApiCallExecutor.execute(accessApi.getCards()) { list.postValue(it) }
    }
}
