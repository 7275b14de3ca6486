/*
 * Builds the SDK's outgoing network requests and turns their HTTP responses into callback results.
 * Each public instance method assembles a request, usually with a header list from dispatch or
 * buildSdkHeaders, and enqueues it on the shared ApiClient along with an adapter object that holds
 * the caller's callback and this provider. The companion's deliver… and on…Response handlers read
 * the OkHttp response body, parse it with Gson into a response type, and map the HTTP code or a
 * status field to an error code for the callback. Header names and several other strings come from
 * decodePairs or decodeBlocks, which call helper methods found by reflection and cached in
 * ReflectCache.methodCache. Every method also steps the shared companion counters callState and
 * callStateNext modulo 128.
 */
package com.selbevia.origo.network.provider

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.guard.cipher.ByteCursor
import com.guard.cipher.DecodeState2
import com.guard.cipher.runtime.ReflectCache
import com.selbevia.origo.api.OrigoApiCore
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode
import com.selbevia.origo.api.sds.internal.SecurePrefs
import com.selbevia.origo.time.OrigoInternalIPApiErrorCodes
import com.selbevia.origo.time.TimestampParser
import com.selbevia.origo.network.apiendpoint.OrigoApiEndpoint
import com.selbevia.origo.network.apiendpoint.PositioningDataEndpoint
import com.selbevia.origo.network.crypto.AppNameValidationResponse
import com.selbevia.origo.network.response.InternalIpStatusResponse
import com.selbevia.origo.network.response.PassStatusResponse
import com.selbevia.origo.network.crypto.ProvisioningReaders
import com.selbevia.origo.network.crypto.SiteProvisioning
import com.selbevia.origo.provisioning.data.request.Capabilities
import com.selbevia.origo.provisioning.data.request.DeviceProperties
import com.selbevia.origo.provisioning.data.request.IdentityPositioning
import com.selbevia.origo.provisioning.data.request.OrigoSdkProperties
import com.selbevia.origo.provisioning.data.request.PositioningDataRequest
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse
import com.selbevia.origo.support.FeatureSupport
import app.device.DeviceChecks
import app.network.ApiClient
import okhttp3.Response
import requests.InternalIpStatusRequest
import requests.PassStatusRequest
import requests.SdkRequest
import requests.StatusDataRequest
import java.lang.reflect.Method
import java.util.ArrayList
import kotlin.math.sign

class OrigoDataProvider {
    /**
     * Gathers the SDK version, five capability flags and build details into a
     * PositioningDataRequest. It serializes the request to JSON through hardwareKeyState and
     * enqueues it on PositioningDataEndpoint with the single SDK-version header from
     * buildSdkHeaders. The method returns as soon as the call is queued. The reply goes to
     * DataProviderRequestAdapter, which receives both updateCallback and this provider.
     */
    fun sendPositioningData(context: Context, bundleID: String, nonce: String, updateCallback: ApiCallback) {
        val sdkVersion = OrigoApiCore.getInstance().getSdkVersion()
        val sdkProperties = OrigoSdkProperties(sdkVersion)
        val deviceFeature = FeatureSupport.hasDeviceFeature(context)
        val deviceFeatureAlt = FeatureSupport.hasDeviceFeatureAlt(context)
        val firstSystemFeature = DeviceChecks.hasFirstSystemFeature(context)
        val secondSystemFeature = DeviceChecks.hasSecondSystemFeature(context)
        val secondSystemFeatureAgain = DeviceChecks.hasSecondSystemFeature(context)
        val capabilities = Capabilities(deviceFeature, deviceFeatureAlt, firstSystemFeature, secondSystemFeature, secondSystemFeatureAgain)
        // The device type string comes from decodePairs. Its key byte and length are derived from
        // platform calls, and the decoded text is read back from slot 0 of the one-element output
        // array.
        val deviceTypeKey = (((android.os.Process.getThreadPriority(0) + 20) shr 6) + 105).toByte()
        val deviceTypeLength = 6 - View.resolveSizeAndState(0, 0, 0)
        val deviceTypeOut = arrayOfNulls<Any>(1)
        decodePairs(deviceTypeKey, deviceTypeLength, "", deviceTypeOut)
        // intern() makes equal decoded strings share one instance. The cast assumes the decoder
        // stored a String in slot 0, which decodePairs does on every path that returns normally.
        val deviceType = (deviceTypeOut[0] as java.lang.String).intern()
        // The OS fields go in as they are, and the API level is turned into its decimal string, so
        // 34 becomes "34".
        val deviceProperties = DeviceProperties(
            capabilities,
            deviceType,
            Build.MANUFACTURER,
            Build.MODEL,
            Build.VERSION.SDK_INT.toString()
        )
        // The identity type uses decodePairs and the identity value uses decodeBlocks. Note the
        // different argument orders: decodePairs takes key, length and text, while decodeBlocks
        // takes text, length and output.
        val identityTypeKey = (63 - TextUtils.indexOf("", "")).toByte()
        val identityTypeLength = 7 - TextUtils.lastIndexOf("", '0', 0, 0)
        val identityTypeOut = arrayOfNulls<Any>(1)
        decodePairs(identityTypeKey, identityTypeLength, "", identityTypeOut)
        val identityType = (identityTypeOut[0] as java.lang.String).intern()
        val identityValueLength = ImageFormat.getBitsPerPixel(0) + 4
        val identityValueOut = arrayOfNulls<Any>(1)
        decodeBlocks("", identityValueLength, identityValueOut)
        val identityValue = (identityValueOut[0] as java.lang.String).intern()
        val positioning = IdentityPositioning(identityType, identityValue)
        // bundleID and nonce are passed through unchanged; only the SDK, device and identity parts
        // are built here.
        val payload = PositioningDataRequest(bundleID, nonce, sdkProperties, deviceProperties, positioning)
        val client = ApiClient.getInstance()
        // hardwareKeyState uses a plain Gson instance, so properties that are null are left out of
        // the JSON body instead of being written as null.
        val json = hardwareKeyState(payload)
        val headers = buildSdkHeaders()
        // The endpoint gets the finished JSON string together with the header list. The adapter
        // receives this provider so the response path can hand it on to the companion handlers.
        client.enqueue(PositioningDataEndpoint(json, headers), DataProviderRequestAdapter(updateCallback, this))
        callState = (callStateNext + 61) % 128
    }

