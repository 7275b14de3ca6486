/*
 * Builds and sends a create-pass request through ApiClient, then turns the HTTP result into either
 * an issuance token or an OrigoSSOErrorCode on the caller's listener. requestCreatePass first
 * hands the companion's config value to ApiClient.dispatch, then executes an OrigoApiEndpoint
 * built from four header pairs, and routes the callback through onCreatePassResponse to
 * handleCreatePassResponse. Header names, log messages and preference keys are produced at runtime
 * by the companion's decodePairs and decodeKeyed, each of which writes its result into slot 0 of a
 * one-element array that the caller casts and interns. The access token is read from SecurePrefs
 * for the first header, and a 401 answer removes a SecurePrefs entry through clearSession before
 * the listener hears of the failure.
 */
package app.pass

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.cipher.runtime.CharCipher
import com.cipher.runtime.DecodeState
import com.cipher.runtime.reflect.ReflectionCache
import com.google.gson.GsonBuilder
import com.selbevia.origo.api.OrigoApiCore
import com.selbevia.origo.api.internal.OrigoSSOErrorCode
import com.selbevia.origo.api.sds.internal.SecurePrefs
import com.selbevia.origo.logger.OrigoLogger
import com.selbevia.origo.network.apiendpoint.OrigoApiEndpoint
import com.selbevia.origo.sso.browser.BrowserAuthActivity
import com.selbevia.origo.sso.listener.CreatePassRequestListener
import com.selbevia.origo.sso.response.CreatePassErrorResponse
import com.selbevia.origo.sso.response.CreatePassResponse
import com.selbevia.origo.sso.response.SSOPassResponse
import java.lang.reflect.Method
import java.net.HttpURLConnection
import app.network.ApiClient
import okhttp3.Response
import org.slf4j.ILoggerFactory
import org.slf4j.Logger

/**
 * The Context is used only by startSsoActivity; every other member works through singletons
 * (ApiClient, OrigoApiCore, SecurePrefs) and the companion's decoders.
 */
class CreatePassHandler(private val context: Context) {

    /**
     * Named at construction from a decoded prefix followed by the class's simple name, so all log
     * lines of this handler share one logger.
     */
    private val logger: Logger

    init {
        val loggerFactory: ILoggerFactory = OrigoLogger.getLoggerFactory()
        val simpleName = CreatePassHandler::class.simpleName
        val prefix = arrayOfNulls<Any>(1)
        // The decoder fills prefix[0] instead of returning a value; the StringBuilder capacity
        // below is only an initial size and grows if the name is longer.
        decodePairs((114 - TextUtils.getTrimmedLength("")).toByte(), TextUtils.indexOf("", "") + 11, "", prefix)
        logger = loggerFactory.getLogger(
            StringBuilder(27).append((prefix[0] as String).intern()).append(simpleName).toString()
        )
    }

    /**
     * Headers are rebuilt on every call, so each request reads the current access token from
     * SecurePrefs rather than a value cached in this object.
     */
    fun requestCreatePass(listener: CreatePassRequestListener) {
        val dispatchArgs = arrayOfNulls<Any>(2)
        dispatchArgs[0] = ApiClient.getInstance()
        // config.first is set to 8 in the companion init, so both dispatchArgs[1] and the last
        // dispatch argument are 8 here.
        val configValue = config.first
        dispatchArgs[1] = configValue
        // dispatchArgs carries the client instance and the config value; dispatch runs before
        // execute, so whatever it sets up on ApiClient is in place when the request is sent.
        ApiClient.dispatch(dispatchArgs, -1874749727, 1874749727, configValue)

        // The callback lambda forwards this handler together with the listener, so
        // onCreatePassResponse can reach the logger and handleCreatePassResponse of the instance
        // that sent the request.
        ApiClient.getInstance()
            .execute(
                OrigoApiEndpoint(buildHeaders())
            ) { code, response -> onCreatePassResponse(this, listener, code, response) }
    }

