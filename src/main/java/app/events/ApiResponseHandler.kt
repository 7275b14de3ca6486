/*
 * Maps HTTP outcomes to error-code callbacks and sends JSON requests through ApiClient.
 * handleResponse scans the response headers for one whose name is decoded at run time. It parses
 * that header's timestamp and compares it with the device clock, using a drift limit read from
 * SecurePrefs, and stores a boolean flag. When the drift is too large it logs both times and
 * reports an invalid date-time error; otherwise a 202 status may be refined from the body before
 * the final code is dispatched. send serializes a RemoteRequest, attaches the two pairs from
 * buildHeaders and enqueues the request. Every literal string comes from decodeString or
 * decodeCharString, which read shared tables and keys set in init, look helper methods up by
 * reflection in ReflectionCache and hand back their result in out[0].
 */
package app.events

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.protection.decoder.DecodeState3
import com.protection.decoder.IndexHolder2
import com.protection.decoder.reflect.ReflectionCache
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.selbevia.origo.api.OrigoApiCore
import com.selbevia.origo.api.sds.internal.SecurePrefs
import com.selbevia.origo.time.OrigoInternalIPApiErrorCodes
import com.selbevia.origo.time.TimestampParser
import com.selbevia.origo.network.crypto.ProvisioningStatus
import com.selbevia.origo.network.crypto.RemoteRequest
import app.network.ApiClient
import y9.ApiRequest
import java.lang.reflect.Method
import okhttp3.Response

/**
 * All state lives in this object and is shared by every caller. The decoders read the tables and
 * keys, and most methods advance the modulo-128 counters as a side effect.
 */
object ApiResponseHandler {

    // Same bits as 0xa2ed0f905e0c7669.
    private const val XOR_MASK = -0x5d12f06fa1f38997L

    /**
     * Short table that decodeString reads only when the local byte table it checks is null.
     */
    private var encodedShorts: ShortArray? = null
    /**
     * Table that decodeName subtracts from when it builds names longer than one character;
     * initNameTable fills it.
     */
    private var nameTable: ByteArray? = null
    private var nameTableSeed = 0
    /**
     * Rolling pair of counters kept in the range 0..127. The decoders update them, and the parity
     * of some steps selects between branches in decodeString.
     */
    private var decodeCounter = 0
    private var decodeCounterNext = 1

    @JvmField
    var callCounter = 0

    @JvmField
    var callCounterNext = 1

    /**
     * The three keys below are each XORed with XOR_MASK or passed to reflected helpers. indexKey
     * moves the table position, lengthKey adjusts the decoded length and charKey seeds the first
     * character.
     */
    private var indexKey = 0
    private var lengthKey = 0
    private var charKey = 0
    /**
     * Byte and char tables read by decodeString and decodeCharString; init sets both to empty
     * arrays.
     */
    private var encodedBytes: ByteArray? = null
    private var encodedChars: CharArray? = null

    /**
     * Runs once, on first access to the object. initNameTable is called before the counters and
     * keys are set, and all of this finishes before any decoder can run.
     */
    init {
        initNameTable()
        decodeCounter = 0
        decodeCounterNext = 1
        callCounter = 0
        callCounterNext = 1
        indexKey = -597089438
        lengthKey = 1577874968
        charKey = 1287428377
        // decodeString tests this table first. While it is empty, decodeString writes an empty
        // string and skips the reflected helpers entirely.
        encodedBytes = byteArrayOf()
        encodedChars = charArrayOf()
    }