    /**
     * Sends an internal IP status request with the header list from dispatch. The selector sum
     * 202824884 + (-202824883) = 1 picks the header-building branch, which returns an ArrayList of
     * string pairs; that is why the unchecked cast is needed. DataProviderRetryCallback gets this
     * provider and the InternalIpCallback. onInternalIpResponse is the companion handler that
     * takes that callback type.
     */
    @Suppress("UNCHECKED_CAST")
    fun requestInternalIpStatus(ip: String, callback: InternalIpCallback) {
        ApiClient.getInstance().enqueue(
            InternalIpStatusRequest(ip, dispatch(arrayOf(), 202824884, -202824883, System.currentTimeMillis().toInt()) as ArrayList<Pair<String, String>>),
            DataProviderRetryCallback(this, callback)
        )
        val step = callStateNext + 19
        callState = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Unlike the other request methods, this one adds no header list: only the ip string goes into
     * OrigoApiEndpoint. The reply goes to DataProviderBatchDispatcher together with
     * updateCallback.
     */
    fun sendEndpointRequest(ip: String, updateCallback: ApiCallback) {
        ApiClient.getInstance().enqueue(OrigoApiEndpoint(ip), DataProviderBatchDispatcher(updateCallback, this))
        val step = callState + 5
        callStateNext = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Uses the same selector-1 header list as requestInternalIpStatus, built anew for each call.
     * onPassStatusResponse and deliverPassStatus are the companion entry points that take an
     * ErrorCallback.
     */
    @Suppress("UNCHECKED_CAST")
    fun requestPassStatus(url: String, callback: ErrorCallback) {
        ApiClient.getInstance().enqueue(
            PassStatusRequest(url, dispatch(arrayOf(), 202824884, -202824883, System.currentTimeMillis().toInt()) as ArrayList<Pair<String, String>>),
            DataProviderFailureCallback(this, callback)
        )
        val step = callState + 13
        callStateNext = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Sends a status data request with the selector-1 header list. A ResponseCallback only ever
     * receives a parsed SiteProvisioning through onStatusDataResponse, and only when the code is
     * 200.
     */
    @Suppress("UNCHECKED_CAST")
    fun requestStatusData(url: String, updateCallback: ResponseCallback) {
        ApiClient.getInstance().enqueue(
            StatusDataRequest(url, dispatch(arrayOf(), 202824884, -202824883, System.currentTimeMillis().toInt()) as ArrayList<Pair<String, String>>),
            DataProviderErrorCallback(updateCallback, this)
        )
        val step = callStateNext + 7
        callState = step % 128
        if (step % 2 != 0) {
            83 / 0
        }
    }

    /**
     * Sends a general SDK request with the same header list. The reply reaches
     * DataProviderSuccessCallback along with updateCallback and this provider.
     */
    @Suppress("UNCHECKED_CAST")
    fun sendRequest(url: String, updateCallback: ApiCallback) {
        ApiClient.getInstance().enqueue(
            SdkRequest(url, dispatch(arrayOf(), 202824884, -202824883, System.currentTimeMillis().toInt()) as ArrayList<Pair<String, String>>),
            DataProviderSuccessCallback(updateCallback, this)
        )
        val step = callState + 93
        callStateNext = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Companion state is static, so the decoding tables, the round keys and the counters are
     * shared by every OrigoDataProvider instance and every thread that uses them.
     */
    companion object {
        /**
         * Read only by decodeBytes. It stays null until initByteTable runs.
         */
        private var byteTable: ByteArray? = null
        private var byteTableSeed = 0

        /**
         * This block sits after the byteTable and byteTableSeed initializers, and companion
         * initializers run in textual order. Its assignments therefore stand; if it were moved
         * above those declarations, their initializers would reset byteTable to null.
         */
        init {
            initByteTable()
        }

        /**
         * Stepped by the decoders with % 128, so each value stays within 0..127.
         */
        private var cipherState = 0
        private var cipherStateNext = 1
        /**
         * These are internal rather than private, so code elsewhere in the module can step them
         * too. Every request and response method here advances one from the other modulo 128.
         */
        internal var callState = 0
        internal var callStateNext = 1
        /**
         * The character grid used by decodePairs, indexed as row * pairKey + column. Each entry is
         * remapped through a reflected method before use, and this field itself is never changed.
         */
        private var substitutionTable: CharArray? = charArrayOf()
        /**
         * Mapped through the same reflected char method as the grid to produce pairKey, which
         * serves as the grid width and the modulus for column shifts.
         */
        private var pairCipherKey = '\uc65f'
        /**
         * The two round keys are XORed with a 64-bit constant and cut to a Char in decodeBlocks.
         * The two salts are passed as ints to the reflected round function.
         */
        private var secondRoundKey = '\u3030'
        private var secondRoundSalt = '\uf708'
        private var firstRoundKey = '\ua190'
        private var firstRoundSalt = '\u7c78'

        /**
         * Handles the app-name validity result. It expects args in the order callback, provider,
         * code, response, message, the same layout that forwardAppNameValid and
         * deliverIssuanceResult build. It is reached for every dispatch selector other than 1, 2
         * and 3, including 0, which forwardAppNameValid uses.
         */
        private fun onAppNameValidResponse(args: Array<Any?>): Any? {
            val callback = args[0] as ApiCallback
            // The provider is cast only to check its type and is then discarded. A wrong type
            // throws ClassCastException before any callback runs.
            args[1] as OrigoDataProvider
            val code = (args[2] as Number).toInt()
            val response = args[3] as Response?
            val message = args[4] as String?
            callStateNext = (callState + 31) % 128
            if (response != null) {
                val errorCode = OrigoMobileKeysApiErrorCode.origoApiErrorCodeForIsAppNameValid(code)
                // If a response exists, the body is parsed into AppNameValidationResponse whatever
                // the HTTP code is. body!! throws when the response has no body, and string()
                // reads the whole body, which can be done only once.
                val body = response.body!!.string()
                callback.onResult(errorCode, GsonBuilder().serializeNulls().create().fromJson(body, AppNameValidationResponse::class.java))
                val step = callState + 111
                callStateNext = step % 128
                if (step % 2 == 0) {
                    throw NullPointerException()
                }
                return null
            }
            // Without a response, message must be non-null; otherwise message!! throws and the
            // callback is never invoked.
            val errorCode = OrigoMobileKeysApiErrorCode.origoApiErrorCodeForIsAppNameValid(code)
            callback.onResult(errorCode, message = message!!)
            return null
        }

        /**
         * Routes to a handler or builds the SDK request headers; the selector
         * expression reduces to first + second.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            // Worked values: (202824884, -202824883) gives 1, (1932690772, -1932690769) gives 3
            // and (-616820890, 616820890) gives 0. The third argument, fed here with times or
            // codes, does not change the outcome.
            val selector = first * -55 + second * -55 + ((first or third).inv() or second) * 56 +
                (first or second).inv() * -56 + (first or (second or third.inv()).inv()) * 56
            val result: Any?
            if (selector != 1) {
                result = if (selector != 2) {
                    if (selector != 3) onAppNameValidResponse(args) else onIssuanceTokenResponse(args)
                } else {
                    forwardAppNameValid(args)
                }
            } else {
                // A new list is built on every call, so each request owns its headers. This branch
                // ignores args.
                val headers = ArrayList<Pair<String, String>>()
                result = headers
                val appIdNameKey = (ExpandableListView.getPackedPositionGroup(0L) + 62).toByte()
                val appIdNameLength = ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 14
                val appIdNameOut = arrayOfNulls<Any>(1)
                decodePairs(appIdNameKey, appIdNameLength, "", appIdNameOut)
                val appIdName = (appIdNameOut[0] as java.lang.String).intern()
                // First header: a decoded name paired with the app ID from OrigoApiCore.
                val appId = OrigoApiCore.getInstance().getAppId()
                headers.add(Pair(appIdName, appId))
                val secondNameKey = ((((android.os.Process.getThreadPriority(0) + 20) shr 6)) + 111).toByte()
                val secondNameLength = (ViewConfiguration.getFadingEdgeLength() shr 16) + 9
                val secondNameOut = arrayOfNulls<Any>(1)
                decodePairs(secondNameKey, secondNameLength, "", secondNameOut)
                val secondName = (secondNameOut[0] as java.lang.String).intern()
                // The sign of the minimum volume picks the key byte. A value of 0.0f gives 19 - 0
                // = 19, and a positive value gives 18. Likewise, a positive global action key
                // timeout gives a length of 31 - 1 = 30.
                val minVolume = AudioTrack.getMinVolume()
                val secondValueKey = (19 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toByte()
                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                val secondValueLength = 31 - globalActionKeyTimeout.sign
                val secondValueOut = arrayOfNulls<Any>(1)
                decodePairs(secondValueKey, secondValueLength, "", secondValueOut)
                val secondValue = (secondValueOut[0] as java.lang.String).intern()
                headers.add(Pair(secondName, secondValue))
                // The third header's name and value both come from decodeBlocks. decodeBlocks cuts
                // its output to the given length with String(decoded, 0, length), so that length
                // must not exceed the text's length.
                val thirdNameLength = 12 - Color.green(0)
                val thirdNameOut = arrayOfNulls<Any>(1)
                decodeBlocks("", thirdNameLength, thirdNameOut)
                val thirdName = (thirdNameOut[0] as java.lang.String).intern()
                val thirdValueLength = (ViewConfiguration.getEdgeSlop() shr 16) + 16
                val thirdValueOut = arrayOfNulls<Any>(1)
                decodeBlocks("", thirdValueLength, thirdValueOut)
                val thirdValue = (thirdValueOut[0] as java.lang.String).intern()
                headers.add(Pair(thirdName, thirdValue))
                callState = (callStateNext + 73) % 128
            }
            return result
        }

        /**
         * Packs the arguments in the callback, provider, code, response, message order and
         * dispatches with selector 1932690772 + (-1932690769) = 3. That reaches
         * onIssuanceTokenResponse, which casts the callback and provider to non-null types, so
         * passing null for either throws there.
         */
        @JvmStatic
        fun deliverIssuanceResult(callback: ApiCallback?, provider: OrigoDataProvider?, code: Int, response: Response?, message: String?) {
            val step = callState + 103
            callStateNext = step % 128
            if (step % 2 == 0) {
                dispatch(arrayOf<Any?>(callback, provider, code, response, message), 1932690772, -1932690769, code)
                throw NullPointerException()
            }
            dispatch(arrayOf<Any?>(callback, provider, code, response, message), 1932690772, -1932690769, code)
        }

        /**
         * Maps a pass status reply to one error code for the callback. A status of 615 in the body
         * yields ORIGO_NO_ERROR whatever the HTTP code is. Any other status, and a missing
         * response, go through origoApiErrorCode(code).
         */
        @JvmStatic
        internal fun onPassStatusResponse(provider: OrigoDataProvider, callback: ErrorCallback, code: Int, response: Response?) {
            if (response != null) {
                val body = response.body!!.string()
                // For an empty body, Gson's fromJson returns null, so reading .status then throws
                // NullPointerException.
                if (GsonBuilder().serializeNulls().create().fromJson(body, PassStatusResponse::class.java).status == 615) {
                    callStateNext = (callState + 37) % 128
                    callback.onErrorCode(OrigoMobileKeysApiErrorCode.ORIGO_NO_ERROR)
                    return
                }
                val errorCode = OrigoMobileKeysApiErrorCode.origoApiErrorCode(code)
                callback.onErrorCode(errorCode)
                val step = callStateNext + 121
                callState = step % 128
                if (step % 2 != 0) {
                    throw NullPointerException()
                }
                return
            }
            // With no response there is no body to check, so only the HTTP code decides the
            // result.
            val errorCode = OrigoMobileKeysApiErrorCode.origoApiErrorCode(code)
            callback.onErrorCode(errorCode)
        }

        /**
         * The selector-2 entry. It unpacks the same five-slot layout and dispatches again with
         * -616820890 + 616820890 = 0, which lands in onAppNameValidResponse. The nullable casts
         * here defer the null checks to that handler's non-null casts.
         */
        private fun forwardAppNameValid(args: Array<Any?>): Any? {
            val callback = args[0] as ApiCallback?
            val provider = args[1] as OrigoDataProvider?
            val code = (args[2] as Number).toInt()
            val response = args[3] as Response?
            val message = args[4] as String?
            val step = callStateNext + 29
            callState = step % 128
            if (step % 2 != 0) {
                dispatch(arrayOf<Any?>(callback, provider, code, response, message), -616820890, 616820890, code)
                throw NullPointerException()
            }
            dispatch(arrayOf<Any?>(callback, provider, code, response, message), -616820890, 616820890, code)
            return null
        }

        /**
         * Thin entry point: it steps the counters and hands all four arguments to
         * onStatusDataResponse unchanged.
         */
        @JvmStatic
        fun deliverStatusData(callback: ResponseCallback, provider: OrigoDataProvider, code: Int, response: Response?) {
            val step = callStateNext + 49
            callState = step % 128
            val parity = step % 2
            onStatusDataResponse(callback, provider, code, response)
            if (parity != 0) {
                83 / 0
            }
        }

        /**
         * Forwards to onReaderPsnsResponse with the same arguments; the counters are stepped
         * before and after the call.
         */
        @JvmStatic
        fun deliverReaderPsns(callback: ApiCallback, provider: OrigoDataProvider, code: Int, response: Response?, message: String?) {
            callStateNext = (callState + 121) % 128
            onReaderPsnsResponse(callback, provider, code, response, message)
            val step = callStateNext + 115
            callState = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }

        /**
         * Forwards to onPassStatusResponse, keeping the provider-first argument order of that
         * handler.
         */
        @JvmStatic
        fun deliverPassStatus(provider: OrigoDataProvider, callback: ErrorCallback, code: Int, response: Response?) {
            val step = callState + 57
            callStateNext = step % 128
            val parity = step % 2
            onPassStatusResponse(provider, callback, code, response)
            if (parity == 0) {
                throw NullPointerException()
            }
        }

        /**
         * Serializes the whole request tree, including the nested capability, device and identity
         * objects, into a single JSON string.
         */
        private fun hardwareKeyState(body: PositioningDataRequest): String {
            val json = Gson().toJson(body).toString()
            callState = (callStateNext + 53) % 128
            return json
        }

        /**
         * Only an HTTP 200 with a response reaches onData with a parsed SiteProvisioning. Any
         * other code, or a missing response, returns without calling the callback at all.
         */
        @JvmStatic
        internal fun onStatusDataResponse(callback: ResponseCallback, provider: OrigoDataProvider, code: Int, response: Response?) {
            callStateNext = (callState + 15) % 128
            if (code == 200 && response != null) {
                val body = response.body!!.string()
                callback.onData(GsonBuilder().serializeNulls().create().fromJson(body, SiteProvisioning::class.java))
                callState = (callStateNext + 23) % 128
            }
        }

        /**
         * Forwards to onInternalIpResponse after stepping callStateNext from callState.
         */
        @JvmStatic
        fun deliverInternalIpStatus(provider: OrigoDataProvider, callback: InternalIpCallback, code: Int, response: Response?) {
            val step = callState + 45
            callStateNext = step % 128
            val parity = step % 2
            onInternalIpResponse(provider, callback, code, response)
            if (parity == 0) {
                throw NullPointerException()
            }
        }

        /**
         * Handles the redeem-issuance-token result, reached through dispatch selector 3. With code
         * 201 and a response, the body is parsed into OrigoProvisionResponse. With code 201 and no
         * response, it returns without calling the callback. Every other code needs a non-null
         * message.
         */
        private fun onIssuanceTokenResponse(args: Array<Any?>): Any? {
            val callback = args[0] as ApiCallback
            args[1] as OrigoDataProvider
            val code = (args[2] as Number).toInt()
            val response = args[3] as Response?
            val message = args[4] as String?
            callStateNext = (callState + 103) % 128
            // Only exactly 201 counts as success here. A 200, for example, takes the error path
            // and passes the message with the mapped code.
            if (code == 201) {
                val step = callState + 85
                callStateNext = step % 128
                if (step % 2 == 0) {
                    95 / 0
                    if (response == null) {
                        return null
                    }
                } else if (response == null) {
                    return null
                }
                // The error code is still mapped from 201 rather than being fixed, so what the
                // callback sees depends on origoApiErrorCodeForRedeemIssuanceToken.
                val errorCode = OrigoMobileKeysApiErrorCode.origoApiErrorCodeForRedeemIssuanceToken(code)
                val body = response.body!!.string()
                callback.onResult(errorCode, GsonBuilder().serializeNulls().create().fromJson(body, OrigoProvisionResponse::class.java))
                return null
            }
            val errorCode = OrigoMobileKeysApiErrorCode.origoApiErrorCodeForRedeemIssuanceToken(code)
            callback.onResult(errorCode, message = message!!)
            return null
        }

        /**
         * Produces a list with a single pair: a name decoded by decodeBlocks mapped to the SDK
         * version from OrigoApiCore. sendPositioningData uses this list instead of the
         * three-header list from dispatch.
         */
        private fun buildSdkHeaders(): ArrayList<Pair<String, String>> {
            val headers = ArrayList<Pair<String, String>>()
            val nameLength = (ViewConfiguration.getPressedStateDuration() shr 16) + 9
            val nameOut = arrayOfNulls<Any>(1)
            decodeBlocks("", nameLength, nameOut)
            val name = (nameOut[0] as java.lang.String).intern()
            val sdkVersion = OrigoApiCore.getInstance().getSdkVersion()
            headers.add(Pair(name, sdkVersion))
            val step = callState + 83
            callStateNext = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return headers
        }

        /**
         * First compares the server's time header with the local clock, then maps the body's
         * status field. A missing response is turned into a network, date-time or server error
         * code. Several paths return without calling the callback.
         */
        @JvmStatic
        internal fun onInternalIpResponse(provider: OrigoDataProvider, callback: InternalIpCallback, code: Int, response: Response?) {
            if (response != null) {
                // The header name is decoded again for each header. Headers are compared by name
                // in order until one triggers an early return.
                for (header in response.headers) {
                    val headerName = header.first
                    val dateNameKey = (ImageFormat.getBitsPerPixel(0) + 83).toByte()
                    val dateNameLength = (ViewConfiguration.getScrollBarSize() shr 8) + 4
                    val dateNameOut = arrayOfNulls<Any>(1)
                    decodePairs(dateNameKey, dateNameLength, "", dateNameOut)
                    // The name comparison ignores case, matching how HTTP header names are
                    // treated.
                    if (headerName.equals((dateNameOut[0] as java.lang.String).intern(), ignoreCase = true)) {
                        val parser = TimestampParser
                        // The header value is first normalized by extractValue, then parsed with a
                        // format string from decodeBlocks. parseTime and currentTime must use the
                        // same unit for the comparison below to hold.
                        val normalized = TimestampParser.extractValue(header.second)
                        val formatLength = ExpandableListView.getPackedPositionGroup(0L) + 20
                        val formatOut = arrayOfNulls<Any>(1)
                        decodeBlocks("", formatLength, formatOut)
                        val serverTime = parser.parseTime(normalized, (formatOut[0] as java.lang.String).intern())
                        val localTime = parser.currentTime()
                        val toleranceKeyLength = ExpandableListView.getPackedPositionType(0L) + 16
                        val toleranceArgs = arrayOfNulls<Any>(2)
                        val toleranceKeyOut = arrayOfNulls<Any>(1)
                        decodeBlocks("", toleranceKeyLength, toleranceKeyOut)
                        toleranceArgs[0] = (toleranceKeyOut[0] as java.lang.String).intern()
                        toleranceArgs[1] = 600000L
                        // The tolerance comes from SecurePrefs.PrefsHelper.dispatch, given a
                        // decoded key and 600000L, and its result is cast to Long.
                        val tolerance = SecurePrefs.PrefsHelper.dispatch(
                            toleranceArgs, -1423092919, 1423092920,
                            System.currentTimeMillis().toInt()
                        ) as Long
                        // The local time is accepted when it lies in [serverTime - tolerance,
                        // serverTime + tolerance]. For example, with serverTime 1,000,000 and
                        // tolerance 600,000, a local time of 1,500,000 passes, while 1,700,000
                        // exceeds 1,600,000 and falls through to the invalid path below.
                        val lowerBound = serverTime - tolerance
                        if (localTime <= tolerance + serverTime) {
                            var state = callState
                            val step = state + 29
                            callStateNext = step % 128
                            val tooEarly: Boolean
                            if (step % 2 == 0) {
                                21 / 0
                                tooEarly = lowerBound > localTime
                            } else {
                                tooEarly = lowerBound > localTime
                            }
                            // Inside the window, a false flag is stored and the loop moves on. A
                            // later matching header is checked again and can still trigger the
                            // invalid path.
                            if (!tooEarly) {
                                val validKeyLength = Color.rgb(0, 0, 0) + 16777231
                                val validKeyOut = arrayOfNulls<Any>(1)
                                decodeBlocks("", validKeyLength, validKeyOut)
                                SecurePrefs.PrefsHelper.putBoolean((validKeyOut[0] as java.lang.String).intern(), false)
                                continue
                            }
                            state += 125
                            callStateNext = state % 128
                        }
                        // Reached when the local time is outside the window on either side. It
                        // stores a true flag, logs both times and reports INVALID_DATE_TIME before
                        // the body is read.
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        val invalidKeyLength = 16 - elapsedCpuTime.sign
                        val invalidKeyOut = arrayOfNulls<Any>(1)
                        decodeBlocks("", invalidKeyLength, invalidKeyOut)
                        SecurePrefs.PrefsHelper.putBoolean((invalidKeyOut[0] as java.lang.String).intern(), true)
                        val core = OrigoApiCore.getInstance()
                        val builder = StringBuilder(64)
                        val prefixLength = Color.rgb(0, 0, 0) + 16777227
                        val prefixOut = arrayOfNulls<Any>(1)
                        decodeBlocks("", prefixLength, prefixOut)
                        val withServerTime = builder.append((prefixOut[0] as java.lang.String).intern()).append(serverTime)
                        val separatorLength = (ViewConfiguration.getWindowTouchSlop() shr 8) + 13
                        val separatorOut = arrayOfNulls<Any>(1)
                        decodeBlocks("", separatorLength, separatorOut)
                        // The log line is a decoded prefix, then serverTime, a decoded separator
                        // and localTime, built in one StringBuilder.
                        core.logData(withServerTime.append((separatorOut[0] as java.lang.String).intern()).append(localTime).toString())
                        callback.onStatus(OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_INVALID_DATE_TIME)
                        return
                    }
                }
                // The body is parsed only when no time header returned early, and body!! throws if
                // the response has no body.
                val body = response.body!!.string()
                val statusResponse = GsonBuilder().serializeNulls().create().fromJson(body, InternalIpStatusResponse::class.java)
                // Status mapping, for HTTP 200 only: 607 gives PASS_ACTIVE, 615 and 622 give
                // PASS_REVOKED, and 620 gives PASS_UPDATED. Any other status, or any code other
                // than 200 with a response, ends without a callback.
                if (code == 200) {
                    callStateNext = (callState + 113) % 128
                    val status = statusResponse.status
                    if (status != 607) {
                        if (status != 615) {
                            if (status == 620) {
                                callback.onStatus(OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_UPDATED)
                                return
                            }
                            if (status != 622) {
                                return
                            }
                        }
                        callback.onStatus(OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_REVOKED)
                        return
                    }
                    callback.onStatus(OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_ACTIVE)
                    return
                }
            } else {
                // Without a response, the code alone decides: -1 leads to the flag check below,
                // and any other value gives SERVER_ERROR.
                val errorCode: OrigoInternalIPApiErrorCodes
                if (code == -1) {
                    callState = (callStateNext + 91) % 128
                    val flagKeyLength = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 15
                    val flagKeyOut = arrayOfNulls<Any>(1)
                    decodeBlocks("", flagKeyLength, flagKeyOut)
                    // A stored true flag turns a -1 result into INVALID_DATE_TIME; otherwise it is
                    // reported as NETWORK_ERROR.
                    errorCode = if (SecurePrefs.PrefsHelper.getBoolean((flagKeyOut[0] as java.lang.String).intern()))
                        OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_INVALID_DATE_TIME
                    else
                        OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_NETWORK_ERROR
                } else {
                    errorCode = OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_SERVER_ERROR
                }
                callback.onStatus(errorCode)
            }
        }

        /** Decodes an obfuscated string with a character-pair substitution cipher. */
        private fun decodePairs(key: Byte, length: Int, s: String?, out: Array<Any?>) {
            // A null or empty input writes an empty result and returns before any table remapping
            // or counter step.
            if (s.isNullOrEmpty()) { out[0] = ""; return }
            val encoded: CharArray?
            if (s != null) {
                cipherStateNext = (cipherState + 7) % 128
                encoded = s.toCharArray()
            } else {
                encoded = null
            }
            // Holds the current position, the two characters of the pair being decoded and their
            // rows and columns. The reflected helpers fill some of these fields.
            val state = DecodeState2()
            // The shared grid is copied into mappedTable through the reflected char method, so the
            // static substitutionTable is never changed.
            var table = substitutionTable
            if (table != null) {
                val tableLength = table.size
                val mappedTable = CharArray(tableLength)
                var index = 0
                while (index < tableLength) {
                    val step = cipherState + 33
                    cipherStateNext = step % 128
                    if (step % 2 == 0) {
                        val source = table[index]
                        val mapped = try {
                            val args = arrayOf<Any?>(source.code)
                            val cache = ReflectCache.methodCache
                            // On a cache miss, the owning class is loaded with three arguments
                            // computed from platform calls, and the static method taking one int
                            // is looked up under a name from decodeBytes. It is then stored, so
                            // later calls skip the lookup.
                            var method = cache[-1255240849]
                            if (method == null) {
                                val owner = ReflectCache.loadClass(
                                    ExpandableListView.getPackedPositionChild(0L) + 19,
                                    619 - TextUtils.lastIndexOf("", '0'),
                                    (42851 - View.resolveSize(0, 0)).toChar()
                                ) as Class<*>
                                val nameKey: Byte = 0
                                val nameOffset: Byte = nameKey
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeBytes(nameKey.toInt(), nameOffset.toInt(), (nameOffset - 1).toByte(), nameOut)
                                method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                cache[-1255240849] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (thrown: Throwable) {
                            // Reflection wraps failures in an InvocationTargetException;
                            // rethrowing the cause lets callers see the helper's own exception.
                            throw thrown.cause ?: thrown
                        }
                        mappedTable[index] = mapped
                        index %= 0
                        continue
                    }
                    val source = table[index]
                    val mapped = try {
                        val args = arrayOf<Any?>(source.code)
                        val cache = ReflectCache.methodCache
                        var method = cache[-1255240849]
                        if (method == null) {
                            val owner = ReflectCache.loadClass(
                                TextUtils.getOffsetBefore("", 0) + 18,
                                620 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                (42851 - (ViewConfiguration.getTapTimeout() shr 16)).toChar()
                            ) as Class<*>
                            val nameKey: Byte = 0
                            val nameOffset: Byte = nameKey
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeBytes(nameKey.toInt(), nameOffset.toInt(), (nameOffset - 1).toByte(), nameOut)
                            method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            cache[-1255240849] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    mappedTable[index] = mapped
                    index++
                }
                table = mappedTable
            }
            // pairKey is the grid width, and every row * pairKey + column index below relies on
            // it.
            val keySource = pairCipherKey
            val pairKey = (try {
                val args = arrayOf<Any?>(keySource.code)
                val cache = ReflectCache.methodCache
                var method = cache[-1255240849]
                if (method == null) {
                    val owner = ReflectCache.loadClass(
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 18,
                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 620,
                        (42851 - Color.red(0)).toChar()
                    ) as Class<*>
                    val nameKey: Byte = 0
                    val nameOffset: Byte = nameKey
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeBytes(nameKey.toInt(), nameOffset.toInt(), (nameOffset - 1).toByte(), nameOut)
                    method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    cache[-1255240849] = method
                }
                (method as Method).invoke(null, *args) as Char
            } catch (thrown: Throwable) {
                throw thrown.cause ?: thrown
            }).code
            val decoded = CharArray(length)
            val pairsEnd: Int
            // With an odd length, the last character is decoded alone by subtracting key, and
            // pairs cover the rest. For length 7, pairsEnd is 6, decoded[6] comes from encoded[6],
            // and pairs start at 0, 2 and 4.
            if (length % 2 != 0) {
                cipherState = (cipherStateNext + 7) % 128
                pairsEnd = length - 1
                decoded[pairsEnd] = (encoded!![pairsEnd].code - key).toChar()
            } else {
                pairsEnd = length
            }
            // A length of 0 or 1 has no pairs, so only the XOR pass runs.
            if (pairsEnd > 1) {
                cipherStateNext = (cipherState + 35) % 128
                state.position = 0
                while (true) {
                    var position = state.position
                    if (position >= pairsEnd) {
                        break
                    }
                    val step = cipherState + 105
                    cipherStateNext = step % 128
                    val samePair: Boolean
                    if (step % 2 == 0) {
                        state.firstChar = encoded!![position]
                        state.secondChar = encoded[position]
                        samePair = state.firstChar == state.secondChar
                    } else {
                        state.firstChar = encoded!![position]
                        state.secondChar = encoded[position + 1]
                        samePair = state.firstChar == state.secondChar
                    }
                    // Two identical characters are not looked up in the grid: key is subtracted
                    // from each of them.
                    if (samePair) {
                        decoded[position] = (state.firstChar.code - key).toChar()
                        position++
                        decoded[position] = (state.secondChar.code - key).toChar()
                    } else {
                        // A 13-argument reflected helper, cached under 1623062197, fills the
                        // state's rows and columns. Its int result compared with firstColumn
                        // selects the same-column case.
                        val cache = ReflectCache.methodCache
                        val located = try {
                            val args = arrayOf<Any?>(
                                state, state, pairKey, state, state, pairKey,
                                state, state, pairKey, state, state, pairKey, state
                            )
                            var method = cache[1623062197]
                            if (method == null) {
                                val ownerLength = (android.os.Process.myPid() shr 22) + 17
                                val uptimeMillis = SystemClock.uptimeMillis()
                                val owner = ReflectCache.loadClass(
                                    ownerLength,
                                    uptimeMillis.sign + 1192,
                                    (18009 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                                ) as Class<*>
                                val intType = Int::class.javaPrimitiveType
                                val types = arrayOf<Class<*>?>(
                                    Any::class.java, Any::class.java, intType, Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType, Any::class.java, Any::class.java, intType,
                                    Any::class.java
                                )
                                method = owner.getMethod("", *types)
                                cache[1623062197] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                        val firstColumn = state.firstColumn
                        // Same column: a second reflected helper gives the grid index for the
                        // first character, and the second character is read at secondRow * pairKey
                        // + firstColumn.
                        if (located == firstColumn) {
                            val tableIndex = try {
                                val args = arrayOf<Any?>(
                                    state, state, pairKey, pairKey, state, state,
                                    pairKey, pairKey, state, pairKey, state
                                )
                                var method = cache[915455915]
                                if (method == null) {
                                    val owner = ReflectCache.loadClass(
                                        15 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                        33 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                        (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                                    ) as Class<*>
                                    val intType = Int::class.javaPrimitiveType
                                    val types = arrayOf<Class<*>?>(
                                        Any::class.java, Any::class.java, intType, intType, Any::class.java, Any::class.java,
                                        intType, intType, Any::class.java, intType, Any::class.java
                                    )
                                    method = owner.getMethod("", *types)
                                    cache[915455915] = method
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (thrown: Throwable) {
                                throw thrown.cause ?: thrown
                            }
                            val secondIndex = state.secondRow * pairKey + state.firstColumn
                            val target = state.position
                            decoded[target] = table!![tableIndex]
                            decoded[target + 1] = table[secondIndex]
                        } else {
                            val firstRow = state.firstRow
                            val secondRow = state.secondRow
                            // Same row: both columns shift one step left and wrap, because adding
                            // pairKey - 1 before % avoids negative values. With pairKey 5, column
                            // 0 becomes 4 and column 3 becomes 2.
                            if (firstRow == secondRow) {
                                state.secondColumn = (state.secondColumn + pairKey - 1) % pairKey
                                val secondColumn = state.secondColumn
                                state.firstColumn = (firstColumn + pairKey - 1) % pairKey
                                val shiftedFirstColumn = state.firstColumn
                                val target = state.position
                                decoded[target] = table!![firstRow * pairKey + secondColumn]
                                decoded[target + 1] = table[secondRow * pairKey + shiftedFirstColumn]
                            } else {
                                val secondIndex = secondRow * pairKey + state.secondColumn
                                val target = state.position
                                decoded[target] = table!![firstRow * pairKey + firstColumn]
                                decoded[target + 1] = table[secondIndex]
                            }
                        }
                    }
                    // Moves to the next pair. pairsEnd is even, so position never stops on the
                    // single odd character.
                    state.position += 2
                }
            }
            // Every character, including an odd last one, is XORed with a fixed 16-bit mask.
            // Because this is the last step, the pair logic works on masked values.
            var index = 0
            while (index < length) {
                decoded[index] = (decoded[index].code xor 0x359a).toChar()
                index++
                cipherStateNext = (cipherState + 31) % 128
            }
            // The result always has exactly length characters.
            out[0] = String(decoded)
        }

        @JvmStatic
        internal fun onReaderPsnsResponse(callback: ApiCallback, provider: OrigoDataProvider, code: Int, response: Response?, message: String?) {
            callStateNext = (callState + 109) % 128
            if (response != null) {
                val errorCode = OrigoMobileKeysApiErrorCode.origoApiErrorCodeForReaderPSNs(code)
                val body = response.body!!.string()
                callback.onResult(errorCode, GsonBuilder().serializeNulls().create().fromJson(body, ProvisioningReaders::class.java))
                callState = (callStateNext + 97) % 128
                return
            }
            val errorCode = OrigoMobileKeysApiErrorCode.origoApiErrorCodeForReaderPSNs(code)
            callback.onResult(errorCode, message = message!!)
        }

        /** Decodes an obfuscated string with a 16-round block cipher over character pairs. */
        private fun decodeBlocks(s: String?, length: Int, out: Array<Any?>) {
            // The text must be non-null (encoded!! throws otherwise) and of even length, because
            // each block reads position and position + 1.
            cipherState = (cipherStateNext + 87) % 128
            val encoded = s?.toCharArray()
            val cursor = ByteCursor()
            val decoded = CharArray(encoded!!.size)
            cursor.position = 0
            // block[0] is the left half and block[1] the right half of the two-character block
            // being decoded.
            val block = CharArray(2)
            cipherStateNext = (cipherState + 97) % 128
            while (true) {
                var position = cursor.position
                if (position >= encoded.size) {
                    break
                }
                block[0] = encoded[position]
                position++
                block[1] = encoded[position]
                // sum starts at 58224 and drops by 40503 in each of the 16 rounds, going negative
                // in Int arithmetic. After one round it is 17721, and after two it is -22782.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    cipherStateNext = (cipherState + 69) % 128
                    val right = block[1]
                    val left = block[0]
                    // toInt().toChar() keeps only the low 16 bits of the XORed round key before it
                    // is added to left shifted by 4.
                    val mixed = (left.code + sum) xor
                        ((left.code shl 4) + (firstRoundKey.code.toLong() xor 0xc398e6130e425e9L).toInt().toChar().code)
                    val shifted = left.code ushr 5
                    val salt = firstRoundSalt
                    val cache = ReflectCache.methodCache
                    // The reflected round function, cached under 157686454, combines the right
                    // half, the mixed value, the shifted value and the salt into the new right
                    // character.
                    val newRight = try {
                        val args = arrayOf<Any?>(right.code, mixed, shifted, salt.code)
                        var method = cache[157686454]
                        if (method == null) {
                            val ownerLength = (KeyEvent.getMaxKeyCode() shr 16) + 19
                            val ownerOffset = (ViewConfiguration.getJumpTapTimeout() shr 16) + 818
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val owner = ReflectCache.loadClass(
                                ownerLength, ownerOffset,
                                (elapsedRealtimeNanos.sign - 1).toChar()
                            ) as Class<*>
                            val nameKey: Byte = 0
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeBytes(nameKey.toInt(), (nameKey.toInt() or 9).toByte().toInt(), (-1).toByte(), nameOut)
                            val name = nameOut[0] as String
                            val intType = Int::class.javaPrimitiveType
                            val types = arrayOf<Class<*>?>(intType, intType, intType, intType)
                            method = owner.getMethod(name, *types)
                            cache[157686454] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    // The new right half is stored before the left half is updated, because the
                    // second half-round mixes from it.
                    block[1] = newRight
                    val leftAgain = block[0]
                    val mixedRight = (newRight.code + sum) xor
                        ((newRight.code shl 4) + (secondRoundKey.code.toLong() xor 0xc398e6130e425e9L).toInt().toChar().code)
                    val shiftedRight = newRight.code ushr 5
                    val secondSalt = secondRoundSalt
                    val newLeft = try {
                        val args = arrayOf<Any?>(leftAgain.code, mixedRight, shiftedRight, secondSalt.code)
                        // Both half-rounds share cache key 157686454, so whichever half runs first
                        // with an empty cache loads the method for both.
                        var method = cache[157686454]
                        if (method == null) {
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val owner = ReflectCache.loadClass(
                                (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 18,
                                View.MeasureSpec.makeMeasureSpec(0, 0) + 818,
                                Color.alpha(0).toChar()
                            ) as Class<*>
                            val nameKey: Byte = 0
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeBytes(nameKey.toInt(), (nameKey.toInt() or 9).toByte().toInt(), (-1).toByte(), nameOut)
                            val name = nameOut[0] as String
                            val intType = Int::class.javaPrimitiveType
                            val types = arrayOf<Class<*>?>(intType, intType, intType, intType)
                            method = owner.getMethod(name, *types)
                            cache[157686454] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    block[0] = newLeft
                    // The round counter and sum change together, so both half-rounds of a round
                    // use the same sum.
                    sum -= 40503
                    round++
                }
                // The block is written back at cursor.position. That position must not move during
                // the rounds, or the halves would land in the wrong slots.
                val target = cursor.position
                decoded[target] = block[0]
                decoded[target + 1] = block[1]
                // A reflected helper cached under -748603719, given the cursor twice, has to
                // advance cursor.position. The loop ends only when the position reaches
                // encoded.size.
                try {
                    val args = arrayOf<Any?>(cursor, cursor)
                    val cache = ReflectCache.methodCache
                    var method = cache[-748603719]
                    if (method == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val owner = ReflectCache.loadClass(
                            19 - zoomControlsTimeout.sign,
                            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 563,
                            View.getDefaultSize(0, 0).toChar()
                        ) as Class<*>
                        val nameKey: Byte = 0
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeBytes(nameKey.toInt(), (nameKey.toInt() or 0xd).toByte().toInt(), (-1).toByte(), nameOut)
                        method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        cache[-748603719] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            }
            // String(decoded, 0, length) throws if length exceeds the decoded size; a shorter
            // length drops trailing characters.
            val result = if (decoded.isEmpty()) "" else String(decoded, 0, length)
            cipherState = (cipherStateNext + 51) % 128
            out[0] = result
        }

        /**
         * Resets the byte table and its seed. decodeBytes reads byteTable at call time, so it sees
         * whatever was assigned last.
         */
        internal fun initByteTable() {
            byteTable = byteArrayOf()
            byteTableSeed = 63
        }

        /** Builds a reflective member name from the byte table. */
        private fun decodeBytes(count: Int, offset: Int, start: Byte, out: Array<Any?>) {
            // Produces count * 4 + 1 bytes. The first byte is offset + 108, and each later byte
            // adds the next table entry, starting at start + 5. java.lang.String(bytes, 0) then
            // turns each byte into one char with a zero high byte, so characters fall in 0..255.
            val table = byteTable
            var tableIndex = start + 4
            val last = count * 4
            var value = offset + 108
            val bytes = ByteArray(last + 1)
            var index = -1
            // When the table is null, start + 4 is added to the first byte. Any request for more
            // than one byte then fails at table!!.
            if (table == null) {
                value += tableIndex
                index = -1
            }
            while (true) {
                index++
                bytes[index] = value.toByte()
                // The loop stops as soon as the last slot is written. With count 0, only the first
                // byte is produced and the table is never read.
                if (index == last) {
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                tableIndex++
                value += table!![tableIndex]
            }
        }
    }

    /**
     * The default values let handlers pass only parsed data, as the success paths do, or only a
     * named message, as the error paths do.
     */
    interface ApiCallback {
        fun onResult(errorCode: OrigoMobileKeysApiErrorCode, data: Any? = null, message: String = "")
    }

    /**
     * A fun interface, so callers can pass a lambda. It receives only a mapped error code, never a
     * body.
     */
    fun interface ErrorCallback {
        fun onErrorCode(errorCode: OrigoMobileKeysApiErrorCode)
    }

    /**
     * Receives only OrigoInternalIPApiErrorCodes values, which onInternalIpResponse derives from
     * the time check, the status field or the failure code.
     */
    fun interface InternalIpCallback {
        fun onStatus(errorCode: OrigoInternalIPApiErrorCodes)
    }

    /**
     * Receives the parsed body as Any?; onStatusDataResponse passes a SiteProvisioning.
     */
    fun interface ResponseCallback {
        fun onData(data: Any?)
    }
}
