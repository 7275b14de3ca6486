/*
 * Requests a Tap and Pay linking token for the app id held by the API core singleton, then turns
 * the outcome into a SetupStatus delivered to a wallet health callback. requestLinkingToken runs
 * two device checks before asking the TapAndPayClient for a token. The task's completion listener
 * runs through deliverLinkingTokenResult into handleLinkingTokenResult, which maps success, or the
 * ApiException status code, to a status. Log text and the names of reflectively invoked helper
 * methods come from the companion's decode helpers, which read static tables that the companion
 * initializer fills before it builds the logger. All state lives in the companion and is shared by
 * every caller, including counters that every update keeps in 0..127 with a modulo.
 */
package galvelia.linking

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tapandpay.TapAndPay
import com.google.android.gms.tapandpay.TapAndPayClient
import com.google.android.gms.tasks.Task
import com.selbevia.origo.api.OrigoApiCore
import com.selbevia.origo.logger.OrigoLogger
import com.selbevia.origo.provisioning.OrigoProvisioning.SetupStatus
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.wallet.listener.OrigoWalletHealthCallback
import com.runtime.decode.DecodeCursor2
import com.runtime.decode.IndexHolder2
import com.runtime.decode.cache.ReflectionCache
import app.device.DeviceChecks
import org.slf4j.Logger
import java.lang.reflect.Method
import java.util.Locale

/**
 * Requests a Tap and Pay linking token for the Origo endpoint and reports the wallet state to the callback.
 */
class GalveLiaLinker private constructor() {

    /**
     * Delegates to the private no-argument constructor; instances carry no state of their own,
     * because every field and method sits in the companion object.
     */
    constructor(marker: Byte) : this()

    /**
     * Nested factory whose shown job is handing out new linker instances through newInstance; it
     * shares nothing with the linker's companion state.
     */
    class InstanceFactory private constructor() {

        constructor(marker: Byte) : this()

        companion object {
            // Private and assigned only at its declaration, so newInstance always reads 0 here.
            private var instanceCounter: Int = 0
            private var instanceParity: Int = 1

            @JvmStatic
            fun newInstance(args: Array<Any?>?, key: Int, salt: Int, seed: Int): Any {
                val instance = GalveLiaLinker(0.toByte())
                instanceParity = (instanceCounter + 103) % 128
                return instance
            }
        }
    }