    /**
     * Contract: with a null response, the mapped code and the caller's message go straight to
     * callback.onResult, and message must be non-null because of the !! there. With a response,
     * the header time check runs first and can end the call early. After that, a 202 is either
     * treated as success or has its body parsed for a status code, and the result goes through
     * CallbackDispatcher.
     */
    @JvmStatic
    fun handleResponse(
        callback: ResultCallback,
        code: Int,
        response: Response?,
        message: String?
    ) {
        // The parameter is copied into a var so that the 202 branch can replace the HTTP status
        // with the status code from the body before it is mapped.
        var code = code
        if (response != null) {
            val step = callCounter + 81
            callCounterNext = step % 128
            if (step % 2 == 0) {
                response.headers.iterator()
                throw NullPointerException()
            }
            // OkHttp Headers iterates as name/value Pairs, so header.first is the name and
            // header.second is the value.
            val iterator = response.headers.iterator()
            while (iterator.hasNext()) {
                callCounter = (callCounterNext + 43) % 128
                val header = iterator.next()
                val name = header.first
                val headerName = arrayOfNulls<Any>(1)
                // Each decoded string needs its own one-element holder, because decodeString
                // returns its result through out[0].
                decodeString(
                    (android.os.Process.getGidForName("") - 18).toShort(),
                    (-1 - TextUtils.lastIndexOf("", '0', 0)).toByte(),
                    SystemClock.currentThreadTimeMillis().compareTo(-1L) - 313585421,
                    Color.green(0) - 114,
                    2107288360 + View.resolveSize(0, 0),
                    headerName
                )
                // The comparison ignores case, as HTTP header names do. Headers that do not match
                // are skipped without any effect.
                if (name.equals((headerName[0] as String).intern(), ignoreCase = true)) {
                    callCounterNext = (callCounter + 93) % 128
                    val timeHelper = TimestampParser
                    // The header value is extracted, then parsed with a format string decoded from
                    // the char table. It is compared with the current device time, so both values
                    // must use the same unit.
                    val headerValue = TimestampParser.extractValue(header.second)
                    val dateFormat = arrayOfNulls<Any>(1)
                    decodeCharString(false, "", intArrayOf(), dateFormat)
                    val lastTxnDateTime = timeHelper.parseTime(headerValue, (dateFormat[0] as String).intern())
                    val currentDeviceTime = timeHelper.currentTime()

                    val driftKey = arrayOfNulls<Any>(1)
                    decodeCharString(true, "", intArrayOf(), driftKey)
                    // Passes the decoded preference key and the default 600000L, then casts the
                    // result to Long. That value is the allowed drift, maxD.
                    val maxD = SecurePrefs.PrefsHelper.dispatch(
                        arrayOf<Any?>((driftKey[0] as String).intern(), 600000L),
                        -1423092919,
                        1423092920,
                        System.currentTimeMillis().toInt()
                    ) as Long
                    // Worked example: lastTxnDateTime 1,000,000 and maxD 600,000 give an accepted
                    // window of 400,000..1,600,000, with both ends inclusive. A device time of
                    // 1,700,000 fails the check below and ends in the invalid date-time path.
                    val lowerBound = lastTxnDateTime - maxD

                    // The server time must lie within the allowed drift of the device time.
                    if (currentDeviceTime <= maxD + lastTxnDateTime) {
                        // Inside the window, the flag is stored as false and the loop moves on.
                        // Every matching header is checked this way, and any one outside the
                        // window still aborts the call.
                        if (lowerBound <= currentDeviceTime) {
                            val flagKey = arrayOfNulls<Any>(1)
                            decodeString(
                                (-50 - (ViewConfiguration.getScrollBarSize() shr 8)).toShort(),
                                (ViewConfiguration.getTapTimeout() shr 16).toByte(),
                                -313585463 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                -114 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                2107288364 - Color.alpha(0),
                                flagKey
                            )
                            SecurePrefs.PrefsHelper.putBoolean((flagKey[0] as String).intern(), false)
                            continue
                        }
                    } else {
                        // Above the upper bound only the counter moves; execution then falls
                        // through to the same rejection code used for the lower bound.
                        callCounterNext = (callCounter + 121) % 128
                    }
                    // Reached when the device time is either above or below the window. The flag
                    // is set to true before anything is logged.
                    val flagKey = arrayOfNulls<Any>(1)
                    decodeString(
                        (ImageFormat.getBitsPerPixel(0) - 49).toShort(),
                        (SystemClock.currentThreadTimeMillis().compareTo(-1L) - 1).toByte(),
                        -313585464 - ImageFormat.getBitsPerPixel(0),
                        (ViewConfiguration.getTapTimeout() shr 16) - 114,
                        2107288363 - TextUtils.indexOf("", '0'),
                        flagKey
                    )
                    SecurePrefs.PrefsHelper.putBoolean((flagKey[0] as String).intern(), true)
                    val apiCore = OrigoApiCore.getInstance()
                    // The log line is a decoded prefix, the server time, a decoded separator and
                    // the device time, in that order.
                    val builder = StringBuilder(64)
                    val logPrefix = arrayOfNulls<Any>(1)
                    decodeString(
                        (89 - Color.red(0)).toShort(),
                        (android.os.Process.myPid() shr 22).toByte(),
                        -313585405 - TypedValue.complexToFraction(0, 0f, 0f)
                            .let { if (it > 0f) 1 else if (it == 0f) 0 else -1 },
                        -114 - (ViewConfiguration.getLongPressTimeout() shr 16),
                        2107288379 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                        logPrefix
                    )
                    val logStart = builder.append((logPrefix[0] as String).intern()).append(lastTxnDateTime)
                    val logSeparator = arrayOfNulls<Any>(1)
                    decodeCharString(true, "", intArrayOf(), logSeparator)
                    apiCore.logData(
                        logStart.append((logSeparator[0] as String).intern()).append(currentDeviceTime).toString()
                    )
                    ResultCallback.CallbackDispatcher.dispatch(
                        callback,
                        OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_INVALID_DATE_TIME
                    )
                    // Returning here means the status code and the body are never looked at once
                    // the time check has failed.
                    return
                }
            }
            // Success with nothing to parse: the body exists and reports a length of 0. OkHttp
            // reports -1 for an unknown length, so such bodies skip this branch and are parsed
            // below.
            if (code == 202) {
                val body = response.body
                if (body != null && body.contentLength()
                        .toInt() == 0
                ) {
                    val step2 = callCounter + 49
                    callCounterNext = step2 % 128
                    if (step2 % 2 == 0) {
                        ResultCallback.CallbackDispatcher.dispatch(
                            callback,
                            OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_NO_ERROR
                        )
                        @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                        val unused = 71 / 0
                        return
                    }
                    // An empty 202 reports the no-error code without reading the body.
                    ResultCallback.CallbackDispatcher.dispatch(
                        callback,
                        OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_NO_ERROR
                    )
                    return
                }
            }
            // A 202 whose body is non-empty or of unknown length is parsed as ProvisioningStatus,
            // and its status code replaces code. body.string() consumes the stream, so the body
            // cannot be read a second time.
            if (code == 202) {
                val gson = GsonBuilder().serializeNulls().create()
                val body = response.body
                code =
                    gson.fromJson(
                        /* json = */ body!!
                            .string(),
                        /* classOfT = */  ProvisioningStatus::class.java
                    ).getStatusCode()
            }
            // The integer code is converted to the error-code value through the companion's
            // dispatch. CallbackDispatcher always passes an empty message.
            ResultCallback.CallbackDispatcher.dispatch(
                callback,
                OrigoInternalIPApiErrorCodes.Companion.dispatch(
                    arrayOf<Any?>(code), -792619118, 792619118, code
                ) as OrigoInternalIPApiErrorCodes
            )
            return
        }
        // No response: the same integer-to-code mapping is used, but the call goes directly to
        // onResult, so the caller's message is kept.
        val codes = OrigoInternalIPApiErrorCodes.Companion.dispatch(
            arrayOf<Any?>(code), -792619118, 792619118, code
        ) as OrigoInternalIPApiErrorCodes
        callback.onResult(codes, message!!)
        val step = callCounterNext + 117
        callCounter = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Builds a new list on every call and returns it typed as Any; send casts it back to
     * ArrayList<Pair<String, String>>. The list holds exactly two header pairs, and each name and
     * value is decoded separately through decodeString.
     */
    @JvmStatic
    fun buildHeaders(args: Array<Any?>, keyLow: Int, keyHigh: Int, salt: Int): Any {
        val headers: ArrayList<Pair<String, String>> = arrayListOf()
        val firstName = arrayOfNulls<Any>(1)
        decodeString(
            (TextUtils.indexOf("", '0', 0) - 16).toShort(),
            ExpandableListView.getPackedPositionGroup(0L).toByte(),
            -313585431 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
            PointF.length(0f, 0f).let { if (it > 0f) 1 else if (it == 0f) 0 else -1 } - 114,
            2107288308 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
            firstName
        )
        val firstKey = (firstName[0] as String).intern()
        val firstValue = arrayOfNulls<Any>(1)
        decodeString(
            ((ViewConfiguration.getLongPressTimeout() shr 16) + 75).toShort(),
            ExpandableListView.getPackedPositionForGroup(0).compareTo(0L).toByte(),
            ImageFormat.getBitsPerPixel(0) - 313585470,
            ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) - 115,
            2107288317 - KeyEvent.getModifierMetaStateMask().toByte(),
            firstValue
        )
        // The first pair is added before the second, and the list keeps that order when it is
        // handed to ApiRequest.
        headers.add(Pair((firstKey), (firstValue[0] as String).intern()))
        val secondName = arrayOfNulls<Any>(1)
        decodeString(
            (ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) - 118).toShort(),
            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toByte(),
            (ViewConfiguration.getKeyRepeatDelay() shr 16) - 313585441,
            PointF.length(0f, 0f).let { if (it > 0f) 1 else if (it == 0f) 0 else -1 } - 114,
            KeyEvent.getDeadChar(0, 0) + 2107288348,
            secondName
        )
        val secondKey = (secondName[0] as String).intern()
        val secondValue = arrayOfNulls<Any>(1)
        decodeString(
            (6 - KeyEvent.normalizeMetaState(0)).toShort(),
            (ViewConfiguration.getEdgeSlop() shr 16).toByte(),
            -313585446 - ViewConfiguration.getScrollFriction()
                .let { if (it > 0f) 1 else if (it == 0f) 0 else -1 },
            TextUtils.lastIndexOf("", '0', 0, 0) - 113,
            ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 2107288356,
            secondValue
        )
        headers.add(Pair(secondKey, (secondValue[0] as String).intern()))
        callCounter = (callCounterNext + 111) % 128
        return headers
    }

    /**
     * Serializes the request body to JSON with a default Gson, so null fields are left out, unlike
     * the serializeNulls builder used for parsing in handleResponse.
     */
    private fun toJson3(body: RemoteRequest): String {
        val json = Gson().toJson(
            /* src = */ body
        ).toString()
        val step = callCounterNext + 119
        callCounter = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return json
    }

    /**
     * Assembles the endpoint, the JSON body and the headers into an ApiRequest and queues it on
     * the shared ApiClient. The caller's callback is wrapped in ResponseCallbackAdapter, and
     * enqueue returns without waiting for the reply.
     */
    @JvmStatic
    fun send(
        endPoint: String,
        body: RemoteRequest,
        callback: ResultCallback
    ) {
        val request =
            ApiRequest(
                endPoint,
                toJson3(body),
                buildHeaders(
                    arrayOfNulls(0),
                    -2038076403,
                    2038076403,
                    System.currentTimeMillis().toInt()
                ) as ArrayList<Pair<String, String>>
            )
        ApiClient.getInstance()
            .enqueue(request, ResponseCallbackAdapter(callback))
        callCounterNext = (callCounter + 93) % 128
    }

    // Decodes a string from the encoded byte or short table.
    private fun decodeString(
        offset: Short,
        mask: Byte,
        charSeed: Int,
        lengthSeed: Int,
        indexSeed: Int,
        out: Array<Any?>
    ) {
        // This early return leaves the counters untouched and never calls a reflected helper.
        if (encodedBytes!!.isEmpty()) { out[0] = ""; return }
        val state = DecodeState3()
        val builder = StringBuilder()
        val lengthKeyValue = lengthKey
        var length = try {
            val args = arrayOf<Any?>(lengthSeed, lengthKeyValue)
            val cache = ReflectionCache.cache
            var method = cache[-529135782]
            if (method == null) {
                val owner = ReflectionCache.loadClass(
                    (ViewConfiguration.getScrollBarSize() shr 8) + 20,
                    CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        .let { if (it > 0.0) 1 else if (it == 0.0) 0 else -1 } + 1016,
                    (14777 - TextUtils.getCapsMode("", 0, 0)).toChar()
                ) as Class<*>
                val zero: Byte = 0
                val minusOne = (zero - 1).toByte()
                val nameOut = arrayOfNulls<Any>(1)
                decodeName(zero.toShort(), minusOne.toInt(), (minusOne.toInt() and 0xc).toShort(), nameOut)
                val methodName = nameOut[0] as String
                method = owner.getMethod(methodName, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                cache[-529135782] = method
            }
            (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
            // Method.invoke wraps exceptions in InvocationTargetException, so the cause is
            // rethrown to surface the helper's own error.
            throw e.cause ?: e
        }
        // A helper result of -1 means the length must instead be read from the table; any other
        // value is used as the length directly.
        val usesBytes = if (length == -1) 1 else 0
        if (usesBytes != 0) {
            decodeCounterNext = (decodeCounter + 27) % 128
            var bytes = encodedBytes
            if (bytes != null) {
                val size = bytes.size
                val decoded = ByteArray(size)
                var index = 0
                // Fills a new array by passing each byte through a cached one-int helper. Both
                // parity branches look up the same cache entry, so the method is resolved at most
                // once.
                while (index < size) {
                    val step = decodeCounter + 17
                    decodeCounterNext = step % 128
                    if (step % 2 == 0) {
                        val value = bytes[index]
                        val result = try {
                            val args = arrayOf<Any?>(value.toInt())
                            val cache = ReflectionCache.cache
                            var method = cache[-447043783]
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    (android.os.Process.myPid() shr 22) + 19,
                                    ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 581,
                                    (5193 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar()
                                ) as Class<*>
                                val zero: Byte = 0
                                val minusOne = (zero - 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(zero.toShort(), minusOne.toInt(), (minusOne.toInt() and 7).toShort(), nameOut)
                                method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                cache[-447043783] = method
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = result
                        index--
                    } else {
                        val value = bytes[index]
                        val result = try {
                            val args = arrayOf<Any?>(value.toInt())
                            val cache = ReflectionCache.cache
                            var method = cache[-447043783]
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    19 - Color.argb(0, 0, 0, 0),
                                    PointF.length(0f, 0f)
                                        .let { if (it > 0f) 1 else if (it == 0f) 0 else -1 } + 582,
                                    (ImageFormat.getBitsPerPixel(0) + 5194).toChar()
                                ) as Class<*>
                                val zero: Byte = 0
                                val minusOne = (zero - 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(zero.toShort(), minusOne.toInt(), (minusOne.toInt() and 7).toShort(), nameOut)
                                method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                cache[-447043783] = method
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = result
                        index++
                    }
                }
                // Only the local reference changes; encodedBytes itself is left as it was.
                bytes = decoded
            }
            if (bytes != null) {
                val table = encodedBytes
                val indexKeyValue = indexKey
                // The table position comes from the same cached helper as the length, this time
                // applied to indexSeed and indexKey.
                val position = try {
                    val args = arrayOf<Any?>(indexSeed, indexKeyValue)
                    val cache = ReflectionCache.cache
                    var method = cache[-529135782]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            ExpandableListView.getPackedPositionType(0L) + 20,
                            1015 - ImageFormat.getBitsPerPixel(0),
                            (14776 - TextUtils.lastIndexOf("", '0')).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(zero.toShort(), minusOne.toInt(), (minusOne.toInt() and 0xc).toShort(), nameOut)
                        val methodName = nameOut[0] as String
                        method = owner.getMethod(methodName, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        cache[-529135782] = method
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Reads from the original encodedBytes rather than the transformed copy. The sum
                // is cut to a Byte, so the length falls in -128..127, and a non-positive length
                // produces an empty string.
                length = ((table!![position].toLong() xor XOR_MASK).toInt().toByte() +
                        (lengthKey.toLong() xor XOR_MASK).toInt()).toByte().toInt()
            } else {
                // Short-table path: the position is indexSeed plus the masked indexKey directly,
                // and the sum is cut to a Short.
                length = ((encodedShorts!![indexSeed + (indexKey.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK)
                    .toInt().toShort() + (lengthKey.toLong() xor XOR_MASK).toInt()).toShort().toInt()
            }
        }
        if (length > 0) {
            // Reading starts at this position and moves downward. On the byte path the parity of
            // decodeCounterNext + 9 can add one more step to the start.
            val start = indexSeed + length - 2 + (indexKey.toLong() xor XOR_MASK).toInt()
            val extra: Int
            if (usesBytes != 0) {
                val step = decodeCounterNext + 9
                decodeCounter = step % 128
                extra = if (step % 2 == 0) 1 else 0
            } else {
                decodeCounterNext = (decodeCounter + 73) % 128
                extra = 0
            }
            state.position = start + extra
            val charKeyValue = charKey
            // A reflected four-argument helper receives the state, charSeed, charKey and builder.
            // Its result is used as the StringBuilder, and the state.current it leaves behind
            // becomes the first character.
            val firstChar = try {
                val args = arrayOf<Any?>(state, charSeed, charKeyValue, builder)
                val cache = ReflectionCache.cache
                var method = cache[-532590579]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        ExpandableListView.getPackedPositionGroup(0L) + 20,
                        (ViewConfiguration.getScrollBarSize() shr 8) + 956,
                        (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val minusOne = (zero - 1).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(zero.toShort(), minusOne.toInt(), (minusOne.toInt() and 6).toShort(), nameOut)
                    val methodName = nameOut[0] as String
                    method = owner.getMethod(
                        methodName,
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Any::class.java
                    )
                    cache[-532590579] = method
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (firstChar as StringBuilder).append(state.current)
            // previous holds the base for the running sum that produces each later character.
            state.previous = state.current
            var bytes = encodedBytes
            if (bytes != null) {
                decodeCounter = (decodeCounterNext + 125) % 128
                val size = bytes.size
                val decoded = ByteArray(size)
                var index = 0
                while (index < size) {
                    decodeCounterNext = (decodeCounter + 71) % 128
                    val next = decodeCounterNext
                    decoded[index] = (bytes[index].toLong() xor XOR_MASK).toInt().toByte()
                    index++
                    decodeCounter = (next + 91) % 128
                }
                bytes = decoded
            }
            var next: Int
            val useBytes: Int
            // The byte path is chosen whenever encodedBytes is non-null. The loop starts at index
            // 1 because the first character is already in the builder.
            if (bytes != null) {
                decodeCounterNext = (decodeCounter + 109) % 128
                next = 1
                useBytes = 1
            } else {
                next = 1
                useBytes = 0
            }
            // Appends length - 1 more characters, for length in total. For example, with previous
            // 'A' (65), an entry that becomes 5, offset -3 and mask 0, the delta is 2 and the next
            // character is 'C' (67).
            while (true) {
                state.index = next
                if (state.index >= length) {
                    break
                }
                if (useBytes != 0) {
                    // Post-decrement: the entry at the current position is used, then the position
                    // moves one slot lower for the next character.
                    val value = (encodedBytes!![state.position--].toLong() xor XOR_MASK).toInt().toByte()
                    // (value + offset) wraps within a Byte before the XOR, so 127 + 1 becomes -128
                    // and gives a negative delta.
                    state.current = (state.previous.code + ((value + offset).toByte().toInt() xor mask.toInt())).toChar()
                } else {
                    val value = (encodedShorts!![state.position--].toLong() xor XOR_MASK).toInt().toShort()
                    state.current = (state.previous.code + ((value + offset).toShort().toInt() xor mask.toInt())).toChar()
                }
                builder.append(state.current)
                state.previous = state.current
                next = state.index + 1
            }
        }
        // Also reached when length is zero or negative, in which case the builder is empty and
        // out[0] is "".
        out[0] = builder.toString()
    }

    // Decodes a string from the encoded char table; layout holds start, length, shift and rotation.
    private fun decodeCharString(reverse: Boolean, mixKey: String?, layout: IntArray, out: Array<Any?>) {
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        val mix = if (mixKey != null) (mixKey as java.lang.String).getBytes("") else null
        val holder = IndexHolder2()
        val start = layout[0]
        val length = layout[1]
        val shift = layout[2]
        val rotation = layout[3]
        var chars = encodedChars
        if (chars != null) {
            val size = chars.size
            val decoded = CharArray(size)
            // Each char passes through a cached one-int helper into a fresh array, so encodedChars
            // is not modified.
            for (index in 0 until size) {
                val value = chars[index]
                val result = try {
                    val args = arrayOf<Any?>(value.code)
                    val cache = ReflectionCache.cache
                    var method = cache[1399314904]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            TextUtils.indexOf("", "") + 19,
                            713 - ImageFormat.getBitsPerPixel(0),
                            TextUtils.indexOf("", "", 0, 0).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(zero.toShort(), minusOne.toInt(), (minusOne.toInt() and 0x38).toShort(), nameOut)
                        method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        cache[1399314904] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decoded[index] = result
            }
            chars = decoded
        }
        var result = CharArray(length)
        // Copies chars[start until start + length]; the slice must lie inside the array or
        // System.arraycopy throws.
        System.arraycopy(chars, start, result, 0, length)
        if (mix != null) {
            val mixed = CharArray(length)
            holder.index = 0
            var last = '\u0000'
            while (true) {
                val position = holder.index
                if (position >= length) {
                    result = mixed
                    break
                }
                if (mix[position] == 1.toByte()) {
                    val value = result[position]
                    val decoded = try {
                        val args = arrayOf<Any?>(value.code, last.code)
                        val cache = ReflectionCache.cache
                        var method = cache[-1861872058]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                AudioTrack.getMaxVolume()
                                    .let { if (it > 0f) 1 else if (it == 0f) 0 else -1 } + 17,
                                456 - PointF.length(0f, 0f)
                                    .let { if (it > 0f) 1 else if (it == 0f) 0 else -1 },
                                (ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 13567).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val minusOne = (zero - 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(zero.toShort(), minusOne.toInt(), (minusOne.toInt() and 0x39).toShort(), nameOut)
                            val methodName = nameOut[0] as String
                            method = owner.getMethod(methodName, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            cache[-1861872058] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mixed[position] = decoded
                    decodeCounterNext = (decodeCounter + 63) % 128
                } else {
                    val value = result[position]
                    val decoded = try {
                        val args = arrayOf<Any?>(value.code, last.code)
                        val cache = ReflectionCache.cache
                        var method = cache[1914951352]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                -16777196 - Color.rgb(0, 0, 0),
                                KeyEvent.normalizeMetaState(0) + 798,
                                View.MeasureSpec.makeMeasureSpec(0, 0).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val minusOne = (zero - 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(zero.toShort(), minusOne.toInt(), (minusOne + 1).toByte().toShort(), nameOut)
                            val methodName = nameOut[0] as String
                            method = owner.getMethod(methodName, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            cache[1914951352] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mixed[position] = decoded
                }
                // The chain feeds on the mixed output, not the input, so changing one character
                // changes every character after it.
                last = mixed[holder.index]
                // Advances holder.index through a reflected helper that receives the holder twice.
                // The loop depends on that helper raising the index until it reaches length.
                try {
                    val args = arrayOf<Any?>(holder, holder)
                    val cache = ReflectionCache.cache
                    var method = cache[1719554842]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 20,
                            SystemClock.uptimeMillis().compareTo(0L) + 1153,
                            (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(zero.toShort(), minusOne.toInt(), (minusOne.toInt() and 0x37).toShort(), nameOut)
                        method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        cache[1719554842] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        }
        // Rotates left by rotation, which must not exceed length. Example: "abcde" with rotation 2
        // gives split 3; "ab" moves to positions 3..4 and "cde" to 0..2, producing "cdeab".
        if (rotation > 0) {
            decodeCounter = (decodeCounterNext + 117) % 128
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            val split = length - rotation
            System.arraycopy(copy, 0, result, split, rotation)
            System.arraycopy(copy, rotation, result, 0, split)
        }
        // Reversal happens after rotation, so "cdeab" becomes "baedc".
        if (reverse) {
            decodeCounterNext = (decodeCounter + 19) % 128
            val reversed = CharArray(length)
            holder.index = 0
            while (true) {
                var position = holder.index
                if (position >= length) {
                    break
                }
                reversed[position] = result[length - position - 1]
                position++
                holder.index = position
                decodeCounter = (decodeCounterNext + 63) % 128
            }
            result = reversed
        }
        // Shifting comes last and lowers every char code by layout[2]; for example 'd' (100) with
        // a shift of 3 becomes 'a' (97).
        if (shift > 0) {
            decodeCounterNext = (decodeCounter + 75) % 128
            var position = 0
            while (true) {
                holder.index = position
                position = holder.index
                if (position >= length) {
                    break
                }
                result[position] = result[position] - layout[2]
                position++
            }
        }
        // Builds a new String from the finished array; out[0] is the only output.
        out[0] = String(result)
    }

    /**
     * Called from init before anything else, so decodeName always sees a non-null table once the
     * object is initialized.
     */
    private fun initNameTable() {
        nameTable = byteArrayOf()
        nameTableSeed = 52
    }

    // Builds a reflected method name from the name table.
    private fun decodeName(lengthSeed: Short, offset: Int, base: Short, out: Array<Any?>) {
        var value = 122 - base
        val length = 1 - lengthSeed * 3
        val table = nameTable
        var position = offset + 4
        val bytes = ByteArray(length)
        var index: Int
        // With a null table the first value becomes position minus (122 - base), where position is
        // offset + 4.
        if (table == null) {
            index = 0
            value = position + -value
        } else {
            index = 0
        }
        while (true) {
            position++
            bytes[index] = value.toByte()
            if (++index == length) {
                // Each byte is masked to 0..255 and turned into the char with that code, so
                // negative bytes map to chars 128..255.
                out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                return
            }
            // Reached only when length is greater than 1; each further byte subtracts the table
            // entry at the next position.
            value += -table!![position]
        }
    }

    /**
     * Receives the final error-code value together with a message, which is empty whenever the
     * call goes through CallbackDispatcher.
     */
    interface ResultCallback {
        fun onResult(
            codes: OrigoInternalIPApiErrorCodes,
            message: String
        )

        /**
         * Static forwarding point that keeps its own counter pair, separate from
         * ApiResponseHandler's counters.
         */
        abstract class CallbackDispatcher {
            companion object {
                private var counter = 0
                private var counterNext = 1

                @JvmStatic
                fun dispatch(
                    callback: ResultCallback,
                    codes: OrigoInternalIPApiErrorCodes
                ) {
                    val step = counterNext + 79
                    counter = step % 128
                    val parity = step % 2
                    // Always passes an empty message, unlike the direct onResult call in
                    // handleResponse, which forwards the caller's message.
                    callback.onResult(codes, "")
                    if (parity != 0) {
                        throw NullPointerException()
                    }
                    counter = (counterNext + 21) % 128
                }
            }
        }
    }
}
