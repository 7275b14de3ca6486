package network

import com.mitanix.base.domain.entity.ApiError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sends a call in the background and reports its response: a successful one to [onSuccess], an
 * error status as an [ApiError] to [onApiError], no answer to [onConnectionFailed].
 */
object ApiCallExecutor {
    fun <T> execute(
        apiCall: Call<T>,
        onSuccess: (Response<*>) -> Unit,
        onApiError: (ApiError) -> Unit,
        onConnectionFailed: () -> Unit,
    ) {
        apiCall.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful) onSuccess(response)
                else onApiError(ApiError(response.code(), response.errorBody()?.string()))
            }

            override fun onFailure(call: Call<T>, t: Throwable) = onConnectionFailed()
        })
    }
}