    /**
     * Returns exactly four pairs in fixed order: token header, second header, app-id header,
     * fourth header; calling it also logs once through getAccessToken.
     */
    private fun buildHeaders(): List<Pair<String, String>> {
        val tokenHeaderName = arrayOfNulls<Any>(1)
        decodeKeyed("", 1 - View.getDefaultSize(0, 0), tokenHeaderName)
        val tokenHeaderKey = (tokenHeaderName[0] as String).intern()
        val accessToken = getAccessToken()
        val tokenPrefix = arrayOfNulls<Any>(1)
        decodeKeyed("", (ViewConfiguration.getPressedStateDuration() shr 16) + 1, tokenPrefix)
        // If getAccessToken returns null, StringBuilder.append writes the text "null" after the
        // prefix, so the header is still sent with a non-null value.
        val tokenHeader = Pair(
            tokenHeaderKey,
            StringBuilder(23).append((tokenPrefix[0] as String).intern()).append(accessToken).toString()
        )

        val secondName = arrayOfNulls<Any>(1)
        decodePairs(
            ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 123).toByte(),
            View.MeasureSpec.getMode(0) + 12,
            "",
            secondName
        )
        val secondKey = (secondName[0] as String).intern()
        val cpuTime = android.os.Process.getElapsedCpuTime()
        val secondValue = arrayOfNulls<Any>(1)
        // The length argument follows the sign of the process CPU time: -1, 0 or 1 plus 5, so a
        // positive CPU time gives a length of 6.
        decodePairs(
            (Color.alpha(0) + 28).toByte(),
            (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 5,
            "",
            secondValue
        )
        val secondHeader = Pair(secondKey, (secondValue[0] as String).intern())

        val appIdName = arrayOfNulls<Any>(1)
        decodePairs(
            (80 - (ViewConfiguration.getEdgeSlop() shr 16)).toByte(),
            14 - (android.os.Process.myPid() shr 22),
            "",
            appIdName
        )
        // The value comes from the OrigoApiCore singleton at request time, so a change of app id
        // there affects the next request.
        val appIdHeader = Pair((appIdName[0] as String).intern(), OrigoApiCore.getInstance().appId)

        val fourthName = arrayOfNulls<Any>(1)
        decodePairs(
            ((ViewConfiguration.getLongPressTimeout() shr 16) + 75).toByte(),
            11 - ExpandableListView.getPackedPositionChild(0L),
            "",
            fourthName
        )
        val fourthKey = (fourthName[0] as String).intern()
        val uptime = SystemClock.uptimeMillis()
        val fourthValue = arrayOfNulls<Any>(1)
        // The length argument is the sign of the uptime, so for any positive uptime decodeKeyed
        // receives 1.
        decodeKeyed("", if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1, fourthValue)
        val fourthHeader = Pair(fourthKey, (fourthValue[0] as String).intern())

        return listOf(tokenHeader, secondHeader, appIdHeader, fourthHeader)
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when the Context is not an Activity; without it Android
     * throws when starting the activity from an application or service context.
     */
    fun startSsoActivity() {
        val ssoIntent = Intent(context, BrowserAuthActivity::class.java)
        ssoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(ssoIntent)
    }

    /**
     * Logs a decoded message and removes one SecurePrefs entry under a decoded key;
     * handleCreatePassResponse calls it on an HTTP 401 answer.
     */
    fun clearSession() {
        val message = arrayOfNulls<Any>(1)
        decodePairs((Color.argb(0, 0, 0, 0) + 1).toByte(), TextUtils.lastIndexOf("", '0', 0, 0) + 18, "", message)
        logger.debug((message[0] as String).intern())
        val key = arrayOfNulls<Any>(1)
        decodePairs(
            ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 54).toByte(),
            View.combineMeasuredStates(0, 0) + 15,
            "",
            key
        )
        SecurePrefs.helper.remove((key[0] as String).intern())
    }

    /**
     * Logs a decoded message on every call, then returns whatever SecurePrefs holds under a
     * decoded key, which may be null when nothing is stored.
     */
    fun getAccessToken(): String? {
        val message = arrayOfNulls<Any>(1)
        decodeKeyed("", Color.argb(0, 0, 0, 0) + 1, message)
        logger.debug((message[0] as String).intern())
        val key = arrayOfNulls<Any>(1)
        decodePairs(((android.os.Process.myPid() shr 22) + 54).toByte(), Color.argb(0, 0, 0, 0) + 15, "", key)
        return SecurePrefs.helper.read((key[0] as String).intern())
    }