    companion object {
        /**
         * Char table that decodeString indexes after first converting each entry through a
         * reflective int-to-char method; it is filled by initDecodeTables and is not modified by
         * decoding.
         */
        private var decodeTable: CharArray? = null
        /**
         * Passed on each decodeString call to a reflective int method whose result is the shift
         * subtracted from every looked-up char.
         */
        private var decodeKey: Int = 0
        /**
         * Works with useByteInput to pick decodeString's input: byte input wins whenever
         * useByteInput is true, otherwise this flag chooses charSource over the codes array.
         */
        private var useCharInput: Boolean = false
        private var useByteInput: Boolean = false
        /**
         * Table that decodeShifted converts per call and then slices by the start and length held
         * in its layout array.
         */
        private var shiftTable: CharArray? = null
        /**
         * Bytes whose running sum decodeName adds to the seed for every character after the first
         * of a name.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed: Int = 0
        /**
         * Rolling pair updated by the decode helpers; every assignment to them takes % 128, so
         * both stay in 0..127.
         */
        private var decodeCounter: Int = 0
        private var decodeParity: Int = 0

        /**
         * Rolling pair for the linking flow, exposed as plain static fields; like the decode pair,
         * every update takes % 128.
         */
        @JvmField
        internal var flowCounter: Int = 0

        @JvmField
        internal var flowParity: Int = 0

        /**
         * Single shared factory, built once during companion initialization.
         */
        @JvmField
        val factory: InstanceFactory

        /**
         * Created in the companion initializer from the library's logger factory, so it exists
         * before any static method here logs through it.
         */
        private val logger: Logger

        /**
         * Order matters: nameBytes and the decode tables are set before decodeString runs to build
         * the logger name, since decodeString reads decodeTable, decodeKey and both input flags,
         * and on a cache miss asks decodeName, which reads nameBytes, for reflective method names.
         */
        init {
            initNameBytes()
            decodeCounter = 0
            decodeParity = 1
            flowCounter = 0
            flowParity = 1
            initDecodeTables()
            factory = InstanceFactory(0.toByte())
            val loggerFactory = OrigoLogger.getLoggerFactory()
            val name = OrigoWalletHealthCallback::class.java.name
            val builder = StringBuilder(27)
            // Color.alpha(0) takes the top byte of 0, which is 0, so the offset handed to
            // decodeString is 127.
            val offset = 127 - Color.alpha(0)
            val prefix = arrayOfNulls<Any>(1)
            decodeString(null, offset, null, "", prefix)
            // The logger name is the decoded prefix followed by the fully qualified class name of
            // the callback type; intern() returns the pooled copy of the prefix.
            val createdLogger: Logger = loggerFactory.getLogger(builder.append((prefix[0] as String).intern()).append(name).toString())
            logger = createdLogger
            // With flowParity just set to 1, next is 24, which is even, so initialization
            // completes and leaves flowCounter at 24.
            val next = flowParity + 23
            flowCounter = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }

        @JvmStatic
        internal fun initDecodeTables() {
            // Resets both tables and the key; with both flags true, decodeString takes its
            // byte-input path, because useByteInput is checked before useCharInput.
            decodeTable = charArrayOf()
            decodeKey = 799273021
            useCharInput = true
            useByteInput = true
            shiftTable = charArrayOf()
        }

        @JvmStatic
        internal fun deliverLinkingTokenResult(callback: OrigoWalletHealthCallback, task: Task<String>) {
            val step = flowCounter + 89
            flowParity = step % 128
            val parity = step % 2
            handleLinkingTokenResult(callback, task)
            if (parity == 0) {
                val unreachable = 99 / 0
            }
            flowParity = (flowCounter + 93) % 128
        }

        /** Turns the identifier into the upper-case, underscore-separated form used for the linking token request. */
        private fun normalizeName(name: String): String {
            // The step parity picks the replacement pair: with flowCounter 24, step is 29 and odd,
            // so code point 45 ('-') becomes 95 ('_'), and "my-app" ends up as "MY_APP".
            // Upper-casing uses the device's default locale, so results can differ by locale, such
            // as a Turkish locale turning 'i' into a dotted capital I.
            val step = flowCounter + 5
            flowParity = step % 128
            val from: Int
            val to: Int
            if (step % 2 == 0) {
                from = 56
                to = 37
            } else {
                from = 45
                to = 95
            }
            val replaced = name.replace(from.toChar(), to.toChar())
            val locale = Locale.getDefault()
            val upper = replaced.uppercase(locale)
            return upper.trim()
        }

        @JvmStatic
        fun requestLinkingToken(context: Context, callback: OrigoWalletHealthCallback) {
            // The guards run in a fixed order, device compatibility first and then Play services
            // support. Each failed guard logs a message, reports its status with a null token and
            // returns, so the token request only starts when both guards pass.
            flowParity = (flowCounter + 87) % 128
            if (!DeviceChecks.isDeviceCompatible(context)) {
                val log = logger
                val layout = intArrayOf()
                val message = arrayOfNulls<Any>(1)
                decodeShifted(false, "", layout, message)
                log.debug((message[0] as String).intern())
                callback.onResult(OrigoEndpointSetupErrorResponse(SetupStatus.DEVICE_NOT_COMPATIBLE), null)
                return
            }
            // The Play services check receives the context wrapped in an array together with three
            // ints; its Any result is cast to Boolean before it is negated.
            if (!(DeviceChecks.checkPlayServicesEntry(arrayOf<Any?>(context), -989168737, 989168737, System.currentTimeMillis().toInt()) as Boolean)) {
                val log = logger
                val layout = intArrayOf()
                val message = arrayOfNulls<Any>(1)
                decodeShifted(false, "", layout, message)
                log.debug((message[0] as String).intern())
                callback.onResult(OrigoEndpointSetupErrorResponse(SetupStatus.PLAY_SERVICE_NOT_SUPPORTED), null)
                flowCounter = (flowParity + 123) % 128
                return
            }
            // Asynchronous from here on: this method returns right after registering the listener,
            // and the callback fires later, once the task completes with a token or with a
            // failure. The app id is normalized before it is sent.
            val client: TapAndPayClient = TapAndPay.getClient(context)
            val appId: String = OrigoApiCore.getInstance().appId
            client.getLinkingToken(normalizeName(appId)).addOnCompleteListener { task -> deliverLinkingTokenResult(callback, task) }
        }

        @JvmStatic
        internal fun handleLinkingTokenResult(callback: OrigoWalletHealthCallback, task: Task<String>) {
            if (task.isSuccessful) {
                val result = task.result
                val log = logger
                val builder = StringBuilder(33)
                // Same derivation as in the initializer: alpha of 0 is 0, so the offset is 127.
                val offset = 127 - Color.alpha(0)
                val prefix = arrayOfNulls<Any>(1)
                decodeString(null, offset, null, "", prefix)
                // The token itself is appended after the decoded prefix in this debug line.
                log.debug(builder.append((prefix[0] as String).intern()).append(result).toString())
                // The callback runs before the second debug message, so an exception thrown inside
                // onResult skips that log line.
                callback.onResult(OrigoEndpointSetupErrorResponse(SetupStatus.WALLET_READY_TO_USE), result)
                val layout = intArrayOf()
                val message = arrayOfNulls<Any>(1)
                decodeShifted(false, "", layout, message)
                log.debug((message[0] as String).intern())
                return
            }
            val exception = task.exception as ApiException?
            val log = logger
            val statusCode: Int?
            if (exception != null) {
                flowCounter = (flowParity + 73) % 128
                statusCode = exception.statusCode
                flowParity = (flowCounter + 79) % 128
            } else {
                statusCode = null
            }
            val builder = StringBuilder(55)
            val offset = Color.green(0) + 127
            val prefix = arrayOfNulls<Any>(1)
            decodeString(null, offset, null, "", prefix)
            log.debug(builder.append((prefix[0] as String).intern()).append(statusCode).toString())
            // The code is read again from the exception, and the three checks below test it in
            // sequence, each returning right after its callback; code 15009, for example, passes
            // the first check and stops at the second.
            val code: Int? = if (exception != null) exception.statusCode else null
            if (code == null) {
                flowCounter = (flowParity + 37) % 128
            } else if (code == 15002) {
                callback.onResult(OrigoEndpointSetupErrorResponse(SetupStatus.TAP_AND_PAY_NO_ACTIVE_WALLET), null)
                return
            }
            if (code == null) {
                val step = flowParity + 49
                flowCounter = step % 128
                if (step % 2 != 0) {
                    throw NullPointerException()
                }
            } else if (code == 15009) {
                callback.onResult(OrigoEndpointSetupErrorResponse(SetupStatus.TAP_AND_PAY_UNAVAILABLE), null)
                return
            }
            if (code == null) {
                flowParity = (flowCounter + 39) % 128
            } else if (code == 7) {
                callback.onResult(OrigoEndpointSetupErrorResponse(SetupStatus.NETWORK_ERROR), null)
                return
            }
            // Reached by any code that matched none of the three checks above.
            callback.onResult(OrigoEndpointSetupErrorResponse(SetupStatus.UNKNOWN_ERROR), null)
        }

        /** Decodes a string through the shared char table, reading the codes from [charSource], [codes] or [byteSource]. */
        private fun decodeString(charSource: String?, offset: Int, codes: IntArray?, byteSource: String?, out: Array<Any?>) {
            // An empty byteSource yields an empty string at once, before any counter, table or
            // reflection work.
            if (byteSource == "") { out[0] = ""; return }
            val entry = decodeCounter + 55
            decodeParity = entry % 128
            if (entry % 2 == 0) {
                throw NullPointerException()
            }
            // bytes comes from byteSource, sourceChars from charSource, and codes is used as
            // given; which of the three is read is decided later by the two flags.
            val bytes: ByteArray? = if (byteSource != null) byteSource.toByteArray(charset("")) else null
            val sourceChars: CharArray?
            if (charSource != null) {
                val branch = decodeParity + 25
                decodeCounter = branch % 128
                if (branch % 2 != 0) {
                    charSource.toCharArray()
                    throw NullPointerException()
                }
                sourceChars = charSource.toCharArray()
            } else {
                sourceChars = null
            }
            // The cursor holds position and limit for the char and byte loops. Those loops never
            // move position themselves and rely on the reflective (cursor, cursor) call to advance
            // it.
            val cursor = DecodeCursor2()
            var table = decodeTable
            // When a table is set, each entry is passed through a static int-to-char method found
            // by reflection, and the converted copy replaces table for this call only, leaving
            // decodeTable unchanged.
            if (table != null) {
                val size = table.size
                val decoded = CharArray(size)
                var index = 0
                while (index < size) {
                    val branch = decodeParity + 49
                    decodeCounter = branch % 128
                    if (branch % 2 != 0) {
                        val raw = table[index]
                        val value: Char = try {
                            val args = arrayOf<Any?>(raw.code)
                            val cache = ReflectionCache.methodCache
                            // The method is looked up once per cache key: on a miss the class
                            // comes from ReflectionCache.resolveClass and the name from
                            // decodeName, and the Method is stored under the fixed key so later
                            // calls skip both steps.
                            var method = cache[1698195682]
                            if (method == null) {
                                val type = ReflectionCache.resolveClass(
                                    26 - View.MeasureSpec.getSize(0),
                                    (ViewConfiguration.getScrollDefaultDelay() shr 16) + 347,
                                    (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                                ) as Class<*>
                                val base: Byte = 0
                                val next = (base + 3).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(base.toShort(), next.toShort(), (next - 4).toByte().toInt(), name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                cache[1698195682] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (t: Throwable) {
                            // Unwraps InvocationTargetException so callers see the invoked
                            // method's own exception; a throwable without a cause is rethrown as
                            // it is.
                            throw t.cause ?: t
                        }
                        decoded[index] = value
                    } else {
                        val raw = table[index]
                        val value: Char = try {
                            val args = arrayOf<Any?>(raw.code)
                            val cache = ReflectionCache.methodCache
                            var method = cache[1698195682]
                            if (method == null) {
                                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val type = ReflectionCache.resolveClass(
                                    26 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                                    347 - TextUtils.indexOf("", ""),
                                    (android.os.Process.myPid() shr 22).toChar()
                                ) as Class<*>
                                val base: Byte = 0
                                val next = (base + 3).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(base.toShort(), next.toShort(), (next - 4).toByte().toInt(), name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                cache[1698195682] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        decoded[index] = value
                        index++
                    }
                }
                table = decoded
            }
            // The shift is recomputed on every call by invoking a reflective int method with
            // decodeKey, and each char read from the table is lowered by it.
            val key = decodeKey
            val shift: Int = try {
                val args = arrayOf<Any?>(key)
                val cache = ReflectionCache.methodCache
                var method = cache[1874382661]
                if (method == null) {
                    val type = ReflectionCache.resolveClass(
                        TextUtils.lastIndexOf("", '0') + 21,
                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 956,
                        (TextUtils.indexOf("", '0', 0) + 1).toChar()
                    ) as Class<*>
                    val base: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeName(base.toShort(), (base.toInt() or 6).toByte().toShort(), -1, name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    cache[1874382661] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            // Precedence: useByteInput true runs the byte loop at the end; otherwise useCharInput
            // selects charSource, and with both flags false the codes array is read.
            if (!useByteInput) {
                if (useCharInput) {
                    cursor.limit = sourceChars!!.size
                    val decoded = CharArray(cursor.limit)
                    cursor.position = 0
                    while (true) {
                        val position = cursor.position
                        var end = cursor.limit
                        if (position >= end) {
                            out[0] = String(decoded)
                            return
                        }
                        end--
                        decoded[position] = (table!![sourceChars[end - position].code - offset].code - shift).toChar()
                        try {
                            val args = arrayOf<Any?>(cursor, cursor)
                            val cache = ReflectionCache.methodCache
                            var method = cache[-1722141746]
                            if (method == null) {
                                val first = 18 - TextUtils.indexOf("", "")
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val type = ReflectionCache.resolveClass(
                                    first,
                                    (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 455,
                                    (13568 - View.getDefaultSize(0, 0)).toChar()
                                ) as Class<*>
                                val base: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                decodeName(base.toShort(), (base.toInt() or 8).toByte().toShort(), -1, name)
                                method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                cache[-1722141746] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    }
                }
                // Same reversed lookup as the char path, but this loop advances its own index.
                // Codes [130, 128] with offset 127 read 128 first, giving table[1], then 130,
                // giving table[3]. Every code must lie between offset and offset plus table size
                // minus 1.
                var index = 0
                cursor.limit = codes!!.size
                val decoded = CharArray(cursor.limit)
                while (true) {
                    cursor.position = index
                    index = cursor.position
                    var end = cursor.limit
                    if (index >= end) {
                        break
                    }
                    end--
                    decoded[index] = (table!![codes[end - index] - offset].code - shift).toChar()
                    index++
                }
                out[0] = String(decoded)
                return
            }
            // Byte path: the limit is the byte count of byteSource, and each step again depends on
            // the reflective cursor call to advance.
            cursor.limit = bytes!!.size
            val decoded = CharArray(cursor.limit)
            cursor.position = 0
            while (true) {
                val position = cursor.position
                var end = cursor.limit
                if (position >= end) {
                    out[0] = String(decoded)
                    return
                }
                val branch = decodeCounter + 87
                decodeParity = branch % 128
                if (branch % 2 == 0) {
                    decoded[position] = (table!![bytes[(end % 0) shl position].toInt() shl offset].code % shift).toChar()
                    try {
                        val args = arrayOf<Any?>(cursor, cursor)
                        val cache = ReflectionCache.methodCache
                        var method = cache[-1722141746]
                        if (method == null) {
                            val type = ReflectionCache.resolveClass(
                                18 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                456 - View.resolveSize(0, 0),
                                (13568 - View.resolveSize(0, 0)).toChar()
                            ) as Class<*>
                            val base: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeName(base.toShort(), (base.toInt() or 8).toByte().toShort(), -1, name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache[-1722141746] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                } else {
                    end--
                    decoded[position] = (table!![bytes[end - position] + offset].code - shift).toChar()
                    try {
                        val args = arrayOf<Any?>(cursor, cursor)
                        val cache = ReflectionCache.methodCache
                        var method = cache[-1722141746]
                        if (method == null) {
                            val length = PointF.length(0.0f, 0.0f)
                            val first = (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 18
                            val second = 504 - AndroidCharacter.getMirror('0').code
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val type = ReflectionCache.resolveClass(
                                first,
                                second,
                                (13568 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toChar()
                            ) as Class<*>
                            val base: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeName(base.toShort(), (base.toInt() or 8).toByte().toShort(), -1, name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache[-1722141746] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
            }
        }

        @JvmStatic
        internal fun initNameBytes() {
            // Sets the name byte table and seed; decodeName reads nameBytes, which is why the
            // companion initializer calls this before anything that decodes.
            nameBytes = byteArrayOf()
            nameSeed = 135
        }

        /** Decodes a string from the shifted table slice described by [layout]: start, length, subtract flag and rotation. */
        private fun decodeShifted(reverse: Boolean, mask: String?, layout: IntArray, out: Array<Any?>) {
            // An empty layout returns an empty string. Any other layout must hold at least four
            // ints, start, length, subtract flag and rotation, with start plus length inside the
            // table, or the reads and arraycopy throw.
            if (layout.isEmpty()) { out[0] = ""; return }
            var bytes: ByteArray? = null
            if (mask != null) {
                val branch = decodeCounter + 69
                decodeParity = branch % 128
                if (branch % 2 == 0) {
                    mask.toByteArray(charset(""))
                    throw NullPointerException()
                }
                // The mask bytes, one per output char, choose the per-char transform further down;
                // a null mask skips that pass entirely.
                bytes = mask.toByteArray(charset(""))
            }
            val holder = IndexHolder2()
            val start = layout[0]
            val length = layout[1]
            val subtractFlag = layout[2]
            val rotation = layout[3]
            var table = shiftTable
            // shiftTable is converted char by char through a reflective int-to-char method into a
            // copy used for this call only, as decodeString does with its table.
            if (table != null) {
                val size = table.size
                val decoded = CharArray(size)
                for (index in 0 until size) {
                    val raw = table[index]
                    val value: Char = try {
                        val args = arrayOf<Any?>(raw.code)
                        val cache = ReflectionCache.methodCache
                        var method = cache[1399314904]
                        if (method == null) {
                            val type = ReflectionCache.resolveClass(
                                19 - View.resolveSizeAndState(0, 0, 0),
                                ExpandableListView.getPackedPositionType(0L) + 714,
                                (ImageFormat.getBitsPerPixel(0) + 1).toChar()
                            ) as Class<*>
                            val base: Byte = 0
                            val next = (base + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(base.toShort(), next.toShort(), (-next).toByte().toInt(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            cache[1399314904] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    decoded[index] = value
                }
                table = decoded
            }
            var chars = CharArray(length)
            // Only the slice from start to start plus length is kept; start 4 with length 3 copies
            // entries 4, 5 and 6.
            System.arraycopy(table, start, chars, 0, length)
            if (bytes != null) {
                val branch = decodeCounter + 43
                decodeParity = branch % 128
                val decoded: CharArray
                var previous: Char
                if (branch % 2 == 0) {
                    decoded = CharArray(length)
                    previous = '\u0000'
                    holder.index = 0
                } else {
                    decoded = CharArray(length)
                    holder.index = 0
                    previous = '\u0000'
                }
                while (true) {
                    val position = holder.index
                    if (position >= length) {
                        chars = decoded
                        break
                    }
                    if (bytes[position].toInt() == 1) {
                        val raw = chars[position]
                        val value: Char = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = raw.code
                            val cache = ReflectionCache.methodCache
                            var method = cache[-1861872058]
                            if (method == null) {
                                val first = TextUtils.lastIndexOf("", '0', 0) + 19
                                val threadTime = SystemClock.currentThreadTimeMillis()
                                val type = ReflectionCache.resolveClass(
                                    first,
                                    457 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                                    (KeyEvent.keyCodeFromString("") + 13568).toChar()
                                ) as Class<*>
                                val base: Byte = 0
                                val next: Byte = base
                                val name = arrayOfNulls<Any>(1)
                                decodeName(base.toShort(), next.toShort(), (next - 1).toByte().toInt(), name)
                                val methodName = name[0] as String
                                val parameterTypes = arrayOfNulls<Class<*>>(2)
                                parameterTypes[0] = Int::class.javaPrimitiveType
                                parameterTypes[1] = parameterTypes[0]
                                method = type.getMethod(methodName, *parameterTypes)
                                cache[-1861872058] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        decoded[position] = value
                    } else {
                        val raw = chars[position]
                        val value: Char = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = raw.code
                            val cache = ReflectionCache.methodCache
                            var method = cache[1914951352]
                            if (method == null) {
                                val type = ReflectionCache.resolveClass(
                                    20 - Color.argb(0, 0, 0, 0),
                                    798 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                                    (android.os.Process.myTid() shr 22).toChar()
                                ) as Class<*>
                                val base: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                decodeName(base.toShort(), (base.toInt() or 0x39).toByte().toShort(), -1, name)
                                val methodName = name[0] as String
                                val parameterTypes = arrayOfNulls<Class<*>>(2)
                                parameterTypes[0] = Int::class.javaPrimitiveType
                                parameterTypes[1] = parameterTypes[0]
                                method = type.getMethod(methodName, *parameterTypes)
                                cache[1914951352] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        decoded[position] = value
                        decodeParity = (decodeCounter + 105) % 128
                    }
                    // previous takes the freshly written char before the holder moves; the loop
                    // has no increment of its own and depends on the reflective (holder, holder)
                    // call to advance holder.index.
                    previous = decoded[holder.index]
                    try {
                        val args = arrayOf<Any?>(holder, holder)
                        val cache = ReflectionCache.methodCache
                        var method = cache[1719554842]
                        if (method == null) {
                            val type = ReflectionCache.resolveClass(
                                19 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                1154 - (ViewConfiguration.getScrollBarSize() shr 8),
                                (-16777216 - Color.rgb(0, 0, 0)).toChar()
                            ) as Class<*>
                            val base: Byte = 0
                            val next = (base + 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(base.toShort(), next.toShort(), (next - 3).toByte().toInt(), name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache[1719554842] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
            }
            var position: Int
            // Left rotation: with length 5 and rotation 2, "abcde" becomes "cdeab", because the
            // first two chars move to the end. rotation must not exceed length, or split goes
            // negative and arraycopy throws.
            if (rotation > 0) {
                val copy = CharArray(length)
                position = 0
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            } else {
                position = 0
            }
            if (reverse) {
                val reversed = CharArray(length)
                while (true) {
                    holder.index = position
                    position = holder.index
                    if (position >= length) {
                        break
                    }
                    val branch = decodeCounter + 41
                    decodeParity = branch % 128
                    if (branch % 2 == 0) {
                        reversed[position] = chars[length % position % 1]
                        continue
                    }
                    // Mirror copy: position p takes index length - p - 1, so "cdeab" becomes
                    // "baedc".
                    reversed[position] = chars[length - position - 1]
                    position++
                }
                chars = reversed
            }
            // Runs last, after the mask pass, rotation and reversal. The amount subtracted is
            // layout[2] itself, so a flag of 3 lowers each char code by 3 and turns 'd' into 'a'.
            if (subtractFlag > 0) {
                var index = 0
                while (true) {
                    holder.index = index
                    index = holder.index
                    if (index >= length) {
                        break
                    }
                    decodeParity = (decodeCounter + 73) % 128
                    chars[index] = (chars[index].code - layout[2]).toChar()
                    index++
                }
            }
            out[0] = String(chars)
        }

        /** Builds a short reflective method name from the name byte table. */
        private fun decodeName(lengthSeed: Short, valueSeed: Short, indexSeed: Int, out: Array<Any?>) {
            // With lengthSeed 0 the length is 1, so the loop stores the single byte valueSeed + 65
            // and returns before reading nameBytes; each call in this class passes 0. Longer names
            // build a running sum: with lengthSeed -1 the length is 4, and byte k adds
            // nameBytes[indexSeed + 4 + k] to byte k - 1.
            var value = valueSeed + 65
            var index = indexSeed + 4
            // A lengthSeed above 0 gives a length of -2 or less, and the ByteArray allocation then
            // throws NegativeArraySizeException.
            val length = 1 - lengthSeed * 3
            val source = nameBytes
            val decoded = ByteArray(length)
            var position: Int
            // A null nameBytes raises the first byte by length; for length 1 the table is never
            // read, but a longer name then fails at the non-null assertion.
            if (source == null) {
                position = 0
                value += length
            } else {
                position = 0
            }
            while (true) {
                index++
                decoded[position] = value.toByte()
                if (++position == length) {
                    // ISO-8859-1 maps each byte to exactly one char, so the returned name has
                    // exactly length characters.
                    out[0] = String(decoded, Charsets.ISO_8859_1)
                    return
                }
                value += source!![index]
            }
        }
    }
}
