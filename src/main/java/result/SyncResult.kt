package result

import com.selbevia.origo.analytics.error.ErrorDetails
import org.json.JSONObject

/** Outcome of an analytics server call: the answer's JSON body, or the error with the HTTP status (0 if none). */
sealed class SyncResult {
    class LoginSuccess(val json: JSONObject) : SyncResult()

    class Failure(val error: ErrorDetails, private val code: Int = 0) : SyncResult() {
        fun getCode(): Int = code

        companion object {
            @JvmStatic
            fun toErrorDetails(args: Array<Any?>, first: Int, second: Int, salt: Int): Any = (args[0] as Failure).error
        }
    }
}
