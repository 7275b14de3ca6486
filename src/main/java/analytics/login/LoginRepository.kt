/*
 * Runs a login request against a remote analytics client and reports the outcome as a Flow of
 * SyncResult. route is the public entry point: an arithmetic test on key, check and seed decides
 * whether it builds the login flow or returns the repository's remoteSource through
 * getRemoteSource. The flow itself calls route again to obtain the RemoteApi. Response checks and
 * the body text come from HttpResponseHandler.dispatch with fixed key pairs, and JSON field names
 * come from LoginFlowCollector.decodeString. opIndex and opPhase are shared counters updated %
 * 128.
 */
package analytics.login

import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.selbevia.origo.analytics.data.remote.HttpResponseHandler
import com.selbevia.origo.analytics.data.remote.RemoteAnalyticsClient
import com.selbevia.origo.analytics.error.ErrorDetails
import com.selbevia.origo.analytics.error.MelErrorCode
import com.selbevia.origo.analytics.presentation.EventTrackerBuilder

import result.SyncResult
import api.RemoteApi

import kotlinx.coroutines.flow.flow

import org.json.JSONObject

/**
 * Holds the remote client built from builder; callers reach it only through the companion's route.
 */
class LoginRepository(
    builder: EventTrackerBuilder
) {
    companion object {
        private var  opIndex: Int = 0
        private var  opPhase: Int = 1

        /**
         * Expects params[0] to be a LoginRepository and returns its remoteSource, updating opPhase
         * along the way.
         */
        @JvmStatic
        private fun getRemoteSource(
            params: Array<Any?>
        ): RemoteApi {
            val repository = params[0] as LoginRepository
            val index = opIndex
            // (a and b) + (a or b) equals a + b, so step is index + 99; with index 0, opPhase
            // becomes 99.
            val step = (index and 0x64) + (index or 0x64) - 1
            opPhase = step % 128
            val parity = step % 2
            val src = repository.remoteSource
            if (parity == 0) {
                63 / 0
            }
            val common = index and 0x79
            val differing = (index or 0x79) and common.inv()
            val doubled = common shl 1
            // differing is index xor 0x79 and doubled is twice their common bits; the expression
            // reduces to index + 0x79. With index 0, next is 121.
            val next = ((differing or doubled) shl 1) - (doubled xor differing)
            opPhase = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return src
        }

        // The mixed key either builds the login flow from (repository, username, password)
        // or returns the remote source of the given repository.
        @JvmStatic
        fun route(args: Array<Any?>, key: Int, check: Int, seed: Int): Any {
            val notSeed = seed.inv()
            val either = key or check
            val result: Any
            if (key * 829 + check * 829 + ((key.inv() or check.inv()).inv() or (notSeed or key or check).inv()) * -828 +
                (either or notSeed) * -828 + either.inv() * 828 != 1) {
                val repository = args[0] as LoginRepository
                val username = args[1] as String
                val password = args[2] as String
                // The flow is cold: no request is sent until it is collected, and each collection
                // repeats the request.
                result = flow<SyncResult> {
                    try {
                        // The key and check passed here sum to 1, and the result is cast to
                        // RemoteApi, so this call expects the getRemoteSource branch.
                        val remote = route(arrayOf<Any?>(repository), -559362670, 559362671,
                            System.currentTimeMillis().toInt()) as RemoteApi
                        val rawResponse = remote.sendEventWithExtra(username, password)
                        val successArgs = arrayOfNulls<Any>(1)
                        successArgs[0] = rawResponse
                        // The success path needs both dispatch checks to return true. A null body
                        // is treated as an empty string, and JSONObject of an empty string throws
                        // JSONException, which the outer catch turns into the generic failure.
                        val success = HttpResponseHandler.dispatch(successArgs, -1132078853, 1132078856,
                            System.identityHashCode(rawResponse)) as Boolean
                        val empty = ""
                        if (success && HttpResponseHandler.dispatch(arrayOf<Any?>(rawResponse), -892212882, 892212886,
                                System.identityHashCode(rawResponse)) as Boolean) {
                            val body = HttpResponseHandler.dispatch(arrayOf<Any?>(rawResponse), -1279805850, 1279805850,
                                System.identityHashCode(rawResponse)) as String?
                            emit(SyncResult.LoginSuccess(JSONObject(body ?: empty)))
                        } else {
                            val body = HttpResponseHandler.dispatch(arrayOf<Any?>(rawResponse), -1279805850, 1279805850,
                                System.identityHashCode(rawResponse)) as String?
                            val response = JSONObject(body ?: "")
                            val messageKey = arrayOfNulls<Any>(1)
                            // The decoded field name is interned and then tested on the response.
                            // Its result decides whether the message is read directly or from a
                            // nested object.
                            LoginFlowCollector.decodeString(null, (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 127,
                                null, "", messageKey)
                            val message: String
                            if (response.has((messageKey[0] as String).intern())) {
                                val messageBody = HttpResponseHandler.dispatch(arrayOf<Any?>(rawResponse), -1279805850,
                                    1279805850, System.identityHashCode(rawResponse)) as String?
                                val messageJson = JSONObject(messageBody ?: empty)
                                val key2 = arrayOfNulls<Any>(1)
                                LoginFlowCollector.decodeString(null, (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 127,
                                    null, "", key2)
                                message = messageJson.getString((key2[0] as String).intern())
                            } else {
                                val nestedBody = HttpResponseHandler.dispatch(arrayOf<Any?>(rawResponse), -1279805850,
                                    1279805850, System.identityHashCode(rawResponse)) as String?
                                val nestedJson = JSONObject(nestedBody ?: "")
                                val nestedKey = arrayOfNulls<Any>(1)
                                LoginFlowCollector.decodeString(null, TextUtils.lastIndexOf("", '0') + 128,
                                    null, "", nestedKey)
                                // getJSONObject and getString throw JSONException when the field
                                // is missing, which also leads to the generic failure below.
                                val mel = nestedJson.getJSONObject((nestedKey[0] as String).intern())
                                val codeKey = arrayOfNulls<Any>(1)
                                LoginFlowCollector.decodeString(null, 126 - ExpandableListView.getPackedPositionChild(0L),
                                    null, "", codeKey)
                                message = mel.getString((codeKey[0] as String).intern())
                            }
                            // The failure carries MEL_LOGIN_FAILED's name as the code and the
                            // server's message as the text.
                            emit(SyncResult.Failure(
                                ErrorDetails(MelErrorCode.MEL_LOGIN_FAILED.name, message)
                            ))
                        }
                    } catch (e: Exception) {
                        // Any Exception raised while sending, dispatching or parsing ends here and
                        // emits MEL_LOGIN_FAILED with the enum's own message.
                        emit(SyncResult.Failure(ErrorDetails(
                            MelErrorCode.MEL_LOGIN_FAILED.name,
                            MelErrorCode.MEL_LOGIN_FAILED.message
                        )))
                    }
                }
                // This runs when the flow is built, not when it is collected. high equals phase or
                // 0x33 and contains low, so opIndex becomes (phase + 51) % 128; for example, phase
                // 99 gives 22.
                val phase = opPhase
                val low = phase and 0x33
                val high = -(-((phase xor 0x33) or low))
                opIndex = ((low and high) + (high or low)) % 128
            } else {
                result = getRemoteSource(args)
            }
            return result
        }
    }

    /**
     * Created once per repository from the builder passed to the constructor.
     */
    private val remoteSource: RemoteApi = RemoteAnalyticsClient(builder)
}
