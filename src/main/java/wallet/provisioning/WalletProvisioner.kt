/*
 * Sends a device provisioning request and turns the server's reply into either a provisioning
 * result for a ProvisionListener or a failure reported on an OrigoEndPointSetupCallback.
 * startProvisioning checks connectivity, takes the push id from the application properties, builds
 * a JSON body and one header, picks one of two endpoint types by the current environment name and
 * enqueues it on ApiClient. handleResponse then branches on the HTTP status, and
 * handleErrorResponse maps error bodies and their sub status codes to SetupStatus values. The
 * fixed texts the class needs are produced at run time by the companion's decoders, which look up
 * per-character helper methods by reflection and keep them in the shared
 * ClassResolver.methodCache. Failure reports from the response path are posted through MainScope;
 * success results and the offline failure are delivered on the calling thread.
 */
package wallet.provisioning

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import app.network.ApiClient
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.api.OrigoApiCore
import com.selbevia.origo.api.OrigoApplicationProperty
import com.selbevia.origo.api.OrigoMobileKeys
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode
import com.selbevia.origo.api.OrigoMobileKeysException
import com.selbevia.origo.api.ble.ReadyChecks
import com.selbevia.origo.logger.OrigoLogger
import com.selbevia.origo.network.apiendpoint.FallbackEndpoint
import com.selbevia.origo.network.apiendpoint.OrigoApiEndpoint
import com.selbevia.origo.network.apiendpoint.PrimaryEndpoint
import com.selbevia.origo.provisioning.OrigoProvisioning.SetupStatus
import com.selbevia.origo.provisioning.data.request.Capabilities
import com.selbevia.origo.provisioning.data.request.DeviceProperties
import com.selbevia.origo.provisioning.data.request.GoogleWallet
import com.selbevia.origo.provisioning.data.request.IdentityPositioning
import com.selbevia.origo.provisioning.data.request.OrigoSdkProperties
import com.selbevia.origo.provisioning.data.request.ProvisonDataRequest
import com.selbevia.origo.provisioning.data.request.SeosTsm
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.provisioning.data.response.OrigoProvisionErrorResponse
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse
import com.selbevia.origo.provisioning.data.response.ResponseHeader
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback
import com.strings.runtime.CharCipher
import com.strings.runtime.DecodeState
import com.strings.runtime.TextCursor
import com.strings.runtime.reflect.ClassResolver
import config.Environment
import app.device.DeviceChecks
import java.lang.reflect.Method
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.Response
import org.slf4j.Logger
import provision.ProvisionListener

/**
 * Keeps only the Context, which it uses for feature checks, the screen size name and the
 * connectivity service. Every property is a decoded string fixed at construction, so the instance
 * holds no state that changes between startProvisioning calls.
 */
class WalletProvisioner(private val context: Context) {