    companion object {
        // Tables and keys used to decode the obfuscated strings of this class
        private val nameBytes: ByteArray? = byteArrayOf()
        /**
         * Only used masked with 0x1e in decodeKeyed: 40 is binary 101000 and 0x1e is 011110, so
         * the masked value passed to decodeMethodName is 8.
         */
        private val nameSeed: Int = 40
        /**
         * Alphabet for decodePairs; when non-null, each character is first passed through a
         * reflectively loaded method and the mapped copy is used as the grid.
         */
        private val table: CharArray? = charArrayOf()
        /**
         * Passed through the same reflective mapping as the alphabet, and the mapped character's
         * code becomes the grid width in decodePairs.
         */
        private val tableKey: Char = '\uc650'
        /**
         * XORed with a constant to seed CharCipher.prepare, and also passed unchanged as the key
         * argument of the per-character call in decodeKeyed.
         */
        private val streamKey: Long = 8879122460393710850L

        /**
         * The first value is fixed at 8 and the second is decoded once when the companion
         * initialises; requestCreatePass reads only the first.
         */
        val config: Pair<Int, String>

        init {
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val name = arrayOfNulls<Any>(1)
            decodePairs(
                (85 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toByte(),
                (KeyEvent.getMaxKeyCode() shr 16) + 45,
                "",
                name
            )
            config = Pair(8, (name[0] as String).intern())
        }

        // Decodes a string whose characters are enciphered in pairs against a square table
        private fun decodePairs(shift: Byte, length: Int, encoded: String?, out: Array<Any?>) {
            // Returns before any table or reflective work, so the later input!! dereferences only
            // run with a non-empty array.
            if (encoded.isNullOrEmpty()) { out[0] = ""; return }
            val input = encoded?.toCharArray()
            val state = DecodeState()
            var alphabet = table
            if (alphabet != null) {
                val size = alphabet.size
                val mapped = CharArray(size)
                var index = 0
                while (index < size) {
                    val source = alphabet[index]
                    val mappedChar = try {
                        val cache = ReflectionCache.cache
                        // Reflective methods are looked up once and stored in ReflectionCache
                        // under a fixed integer id; later calls with that id reuse the stored
                        // Method.
                        var method = cache[-1255240849]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                18 - ExpandableListView.getPackedPositionType(0L),
                                620 - (ViewConfiguration.getScrollBarSize() shr 8),
                                (42850 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            cache[-1255240849] = method
                        }
                        (method as Method).invoke(null, source.code) as Char
                    } catch (error: Throwable) {
                        // Reflection wraps exceptions thrown by the target in
                        // InvocationTargetException; rethrowing the cause lets callers see the
                        // original exception.
                        throw error.cause ?: error
                    }
                    mapped[index] = mappedChar
                    index++
                }
                alphabet = mapped
            }

            // The width is the mapped tableKey code and is used both as the row length of the grid
            // and as the modulus when shifting columns.
            val width = try {
                val cache = ReflectionCache.cache
                var method = cache[-1255240849]
                if (method == null) {
                    val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                    val owner = ReflectionCache.loadClass(
                        17 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1),
                        620 - View.resolveSizeAndState(0, 0, 0),
                        (ExpandableListView.getPackedPositionType(0L) + 42851).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 0, 0, name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    cache[-1255240849] = method
                }
                ((method as Method).invoke(null, tableKey.code) as Char).code
            } catch (error: Throwable) {
                throw error.cause ?: error
            }

            val output = CharArray(length)
            val pairLength: Int
            // An odd length leaves one character without a partner; it is decoded alone by
            // subtracting shift, e.g. length 5 gives pairLength 4 and output[4] = input[4] -
            // shift.
            if (length % 2 != 0) {
                pairLength = length - 1
                output[pairLength] = (input!![pairLength].code - shift).toChar()
            } else {
                pairLength = length
            }
            if (pairLength > 1) {
                state.index = 0
                // state.index steps by two at the end of each pass, so each pass handles positions
                // index and index + 1.
                while (state.index < pairLength) {
                    val position = state.index
                    state.firstChar = input!![position]
                    state.secondChar = input[position + 1]
                    // Two identical characters cannot be placed as a pair in the grid, so both are
                    // only shifted back by shift.
                    if (state.firstChar == state.secondChar) {
                        output[position] = (state.firstChar.code - shift).toChar()
                        output[position + 1] = (state.secondChar.code - shift).toChar()
                    } else {
                        // The call receives state and width; the code then reads secondColumn,
                        // firstRow, secondRow and firstColumn from state, so it depends on this
                        // call having filled those fields.
                        val firstColumn = try {
                            val args = arrayOf<Any?>(
                                state, state, width, state, state, width,
                                state, state, width, state, state, width, state
                            )
                            val cache = ReflectionCache.cache
                            var method = cache[1623062197]
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    16 - MotionEvent.axisFromString(""),
                                    TextUtils.indexOf("", "", 0, 0) + 1193,
                                    (View.resolveSizeAndState(0, 0, 0) + 18009).toChar()
                                ) as Class<*>
                                val intType = Int::class.javaPrimitiveType!!
                                val parameterTypes = arrayOf<Class<*>>(
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java
                                )
                                method = owner.getMethod("", *parameterTypes)
                                cache[1623062197] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (error: Throwable) {
                            throw error.cause ?: error
                        }
                        val secondColumn = state.secondColumn
                        // Same column: the second character's grid index is secondRow * width +
                        // secondColumn, e.g. width 5, row 2, column 3 gives index 13.
                        if (firstColumn == secondColumn) {
                            val firstIndex = try {
                                val args = arrayOf<Any?>(
                                    state, state, width, width, state, state,
                                    width, width, state, width, state
                                )
                                val cache = ReflectionCache.cache
                                var method = cache[915455915]
                                if (method == null) {
                                    val owner = ReflectionCache.loadClass(
                                        14 - ImageFormat.getBitsPerPixel(0),
                                        33 - Color.red(0),
                                        (-16777216 - Color.rgb(0, 0, 0)).toChar()
                                    ) as Class<*>
                                    val intType = Int::class.javaPrimitiveType!!
                                    val parameterTypes = arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, intType, intType,
                                        Any::class.java, Any::class.java, intType, intType,
                                        Any::class.java, intType, Any::class.java
                                    )
                                    method = owner.getMethod("", *parameterTypes)
                                    cache[915455915] = method
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (error: Throwable) {
                                throw error.cause ?: error
                            }
                            val secondIndex = state.secondRow * width + state.secondColumn
                            val target = state.index
                            output[target] = alphabet!![firstIndex]
                            output[target + 1] = alphabet[secondIndex]
                        } else {
                            val firstRow = state.firstRow
                            val secondRow = state.secondRow
                            if (firstRow == secondRow) {
                                // Same row: each column moves one place left with wrap-around;
                                // adding width before the modulus keeps the value non-negative,
                                // e.g. column 0 with width 5 becomes (0 + 5 - 1) % 5 = 4.
                                state.firstColumn = (state.firstColumn + width - 1) % width
                                state.secondColumn = (secondColumn + width - 1) % width
                                val target = state.index
                                output[target] = alphabet!![firstRow * width + state.firstColumn]
                                output[target + 1] = alphabet[secondRow * width + state.secondColumn]
                            } else {
                                // Rectangle case: each character keeps its own row and takes the
                                // other character's column, e.g. rows 1 and 3 with columns 0 and 4
                                // give indexes 1*width+4 and 3*width+0.
                                val secondIndex = secondRow * width + state.firstColumn
                                val target = state.index
                                output[target] = alphabet!![firstRow * width + secondColumn]
                                output[target + 1] = alphabet[secondIndex]
                            }
                        }
                    }
                    state.index += 2
                }
            }
            // The XOR runs over the whole output, including the odd trailing character, and
            // applies to characters that skipped the grid step.
            for (position in 0 until length) {
                output[position] = (output[position].code xor 0x359a).toChar()
            }
            out[0] = String(output)
        }

        // Decodes a string whose characters are enciphered against a running key
        private fun decodeKeyed(encoded: String?, length: Int, out: Array<Any?>) {
            val input = encoded?.toCharArray()
            val state = CharCipher()
            val chars = CharCipher.prepare(streamKey xor 0xf18fb05350ea61b9uL.toLong(), input, length)
            state.position = 4
            // The loop body never increments state.position itself, so progress through chars
            // depends on the second reflective call below changing it.
            while (state.position < chars.size) {
                val position = state.position
                state.offset = position - 4
                // Header characters repeat every four positions: at position 6 the value is
                // chars[6] XOR chars[2] and the offset is 2.
                val value = (chars[position].code xor chars[position % 4].code).toLong()
                val offset = state.offset.toLong()
                val key = streamKey
                val decoded = try {
                    val args = arrayOf<Any?>(value, offset, key)
                    val cache = ReflectionCache.cache
                    var method = cache[-1548376856]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            Drawable.resolveOpacity(0, 0) + 19,
                            KeyEvent.getModifierMetaStateMask().toByte() + 1155,
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(7, 0, 0, name)
                        val longType = Long::class.javaPrimitiveType!!
                        val parameterTypes = arrayOf<Class<*>>(longType, longType, longType)
                        method = owner.getMethod(name[0] as String, *parameterTypes)
                        cache[-1548376856] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                chars[position] = decoded
                try {
                    val args = arrayOf<Any?>(state, state)
                    val cache = ReflectionCache.cache
                    var method = cache[1589161007]
                    if (method == null) {
                        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                        val owner = ReflectionCache.loadClass(
                            19 - TextUtils.getOffsetBefore("", 0),
                            713 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1),
                            (AndroidCharacter.getMirror('0').code - 48).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName((nameSeed and 0x1e).toByte(), 0, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[1589161007] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            // The four header characters are dropped from the result; an array shorter than four
            // yields an empty string.
            out[0] = if (chars.size < 4) "" else String(chars, 4, chars.size - 4)
        }

        // Builds the name of a reflectively called method from the byte table
        private fun decodeMethodName(first: Byte, second: Byte, third: Short, out: Array<Any?>) {
            var index = 4 - second * 3
            // With third equal to 0, as in every call here, the name is one byte long and the loop
            // returns after writing it without reading nameBytes.
            val length = 1 - third * 4
            val source = nameBytes
            var value = 108 - first
            val bytes = ByteArray(length)
            // When nameBytes is null, the starting byte is replaced by the starting index minus
            // the length and the index moves on by one.
            if (source == null) {
                val previous = index
                index++
                value = previous + -length
            }
            var position = 0
            while (true) {
                val next = position + 1
                bytes[position] = value.toByte()
                if (next == length) {
                    // Each byte is read as unsigned (0 to 255) and turned into a char, so bytes
                    // above 127 do not become negative character codes.
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                val step = source!![index]
                index++
                value += -step
                position = next
            }
        }
    }

    /**
     * A null response is reported as UNKNOWN_ERROR without logging; otherwise the code, response
     * and listener are logged through a decoded format message before the status is handled.
     */
    private fun onCreatePassResponse(
        createPassRequest: CreatePassHandler,
        listener: CreatePassRequestListener,
        responseCode: Int,
        response: Response?
    ) {
        if (response != null) {
            val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
            val message = arrayOfNulls<Any>(1)
            decodePairs(
                ((if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1) + 18).toByte(),
                50 - (ViewConfiguration.getEdgeSlop() shr 16),
                "",
                message
            )

            createPassRequest.logger.debug(
                (message[0] as String).intern(),
                responseCode,
                response,
                listener
            )

            createPassRequest.handleCreatePassResponse(responseCode, response, listener)
        } else {
            listener.onCreatePassFailed(CreatePassResponse(OrigoSSOErrorCode.UNKNOWN_ERROR))
        }
    }

    private fun handleCreatePassResponse(
        responseCode: Int,
        response: Response,
        listener: CreatePassRequestListener
    ) {
        // Only 201 counts as success; 401 and 500 map to fixed error codes, and every other status
        // is mapped from its code and the body's subStatusCode.
        when (responseCode) {
            HttpURLConnection.HTTP_CREATED -> {
                // serializeNulls affects only JSON output, so parsing here behaves as with a
                // default Gson instance.
                val gson = GsonBuilder().serializeNulls().create()
                val passResponse = gson.fromJson(
                    response.body!!.string(), SSOPassResponse::class.java
                )
                listener.onCreatePassSuccess(passResponse.getIssuanceToken().getToken())
            }

            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                // The SecurePrefs entry is removed before the listener is called, so any work the
                // listener starts sees the cleared value.
                clearSession()
                listener.onCreatePassFailed(CreatePassResponse(OrigoSSOErrorCode.UNAUTHORIZED))
            }

            HttpURLConnection.HTTP_INTERNAL_ERROR -> {
                listener.onCreatePassFailed(CreatePassResponse(OrigoSSOErrorCode.INTERNAL_SERVER_ERROR))
            }

            else -> {
                val gson = GsonBuilder().serializeNulls().create()
                val createPassErrorResponse = gson.fromJson(
                    response.body!!.string(),
                    CreatePassErrorResponse::class.java
                )
                // A missing error object, header or subStatusCode all fall back to an empty
                // string, so the mapping still receives the HTTP code, e.g. 403 with no body
                // header maps from (403, "").
                val origoSSOErrorCode = OrigoSSOErrorCode.getOrigoSSOErrorCode(
                    responseCode,
                    if (createPassErrorResponse != null && createPassErrorResponse.getResponseHeader() != null && createPassErrorResponse.getResponseHeader()
                            .subStatusCode != null
                    ) createPassErrorResponse.getResponseHeader().subStatusCode else ""
                )
                listener.onCreatePassFailed(CreatePassResponse(origoSSOErrorCode))
            }
        }
    }
}
