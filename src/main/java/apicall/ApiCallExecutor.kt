package apicall

import android.util.Log
import retrofit2.Call

/**
 * Runs a call on the calling thread and hands a successful body to [onSuccess]; an error status,
 * an empty body or a failed connection are logged and call nothing.
 */
object ApiCallExecutor {
    fun <T> execute(call: Call<T>, onSuccess: (T) -> Unit) {
        val body = try {
            val response = call.execute()
            if (!response.isSuccessful) Log.w("ApiCallExecutor", "${call.request().url}: HTTP ${response.code()}")
            response.body()
        } catch (e: Exception) {
            Log.w("ApiCallExecutor", "${call.request().url}: ${e.message}")
            null
        }
        body?.let(onSuccess)
    }
}
