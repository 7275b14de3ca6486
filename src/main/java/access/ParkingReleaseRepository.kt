package access

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.ParkingApi
import apicall.ApiCallExecutor
import coroutine.CoroutineRunner
import dateformat.DateFormatter
import org.joda.time.DateTime

/** Offers of the user's parking space to others for a time range; [released] is the last range the backend took. */
class ParkingReleaseRepository(private val parkingApi: ParkingApi) {
    private val lastRelease = MutableLiveData<Pair<DateTime, DateTime>?>()
    val released: LiveData<Pair<DateTime, DateTime>?> = lastRelease

    fun release(start: DateTime, end: DateTime) = CoroutineRunner.launch {
        val request = mapOf("from" to DateFormatter.format(start), "to" to DateFormatter.format(end))
        ApiCallExecutor.execute(parkingApi.releaseParking(request)) { lastRelease.postValue(start to end) }
    }
}