    /**
     * Shared by all instances, and initialised when the companion loads, so the logger's
     * decodeStateString call runs before any instance can exist.
     */
    companion object {
        // Keys and tables used by the string decoders below
        private val methodNameTable = byteArrayOf()
        /**
         * Each call site subtracts 2 from this value to get the seed bytes for decodeMethodName,
         * so changing it changes every helper name that the reflective lookups ask for.
         */
        private val methodNameBase = 2
        /**
         * Used only at the unmasking step of decodeStateString, where it is XORed with a fixed
         * mask before being applied to each helper result.
         */
        private val stateKey = 1050296979627525388L
        /**
         * Used in two ways by decodeCipherString: XORed with a mask as the seed for
         * CharCipher.prepare, and passed unmasked as the third argument of the per-character
         * helper.
         */
        private val cipherKey = 4761366316767878359L
        /**
         * Remapped character by character through a helper at the start of each decodeTableString
         * call; the remapped copy, not this array, is the lookup table.
         */
        private val statusCharTable = charArrayOf()
        /**
         * Passed to a helper in decodeTableString; the Int it returns is subtracted from every
         * looked-up character.
         */
        private val statusTableSeed = 799273021
        private val statusMethodNameTable = byteArrayOf()
        /**
         * Masked with 0x17 to form the first seed for the helper name built in decodeTableString.
         */
        private val statusMethodNameBase = 109
        /**
         * Selects the byte-input branch of decodeTableString. That branch always returns, so while
         * this is true neither the char branch nor the codes branch is reached.
         */
        private val decodeFromBytes = true
        /**
         * Checked only after the byte branch; it takes effect only when decodeFromBytes is false.
         */
        private val decodeFromChars = true

        /**
         * The logger name is a decoded prefix followed by the class's simple name. It is built
         * once, when the companion is initialised.
         */
        private val logger: Logger = OrigoLogger.getLoggerFactory().getLogger(
            (arrayOfNulls<Any>(1).also {
                // Each decoder writes its result into slot 0 of a one-element array instead of
                // returning it; callers read slot 0, cast it to String and intern it.
                decodeStateString("", 29287 - Gravity.getAbsoluteGravity(0, 0), it)
            }[0] as String).intern() + WalletProvisioner::class.simpleName
        )

        // Decodes an encoded string character by character through reflectively resolved helpers
        private fun decodeStateString(encoded: String, key: Int, out: Array<Any?>) {
            // The input length fixes the output length: one output character per input character.
            val chars = encoded.toCharArray()
            // DecodeState carries the key and the current index. The loop below never changes
            // state.index itself; it relies on the step helper, which receives the state object,
            // to advance it, so the loop ends only when that helper moves the index past the last
            // character.
            val state = DecodeState()
            state.key = key
            val length = chars.size
            // Holds one long per input character. Computing every value first and converting in a
            // second pass lets the second pass reset state.index and reuse the same step helper.
            val values = LongArray(length)
            state.index = 0
            while (true) {
                val index = state.index
                if (index >= chars.size) {
                    break
                }
                val c = chars[index]
                // The value helper gets the character code plus the state twice. Once found by
                // reflection, the Method is stored in the shared cache under a fixed key, so the
                // lookup cost is paid once per process.
                val value = try {
                    val methodCache = ClassResolver.methodCache
                    // Each helper has its own integer key in methodCache. The step helper's key,
                    // -1111278416, is used at both loops here, so whichever loop resolves it first
                    // fills the slot for the other.
                    var method = methodCache[157163298]
                    if (method == null) {
                        val length1 = PointF.length(0.0f, 0.0f)
                        // The three resolve arguments are built from platform calls on zero or
                        // empty inputs. The returned object is cast to Class, and the method name
                        // comes from decodeMethodName.
                        val resolved = ClassResolver.resolve(
                            20 - (if (length1 > 0.0f) 1 else if (length1 == 0.0f) 0 else -1),
                            TextUtils.lastIndexOf("", '0', 0, 0) + 957,
                            (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                        ) as Class<*>
                        val base = (methodNameBase - 2).toByte()
                        val next = (base + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(base, next, (next - 1).toByte(), name)
                        // The parameter types must match the helper's declared signature exactly;
                        // if they do not, getMethod throws NoSuchMethodException.
                        method = resolved.getMethod(name[0] as String, Int::class.java, Any::class.java, Any::class.java)
                        methodCache[157163298] = method
                    }
                    (method as Method).invoke(null, c.code, state, state) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's own exception in an
                    // InvocationTargetException. Rethrowing the cause gives callers the helper's
                    // exception itself; when there is no cause, the exception caught is rethrown
                    // unchanged.
                    throw e.cause ?: e
                }
                // XOR undoes itself: a value stored as v xor k comes back as v when XORed with the
                // same k, and here k is stateKey XORed with a fixed mask.
                values[index] = value xor (stateKey xor 0xef7e876c88216703uL.toLong())
                // Moves the state to the next character. Without this call the surrounding loop
                // would repeat the same index forever.
                try {
                    val methodCache = ClassResolver.methodCache
                    var method = methodCache[-1111278416]
                    if (method == null) {
                        val resolved = ClassResolver.resolve(
                            18 - TextUtils.indexOf("", '0', 0),
                            417 - ImageFormat.getBitsPerPixel(0),
                            (41032 - TextUtils.indexOf("", "", 0, 0)).toChar()
                        ) as Class<*>
                        val base = (methodNameBase - 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(base, base, base, name)
                        method = resolved.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        methodCache[-1111278416] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Second pass. Each long keeps only its low 16 bits as a character; for example
            // 0x10041 becomes toInt 65601, and toChar keeps 0x0041.
            val result = CharArray(length)
            // Reset so that the second pass walks from index 0 again, advanced by the same step
            // helper as the first pass.
            state.index = 0
            while (true) {
                val index = state.index
                if (index >= chars.size) {
                    // The whole result is published only after every position has been filled.
                    out[0] = String(result)
                    return
                }
                result[index] = values[index].toInt().toChar()
                try {
                    val methodCache = ClassResolver.methodCache
                    var method = methodCache[-1111278416]
                    if (method == null) {
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val resolved = ClassResolver.resolve(
                            View.MeasureSpec.getMode(0) + 19,
                            418 - Color.red(0),
                            (41031 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)).toChar()
                        ) as Class<*>
                        val base = (methodNameBase - 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(base, base, base, name)
                        method = resolved.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        methodCache[-1111278416] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        }

        // Decodes an encoded string with the keyed char cipher; the first four chars are the cipher header
        private fun decodeCipherString(encoded: String, key: Int, out: Array<Any?>) {
            // CharCipher.prepare returns a working char array whose first four entries act as a
            // header; the payload starts at index 4.
            val chars = encoded.toCharArray()
            val cipher = CharCipher()
            val decoded = CharCipher.prepare(cipherKey xor 0xf18fb05350ea61b9uL.toLong(), chars, key)
            // Starts after the header. The step helper invoked with the cipher moves this index
            // forward; the loop never increments it itself.
            cipher.index = 4
            while (true) {
                val index = cipher.index
                if (index >= decoded.size) {
                    break
                }
                // The offset is the position within the payload, and it is stored on the cipher so
                // the step helper can see it. For example, index 9 gives offset 5.
                val offset = index - 4
                cipher.offset = offset
                // Each payload character is XORed with the header character at index % 4. For
                // example, index 9 is mixed with header entry 1.
                val mixed = (decoded[index].code xor decoded[index % 4].code).toLong()
                val position = offset.toLong()
                val keyValue = cipherKey
                // The helper takes the mixed value, the payload position and cipherKey, all as
                // longs, and returns the decoded character.
                val next = try {
                    val methodCache = ClassResolver.methodCache
                    var method = methodCache[-1548376856]
                    if (method == null) {
                        val resolved = ClassResolver.resolve(
                            TextUtils.indexOf("", '0', 0) + 20,
                            1153 - ExpandableListView.getPackedPositionChild(0L),
                            (-16777216 - Color.rgb(0, 0, 0)).toChar()
                        ) as Class<*>
                        val base = (methodNameBase - 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(base, (base.toInt() or 6).toByte(), (methodNameBase - 2).toByte(), name)
                        method = resolved.getMethod(name[0] as String, Long::class.java, Long::class.java, Long::class.java)
                        methodCache[-1548376856] = method
                    }
                    (method as Method).invoke(null, mixed, position, keyValue) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Written back in place. Writes happen only at index 4 or above, so the header
                // entries read through index % 4 are never overwritten.
                decoded[index] = next
                try {
                    val methodCache = ClassResolver.methodCache
                    var method = methodCache[1589161007]
                    if (method == null) {
                        val resolved = ClassResolver.resolve(
                            KeyEvent.keyCodeFromString("") + 19,
                            713 - TextUtils.lastIndexOf("", '0', 0),
                            ExpandableListView.getPackedPositionGroup(0L).toChar()
                        ) as Class<*>
                        val base = (methodNameBase - 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(base, (base.toInt() or 7).toByte(), (methodNameBase - 2).toByte(), name)
                        method = resolved.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        methodCache[1589161007] = method
                    }
                    (method as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Drops the four header characters. An array shorter than four characters yields an
            // empty result instead of an invalid range.
            out[0] = if (decoded.size < 4) "" else String(decoded, 4, decoded.size - 4)
        }

        // Builds the name of a helper method from the method name table
        private fun decodeMethodName(seed: Byte, offset: Byte, start: Byte, out: Array<Any?>) {
            // Produces 1 - 3 * seed bytes and stops once it has written the byte at index
            // lastIndex, which is -3 * seed. For example, seed -2 gives 7 bytes, with lastIndex 6.
            // A positive seed would ask for a negative array size, so seeds must be zero or below.
            val lastIndex = 0 - seed * 3
            // Table reads begin at start * 2 + 4; start 0 reads from position 4.
            var position = start * 2 + 4
            // The first byte is 107 - offset. Each later byte adds the next table entry to the
            // running value, and toByte keeps only the low 8 bits.
            var value = 107 - offset
            val table = methodNameTable
            val bytes = ByteArray(1 - seed * 3)
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                if (index == lastIndex) {
                    // ISO-8859-1 maps each byte to exactly one character, so the name has
                    // bytes.size characters.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                value += table[position]
                position++
            }
        }

        // Decodes a string by looking up its codes in the status char table
        private fun decodeTableString(text: String?, offset: Int, codes: IntArray?, encoded: String?, out: Array<Any?>) {
            // Both inputs are nullable. Each is dereferenced with !! only in the branch that uses
            // it, so a null input fails only if that branch runs.
            val bytes = encoded?.toByteArray(charset(""))
            val chars = text?.toCharArray()
            val cursor = TextCursor()
            var table = statusCharTable
            // Builds the working lookup table by passing every entry of statusCharTable through a
            // helper. table is then replaced, so the later lookups never see the raw array.
            val mapped = CharArray(table.size)
            var tableIndex = 0
            while (tableIndex < table.size) {
                val c = table[tableIndex]
                mapped[tableIndex] = try {
                    val methodCache = ClassResolver.methodCache
                    var method = methodCache[1698195682]
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val resolved = ClassResolver.resolve(
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 25,
                            347 - View.MeasureSpec.getSize(0),
                            (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                        ) as Class<*>
                        val first = (statusMethodNameBase and 0x17).toByte()
                        val second = (first - 5).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeTableMethodName(first, second, second, name)
                        method = resolved.getMethod(name[0] as String, Int::class.java)
                        methodCache[1698195682] = method
                    }
                    (method as Method).invoke(null, c.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                tableIndex++
            }
            table = mapped
            // One shift value per call, from a helper applied to statusTableSeed. It is subtracted
            // from every looked-up table character in all three branches.
            val shift = try {
                val methodCache = ClassResolver.methodCache
                var method = methodCache[1874382661]
                if (method == null) {
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val degrees1 = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val resolved = ClassResolver.resolve(
                        20 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                        (if (degrees1 > 0.0) 1 else if (degrees1 == 0.0) 0 else -1) + 956,
                        Gravity.getAbsoluteGravity(0, 0).toChar()
                    ) as Class<*>
                    val first: Byte = 2
                    val second = (first - 2).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeTableMethodName(first, second, second, name)
                    method = resolved.getMethod(name[0] as String, Int::class.java)
                    methodCache[1874382661] = method
                }
                (method as Method).invoke(null, statusTableSeed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The bytes are read in reverse: with length 5, position 0 reads bytes[4] and position
            // 1 reads bytes[3]. Bytes are signed, so offset lifts them into table range; for
            // example, byte -128 with offset 128 gives table index 0.
            if (decodeFromBytes) {
                cursor.length = bytes!!.size
                val result = CharArray(cursor.length)
                cursor.position = 0
                while (true) {
                    val position = cursor.position
                    var length = cursor.length
                    if (position >= length) {
                        out[0] = String(result)
                        return
                    }
                    // Only the local copy is decremented, so cursor.length stays intact for the
                    // exit check in the next round.
                    length--
                    result[position] = (table[bytes[length - position] + offset].code - shift).toChar()
                    // Advancing cursor.position is left to this helper; the loop reads the
                    // position again each round and ends only after the helper has moved it to the
                    // length.
                    try {
                        val methodCache = ClassResolver.methodCache
                        var method = methodCache[-1722141746]
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val resolved = ClassResolver.resolve(
                                18 - Drawable.resolveOpacity(0, 0),
                                456 - KeyEvent.keyCodeFromString(""),
                                ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 13568).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeTableMethodName(first, first, first, name)
                            method = resolved.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            methodCache[-1722141746] = method
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // Same reverse walk as the byte branch, but here offset is subtracted from each
            // character code to get the table index.
            if (decodeFromChars) {
                cursor.length = chars!!.size
                val result = CharArray(cursor.length)
                cursor.position = 0
                while (true) {
                    val position = cursor.position
                    var length = cursor.length
                    if (position >= length) {
                        out[0] = String(result)
                        return
                    }
                    length--
                    result[position] = (table[chars[length - position].code - offset].code - shift).toChar()
                    try {
                        val methodCache = ClassResolver.methodCache
                        var method = methodCache[-1722141746]
                        if (method == null) {
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val resolved = ClassResolver.resolve(
                                17 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                                Color.rgb(0, 0, 0) + 16777672,
                                (13568 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeTableMethodName(first, first, first, name)
                            method = resolved.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            methodCache[-1722141746] = method
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // The codes branch runs only when both earlier flags are false. Unlike the other two
            // branches, it advances its own index, also walking codes from last to first, and it
            // subtracts offset.
            var index = 0
            cursor.length = codes!!.size
            val result = CharArray(cursor.length)
            while (true) {
                cursor.position = index
                index = cursor.position
                var length = cursor.length
                if (index >= length) {
                    break
                }
                length--
                result[index] = (table[codes[length - index] - offset].code - shift).toChar()
                index++
            }
            out[0] = String(result)
        }

        // Builds the name of a helper method from the status method name table
        private fun decodeTableMethodName(first: Byte, second: Byte, third: Byte, out: Array<Any?>) {
            // The position is incremented before the first table read, so the first delta comes
            // from index 4 - 3 * second. For example, second 0 reads from index 4 onward.
            var position = 3 - second * 3
            val table = statusMethodNameTable
            // The name length is 1 - 2 * third, and the first character value is 73 - first. For
            // example, third -1 gives three characters, built from deltas at indices 4 and 5.
            // third 0 gives one character and reads no table entry.
            val size = 1 - third * 2
            var value = 73 - first
            val bytes = ByteArray(size)
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                position++
                if (++index == size) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                value += table[position]
            }
        }
    }

    /**
     * Decoded once per instance. Used as the name of the single request header built in
     * createEndpointHeaders.
     */
    private val headerName: String =
        (arrayOfNulls<Any>(1).also { decodeStateString("", Color.red(0) + 42611, it) }[0] as String).intern()
    /**
     * This and the next two values form the list in the request body, in this order.
     */
    private val firstListValue: String =
        (arrayOfNulls<Any>(1).also { decodeStateString("", 47123 - View.resolveSizeAndState(0, 0, 0), it) }[0] as String).intern()
    private val secondListValue: String =
        (arrayOfNulls<Any>(1).also { decodeCipherString("", ViewConfiguration.getKeyRepeatDelay() shr 16, it) }[0] as String).intern()
    private val thirdListValue: String =
        (arrayOfNulls<Any>(1).also { decodeCipherString("", KeyEvent.getMaxKeyCode() shr 16, it) }[0] as String).intern()
    /**
     * The same value is passed to both GoogleWallet and IdentityPositioning in the request body.
     */
    private val sharedRequestValue: String =
        (arrayOfNulls<Any>(1).also { decodeCipherString("", ViewConfiguration.getPressedStateDuration() shr 16, it) }[0] as String).intern()
    private val seosTsmValue: String =
        (arrayOfNulls<Any>(1).also { decodeCipherString("", TextUtils.lastIndexOf("", '0', 0, 0) + 1, it) }[0] as String).intern()
    /**
     * A decoded prefix followed by the platform release string.
     */
    private val deviceOsVersion: String =
        (arrayOfNulls<Any>(1).also { decodeStateString("", KeyEvent.normalizeMetaState(0) + 40213, it) }[0] as String).intern() +
            Build.VERSION.RELEASE
    private val googleWalletValue: String =
        (arrayOfNulls<Any>(1).also { decodeStateString("", 15726 - TextUtils.indexOf("", '0'), it) }[0] as String).intern()
    private val identityPositioningValue: String =
        (arrayOfNulls<Any>(1).also { decodeCipherString("", KeyEvent.keyCodeFromString(""), it) }[0] as String).intern()
    /**
     * The message carried by the PROVISIONING_FAILED exception on the response-path failures. The
     * offline path in startProvisioning decodes its own message, with a key built from a different
     * platform call.
     */
    private val failureMessage: String =
        (arrayOfNulls<Any>(1).also {
            decodeStateString("", 30319 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), it)
        }[0] as String).intern()

    /**
     * Returns false when there is no active network info, and otherwise reports whether that
     * network is connected.
     */
    private fun isNetworkAvailable(): Boolean {
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        // The system service name passed to getSystemService is itself decoded; the returned
        // object is cast to ConnectivityManager.
        val serviceName = (arrayOfNulls<Any>(1).also {
            decodeStateString(
                "",
                17168 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1),
                it
            )
        }[0] as String).intern()
        val connectivityManager = context.getSystemService(serviceName) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    private fun buildProvisionRequestJson(endpointUrl: String, tsmInstId: String, pushId: String): String {
        val bleSupported = ReadyChecks.hasBle(context)
        val thirdSystemFeature = DeviceChecks.hasThirdSystemFeature(context)
        val firstSystemFeature = DeviceChecks.hasFirstSystemFeature(context)
        // The arguments are positional, so their order must match the Capabilities constructor.
        // The third flag is fixed at true, and the same feature check fills both of the last two
        // slots.
        val capabilities = Capabilities(
            bleSupported,
            firstSystemFeature,
            true,
            thirdSystemFeature,
            thirdSystemFeature
        )
        // Combines the capabilities with the screen size name, the manufacturer, the model and the
        // decoded OS version string.
        val deviceProperties = DeviceProperties(
            capabilities,
            DeviceChecks.getScreenSizeName(context),
            Build.MANUFACTURER,
            Build.MODEL,
            deviceOsVersion
        )
        // The caller's tsmInstId goes only into the GoogleWallet section.
        val googleWallet = GoogleWallet(
            googleWalletValue,
            tsmInstId,
            sharedRequestValue
        )
        val identityPositioning = IdentityPositioning(identityPositioningValue, sharedRequestValue)
        val seosTsm = SeosTsm(seosTsmValue)
        val listValues = listOf(firstListValue, secondListValue, thirdListValue)
        // The SDK version and, below, the app id come from the OrigoApiCore singleton each time a
        // body is built.
        val origoSdkProperties = OrigoSdkProperties(OrigoApiCore.getInstance().getSdkVersion())

        // The endpointUrl and pushId are placed as given. pushId is empty when the application
        // properties carry no PUSH_ID value.
        val provisionData = ProvisonDataRequest(
            OrigoApiCore.getInstance().getAppId(),
            deviceProperties,
            googleWallet,
            endpointUrl,
            listValues,
            origoSdkProperties,
            pushId,
            identityPositioning,
            seosTsm
        )
        // A Gson built with default settings leaves null fields out of the JSON.
        val requestBody = Gson().toJson(provisionData).toString()
        return requestBody
    }

    /**
     * Returns a new list on each call holding one pair: the decoded header name, mapped to the SDK
     * version followed by a decoded suffix.
     */
    private fun createEndpointHeaders(): ArrayList<Pair<String, String>> {
        val endpointHeader = ArrayList<Pair<String, String>>()
        val headerValue = OrigoApiCore.getInstance().getSdkVersion() +
            (arrayOfNulls<Any>(1).also {
                decodeCipherString("", -1 - ExpandableListView.getPackedPositionChild(0L), it)
            }[0] as String).intern()
        endpointHeader.add(Pair(headerName, headerValue))

        return endpointHeader
    }

    /**
     * Every outcome ends in exactly one of two places: listener.onProvisionResponse, or a failure
     * on provisionCallback through handleErrorResponse or reportFailure. A null response object
     * skips to the final reportFailure.
     */
    private fun handleResponse(
        provisionCallback: OrigoEndPointSetupCallback?,
        listener: ProvisionListener,
        responseCode: Int,
        response: Response?
    ) {
        if (response != null) {
            try {
                // An OkHttp response body can be read only once, so the string is read here and
                // passed on, rather than reading the body again later.
                val body = response.body?.string()
                if (body != null) {
                    when (responseCode) {
                        // 201 is the only success status. The parsed response goes to the listener
                        // with a target chosen by whichever provisioning section is present.
                        201 -> {
                            logger.debug(
                                (arrayOfNulls<Any>(1).also {
                                    decodeCipherString("", ViewConfiguration.getMaximumFlingVelocity() shr 16, it)
                                }[0] as String).intern()
                            )

                            // Parse errors from this fromJson call raise JsonSyntaxException,
                            // which the catch below turns into reportFailure.
                            val gson = GsonBuilder().serializeNulls().create()
                            val provisionResponse = gson.fromJson(
                                body,
                                OrigoProvisionResponse::class.java
                            )

                            // A reply without provisioningData, or one that parses to null, is
                            // reported as INTERNAL_SERVER_ERROR even though the status was 201.
                            if (provisionResponse?.provisioningData == null) {
                                handleErrorResponse(
                                    body,
                                    provisionCallback,
                                    SetupStatus.INTERNAL_SERVER_ERROR
                                )
                            } else if (provisionResponse.provisioningData.googleWallet != null) {
                                // Success is delivered on the thread running this callback, not
                                // through MainScope as the failures are.
                                listener.onProvisionResponse(
                                    OrigoMobileKeys.Target.GOOGLE_WALLET, provisionResponse
                                )
                            } else if (provisionResponse.provisioningData.origoPositioningResponse != null) {
                                listener.onProvisionResponse(
                                    OrigoMobileKeys.Target.OIP, provisionResponse
                                )
                            } else if (provisionResponse.provisioningData.seosTsm != null) {
                                listener.onProvisionResponse(
                                    OrigoMobileKeys.Target.SEOS_SDK, provisionResponse
                                )
                            } else {
                                // None of the three sections is present.
                                handleErrorResponse(
                                    body,
                                    provisionCallback,
                                    SetupStatus.UNKNOWN_ERROR
                                )
                            }
                        }

                        // Passing a null status makes handleErrorResponse parse the body and
                        // derive the status from its sub status code.
                        400 -> handleErrorResponse(body, provisionCallback, null)

                        403 -> handleErrorResponse(body, provisionCallback, SetupStatus.INVALID_APPLICATION_ID)

                        500 -> handleErrorResponse(body, provisionCallback, SetupStatus.INTERNAL_SERVER_ERROR)

                        else -> handleErrorResponse(body, provisionCallback, SetupStatus.UNKNOWN_ERROR)
                    }
                } else {
                    // A response with no body is reported through reportFailure as UNKNOWN_ERROR.
                    reportFailure(
                        (arrayOfNulls<Any>(1).also { decodeCipherString("", Color.blue(0), it) }[0] as String).intern(),
                        provisionCallback
                    )
                }
            } catch (exc: JsonSyntaxException) {
                // Only JSON syntax errors are caught here.
                reportFailure(
                    (arrayOfNulls<Any>(1).also {
                        decodeCipherString("", ViewConfiguration.getLongPressTimeout() shr 16, it)
                    }[0] as String).intern(),
                    provisionCallback
                )
            }
            return
        }
        reportFailure(
            (arrayOfNulls<Any>(1).also { decodeCipherString("", View.MeasureSpec.getSize(0), it) }[0] as String).intern(),
            provisionCallback
        )
    }

    /**
     * With customErrorStatus set, that status is reported directly. With null, the status comes
     * from the error body's responseHeader.subStatusCode.
     */
    private fun handleErrorResponse(
        errorResponse: String,
        provisionCallback: OrigoEndPointSetupCallback?,
        customErrorStatus: SetupStatus?
    ) {
        // The cast requires the SDK's mobile keys object to be OrigoMobileKeysImpl; any other
        // implementation makes the cast throw ClassCastException.
        val origoMobileKeysImpl = (OrigoApiCore.getInstance().getOrigoMobileKeys() as OrigoMobileKeysImpl)
        if (customErrorStatus != null) {
            val status = (customErrorStatus)
            // Clears the last stored environment before reporting, both inside one coroutine on
            // the main dispatcher.
            MainScope().launch {
                origoMobileKeysImpl.clearLastStoredEnvironment()
                provisionCallback?.onSetupFailed(
                    OrigoEndpointSetupErrorResponse(status),
                    OrigoMobileKeysException(
                        OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED,
                        failureMessage
                    )
                )
            }
        } else {
            // Stays null if parsing fails, if the body parses to null, or if it has no header.
            // Null leads to UNKNOWN_ERROR below.
            var errorResponseHeader: ResponseHeader? = null

            try {
                val gson = GsonBuilder().serializeNulls().create()
                val provisionErrorResponse =
                    gson.fromJson(errorResponse, OrigoProvisionErrorResponse::class.java)
                errorResponseHeader =
                    if (provisionErrorResponse != null) provisionErrorResponse.responseHeader else null
                // Logs the server's status message when there is one, and otherwise a decoded
                // fallback text.
                logger.debug(
                    errorResponseHeader?.statusMessage
                        ?: (arrayOfNulls<Any>(1).also {
                            decodeCipherString("", ViewConfiguration.getPressedStateDuration() shr 16, it)
                        }[0] as String).intern()
                )
            } catch (e: JsonSyntaxException) {
                logger.debug(e.message)
            }

            // The header is copied into a local val so the coroutine works with a fixed value.
            MainScope().launch {
                val responseHeader = errorResponseHeader
                if (responseHeader != null) {
                    val subStatusCode = responseHeader.subStatusCode
                    // This sub status restarts provisioning instead of reporting an error
                    if (subStatusCode == (arrayOfNulls<Any>(1).also {
                            decodeTableString(null, KeyEvent.getModifierMetaStateMask().toByte() + 128, null, "", it)
                        }[0] as String).intern()
                    ) {
                        // Provisioning restarts without clearing the stored environment and
                        // without any callback to provisionCallback.
                        origoMobileKeysImpl.initProvision()
                        return@launch
                    }
                    // Reached for every other sub status, so the stored environment is cleared
                    // before any failure is reported in this branch.
                    origoMobileKeysImpl.clearLastStoredEnvironment()
                    // The hash code picks a candidate case, and the string comparison inside
                    // confirms it. A different text with the same hash fails the comparison,
                    // leaves the when, and is reported as UNKNOWN_ERROR at the end.
                    when (subStatusCode.hashCode()) {
                        -1343109392 -> {
                            if (subStatusCode == (arrayOfNulls<Any>(1).also {
                                    decodeTableString(null, Color.alpha(0) + 127, null, "", it)
                                }[0] as String).intern()
                            ) {
                                provisionCallback?.onSetupFailed(
                                    OrigoEndpointSetupErrorResponse(SetupStatus.MULTIPLE_WALLET_NOT_SUPPORTED),
                                    OrigoMobileKeysException(
                                        OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED,
                                        failureMessage
                                    )
                                )
                                // Each matched case returns, so the UNKNOWN_ERROR report after the
                                // when runs only when no case matched.
                                return@launch
                            }
                        }

                        -773349283 -> {
                            // The decode key is 127 adjusted by the sign of a platform call on
                            // zero input, and it is used only for this comparison.
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val key = 127 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
                            if (subStatusCode == (arrayOfNulls<Any>(1).also {
                                    decodeTableString(null, key, null, "", it)
                                }[0] as String).intern()
                            ) {
                                provisionCallback?.onSetupFailed(
                                    OrigoEndpointSetupErrorResponse(SetupStatus.INVALID_ISSUANCE_TOKEN),
                                    OrigoMobileKeysException(
                                        OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED,
                                        failureMessage
                                    )
                                )
                                return@launch
                            }
                        }

                        194310720 -> {
                            // As in the case above, the key is 127 adjusted by the sign of a
                            // platform call result.
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val key = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 127
                            if (subStatusCode == (arrayOfNulls<Any>(1).also {
                                    decodeTableString(null, key, null, "", it)
                                }[0] as String).intern()
                            ) {
                                provisionCallback?.onSetupFailed(
                                    OrigoEndpointSetupErrorResponse(SetupStatus.INVALID_APPLICATION_ID),
                                    OrigoMobileKeysException(
                                        OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED,
                                        failureMessage
                                    )
                                )
                                return@launch
                            }
                        }

                        334958011 -> {
                            if (subStatusCode == (arrayOfNulls<Any>(1).also {
                                    decodeTableString(null, View.MeasureSpec.makeMeasureSpec(0, 0) + 127, null, "", it)
                                }[0] as String).intern()
                            ) {
                                provisionCallback?.onSetupFailed(
                                    OrigoEndpointSetupErrorResponse(SetupStatus.ISSUANCE_TOKEN_EXPIRED),
                                    OrigoMobileKeysException(
                                        OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED,
                                        failureMessage
                                    )
                                )
                                return@launch
                            }
                        }

                        1512995736 -> {
                            if (subStatusCode == (arrayOfNulls<Any>(1).also {
                                    decodeTableString(null, 127 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), null, "", it)
                                }[0] as String).intern()
                            ) {
                                provisionCallback?.onSetupFailed(
                                    OrigoEndpointSetupErrorResponse(SetupStatus.UNSUPPORTED_REQUEST),
                                    OrigoMobileKeysException(
                                        OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED,
                                        failureMessage
                                    )
                                )
                                return@launch
                            }
                        }
                    }
                    // Fallback for a sub status that matched no case.
                    provisionCallback?.onSetupFailed(
                        OrigoEndpointSetupErrorResponse(SetupStatus.UNKNOWN_ERROR),
                        OrigoMobileKeysException(
                            OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED,
                            failureMessage
                        )
                    )
                } else {
                    // No usable header was found. This path reports UNKNOWN_ERROR without clearing
                    // the stored environment.
                    val setupStatus = SetupStatus.UNKNOWN_ERROR
                    provisionCallback?.onSetupFailed(
                        OrigoEndpointSetupErrorResponse(setupStatus),
                        OrigoMobileKeysException(
                            OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED,
                            failureMessage
                        )
                    )
                }
            }
        }
    }

    /**
     * Always reports UNKNOWN_ERROR with failureMessage. errorString goes only into the log as a
     * parameter and never reaches the callback, and the stored environment is left as it is.
     */
    private fun reportFailure(
        errorString: String,
        provisionCallback: OrigoEndPointSetupCallback?,
    ) {
        logger.debug(
            (arrayOfNulls<Any>(1).also {
                decodeStateString("", 31957 - TextUtils.getCapsMode("", 0, 0), it)
            }[0] as String).intern(),
            errorString
        )
        // Posted through MainScope, so the callback runs on the main dispatcher whatever thread
        // called reportFailure.
        MainScope().launch {
            provisionCallback?.onSetupFailed(
                OrigoEndpointSetupErrorResponse(SetupStatus.UNKNOWN_ERROR),
                OrigoMobileKeysException(
                    OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED,
                    failureMessage
                )
            )
        }
    }

    /**
     * Public entry point. When online it sends one asynchronous request whose outcome reaches
     * handleResponse. When offline it reports NETWORK_ERROR at once, without sending anything.
     */
    fun startProvisioning(
        endpointUrl: String,
        tsmInstId: String,
        provisionCallback: OrigoEndPointSetupCallback?,
        origoApplicationProperties: Array<OrigoApplicationProperty>,
        listener: ProvisionListener,
    ) {
        var pushId = ""
        if (isNetworkAvailable()) {
            // The first PUSH_ID property is used, and later duplicates are ignored. A missing
            // property or a null value leaves pushId empty.
            val pushProperty = origoApplicationProperties.firstOrNull {
                it.key() == OrigoApplicationProperty.Key.PUSH_ID
            }
            val pushValue = pushProperty?.value()
            if (pushValue != null) {
                pushId = pushValue
            }
            val environment = Environment.getCurrentName()
            // An environment name equal to the decoded text selects PrimaryEndpoint, and any other
            // name selects FallbackEndpoint. Both receive the same body and headers.
            val endpoint: OrigoApiEndpoint = if (environment.equals(
                    (arrayOfNulls<Any>(1).also {
                        decodeCipherString("", View.combineMeasuredStates(0, 0), it)
                    }[0] as String).intern()
                )
            ) {
                PrimaryEndpoint(
                    buildProvisionRequestJson(endpointUrl, tsmInstId, pushId),
                    createEndpointHeaders()
                )
            } else {
                FallbackEndpoint(
                    buildProvisionRequestJson(endpointUrl, tsmInstId, pushId),
                    createEndpointHeaders()
                )
            }

            // The request is queued without blocking. The third callback argument is not used, and
            // handleResponse receives the status code and the response, which may be null.
            ApiClient.getInstance().enqueue(endpoint) { responseCode, response, _ ->
                handleResponse(provisionCallback, listener, responseCode, response)
            }
        } else {
            logger.debug(
                (arrayOfNulls<Any>(1).also {
                    decodeCipherString("", ViewConfiguration.getKeyRepeatDelay() shr 16, it)
                }[0] as String).intern()
            )
            // Called directly on the caller's thread, not through MainScope, and with a separately
            // decoded message instead of failureMessage.
            provisionCallback?.onSetupFailed(
                OrigoEndpointSetupErrorResponse(SetupStatus.NETWORK_ERROR),
                OrigoMobileKeysException(
                    OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED,
                    (arrayOfNulls<Any>(1).also {
                        decodeStateString("", 30319 - (ViewConfiguration.getDoubleTapTimeout() shr 16), it)
                    }[0] as String).intern()
                )
            )
        }
    }
}
