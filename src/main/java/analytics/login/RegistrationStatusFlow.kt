/*
 * Runs one registration call and turns its outcome into one SyncResult sent to a flow collector,
 * with private helpers that rebuild JSON key strings at run time. collectFrom gets the remote API
 * through RegistrationRepository.dispatch, sends the key, and uses HttpResponseHandler.dispatch to
 * test the response and read its body. A passing response yields LoginSuccess with the parsed
 * body. Otherwise an error message is taken from the body, and any exception becomes a generic
 * registration failure. decodeString and decodeBytes share the companion's mutable counters and a
 * reflective method cache, so their results depend on those class-level values.
 */
package analytics.login

import api.RemoteApi
import result.SyncResult
import android.graphics.Color
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.guard.core.DecodeCursor
import com.guard.core.reflect.ReflectionCache
import com.selbevia.origo.analytics.data.remote.HttpResponseHandler
import com.selbevia.origo.analytics.error.ErrorDetails
import com.selbevia.origo.analytics.error.MelErrorCode
import java.lang.reflect.Method
import kotlin.math.sign
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

/**
 * Holds the repository whose remote API is used and the key that is sent;
 * RegistrationRepository.dispatch creates one inside each flow it builds.
 */
internal class RegistrationStatusFlow(private val repository: RegistrationRepository, private val key: String) {
    /**
     * Emits one result on each normal path; every exception inside the try, including a failed
     * emit, ends in the generic Failure from the catch block.
     */
    suspend fun collectFrom(collector: FlowCollector<SyncResult>) {
        try {
            // The cast to RemoteApi relies on dispatch taking its repository branch, which returns
            // the remote API of the owner in args[0]; the other branch returns a Flow, and the
            // cast would then throw ClassCastException into the catch block.
            val response = (RegistrationRepository.dispatch(arrayOf<Any?>(repository), 526947433, -526947433, (System.currentTimeMillis()).toInt()) as RemoteApi).sendEvent(key)
            // Both Boolean checks on the response must be true for success, and && skips the
            // second when the first is false; each call passes the response's identity hash as the
            // third key.
            if (HttpResponseHandler.dispatch(arrayOf<Any?>(response), -1132078853, 1 + 1132078855, System.identityHashCode(response)) as Boolean && HttpResponseHandler.dispatch(arrayOf<Any?>(response), -892212882, 1 + 892212885, System.identityHashCode(response)) as Boolean) {
                // The body is read as a nullable String and forced with !!, so a null body throws
                // NullPointerException and a body that is not a JSON object throws JSONException;
                // both land in the catch block.
                val jsonObject = JSONObject((HttpResponseHandler.dispatch(arrayOf<Any?>(response), -1279805850, 1 + 1279805849, System.identityHashCode(response)) as String?)!!)
                collector.emit(SyncResult.LoginSuccess(jsonObject))
            } else {
                // The body is fetched and parsed again for each lookup. If the top-level object
                // has the first decoded key, that key's string is the message; otherwise the
                // message is a string inside a nested object under another decoded key. A null
                // body becomes "", which JSONObject rejects with JSONException, so a missing body
                // or key ends in the generic failure.
                val errorMessage = if (JSONObject(HttpResponseHandler.dispatch(arrayOf<Any?>(response), -1279805850, 1 + 1279805849, System.identityHashCode(response)) as String? ?: "").has(decodeString(127 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), null, null, "").intern())) JSONObject(HttpResponseHandler.dispatch(arrayOf<Any?>(response), -1279805850, 1 + 1279805849, System.identityHashCode(response)) as String? ?: "").getString(decodeString(127 + CdmaCellLocation.convertQuartSecToDecDegrees(0).let { if (it > 0.0) 1 else if (it == 0.0) 0 else -1 }, null, null, "").intern()) else JSONObject(HttpResponseHandler.dispatch(arrayOf<Any?>(response), -1279805850, 1 + 1279805849, System.identityHashCode(response)) as String? ?: "").getJSONObject(decodeString(126 - ExpandableListView.getPackedPositionForChild(0, 0).sign, null, null, "").intern()).getString(decodeString(TextUtils.indexOf("", '0') + 128, null, null, "").intern())
                // The error code is always the registration-failed enum name; only the message
                // comes from the server body.
                collector.emit(SyncResult.Failure(ErrorDetails(MelErrorCode.MEL_REGISTRATION_FAILED.name, errorMessage)))
            }
        } catch (e: Exception) {
            // Catches every Exception from the call, the casts and the JSON parsing, and uses the
            // enum's own message instead of one from the server.
            collector.emit(SyncResult.Failure(ErrorDetails(MelErrorCode.MEL_REGISTRATION_FAILED.name, MelErrorCode.MEL_REGISTRATION_FAILED.message)))
        }
    }

    companion object {
        /**
         * Holds the per-byte deltas that decodeBytes adds after its first byte; decodeString also
         * reads its first element as a base byte for one reflective lookup.
         */
        private val keyBytes: ByteArray? = byteArrayOf()
        /**
         * Lookup table that decodeString first maps, character by character, through a reflective
         * helper and then indexes with the shifted input values.
         */
        private val charTable: CharArray? = charArrayOf()
        /**
         * Passed through a reflective helper to get the integer that is subtracted from every
         * looked-up character.
         */
        private val keySeed = 799273160
        private val decodeFromChars = true
        /**
         * Because this is true, decodeString always takes the byte-based loop, and that loop needs
         * a non-null encoded argument.
         */
        private val decodeFromBytes = true
        /**
         * Counters shared by every decodeString call and updated modulo 128, so they stay in
         * 0..127; the parity of branchState plus a constant picks which index formula the byte
         * loop uses.
         */
        private var cursorState = 0
        private var branchState = 1

        // Decodes an obfuscated string through a character table and reflectively resolved helpers.
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN", "DEPRECATION")
        private fun decodeString(offset: Int, text: String?, codes: IntArray?, encoded: String?): String {
            // branchState is overwritten on entry, so the branch choices in each call depend on
            // the cursorState left by earlier calls.
            var state = (cursorState + 125) % 128
            branchState = state
            val bytes: ByteArray?
            if (encoded != null) {
                state += 89
                cursorState = state % 128
                bytes = (encoded as java.lang.String).getBytes("")
            } else {
                bytes = null
            }
            val chars: CharArray?
            if (text != null) {
                cursorState = (branchState + 91) % 128
                chars = text.toCharArray()
            } else {
                chars = null
            }
            // The cursor carries index and length between this loop and the reflective advance
            // helper, which receives it as both arguments.
            val cursor = DecodeCursor()
            var table = charTable
            var error: Throwable? = null
            run decode@{
                val source = table
                if (source != null) {
                    // Builds a mapped copy instead of changing charTable, so the shared table
                    // stays the same between calls.
                    val mapped = CharArray(source.size)
                    for (index in source.indices) {
                        branchState = (cursorState + 85) % 128
                        val ch = source[index]
                        val charValue: Char = try {
                            val args = arrayOf<Any?>(ch.code)
                            val cache = ReflectionCache.methodCache
                            // Each reflective method is looked up once and stored in the shared
                            // cache under a fixed int key; later calls skip the class loading and
                            // name building.
                            var method = cache.get(1698195682)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(TextUtils.indexOf("", "") + 26, -16776869 - Color.rgb(0, 0, 0), (ViewConfiguration.getEdgeSlop() shr 16).toChar()) as Class<*>
                                val names = arrayOfNulls<Any>(1)
                                decodeBytes(0, 0, 0, names)
                                method = owner.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                                cache.put(1698195682, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            // Stores the failure and leaves the whole decode block, so the code
                            // after the block rethrows it.
                            error = e
                            return@decode
                        }
                        mapped[index] = charValue
                    }
                    // Every later lookup in this call uses the mapped copy, not the raw table.
                    table = mapped
                }
                // The subtraction key comes from keySeed through a second cached reflective method
                // and is computed once per call, before any character is produced.
                val seed = keySeed
                val intValue: Int = try {
                    val args = arrayOf<Any?>(seed)
                    val cache = ReflectionCache.methodCache
                    var method = cache.get(1874382661)
                    if (method == null) {
                        val classKey = 19 - MotionEvent.axisFromString("")
                        val classSalt = (ViewConfiguration.getTapTimeout() shr 16) + 956
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val owner = ReflectionCache.loadClass(classKey, classSalt, (1 - globalActionKeyTimeout.sign).toChar()) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, keyBytes!![0], names)
                        method = owner.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                        cache.put(1874382661, method)
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    error = e
                    return@decode
                }
                val lookup = table
                if (!decodeFromBytes) {
                    if (decodeFromChars) {
                        cursorState = (branchState + 113) % 128
                        cursor.length = chars!!.size
                        val out = CharArray(cursor.length)
                        cursor.index = 0
                        while (true) {
                            val position = cursor.index
                            var end = cursor.length
                            if (position >= end) {
                                return String(out)
                            }
                            cursorState = (branchState + 115) % 128
                            end--
                            out[position] = (lookup!![chars[end - position].code - offset].code - intValue).toChar()
                            try {
                                val args = arrayOf<Any?>(cursor, cursor)
                                val cache = ReflectionCache.methodCache
                                var method = cache.get(-1722141746)
                                if (method == null) {
                                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                    val owner = ReflectionCache.loadClass(19 - elapsedRealtimeNanos.sign, View.MeasureSpec.makeMeasureSpec(0, 0) + 456, ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 13568).toChar()) as Class<*>
                                    val names = arrayOfNulls<Any>(1)
                                    decodeBytes(0, 0, 5, names)
                                    method = owner.getMethod(names[0] as String, Any::class.java, Any::class.java)
                                    cache.put(-1722141746, method)
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                error = e
                                return@decode
                            }
                        }
                    }
                    var index = 0
                    cursor.length = codes!!.size
                    val out = CharArray(cursor.length)
                    while (true) {
                        cursor.index = index
                        index = cursor.index
                        var end = cursor.length
                        if (index >= end) {
                            break
                        }
                        val mix = branchState + 23
                        cursorState = mix % 128
                        if (mix % 2 != 0) {
                            out[index] = (lookup!![codes[end ushr index] - offset].code % intValue).toChar()
                            continue
                        }
                        end--
                        out[index] = (lookup!![codes[end - index] - offset].code - intValue).toChar()
                        index++
                    }
                    val result = String(out)
                    cursorState = (branchState + 47) % 128
                    return result
                }
                // The output has one char for each byte of encoded, and cursor.length bounds the
                // loop.
                cursorState = (branchState + 93) % 128
                cursor.length = bytes!!.size
                val out = CharArray(cursor.length)
                cursor.index = 0
                // The loop ends only when cursor.index reaches cursor.length. The body never
                // writes cursor.index itself, so progress depends on the reflective helper that is
                // called with the cursor after each character.
                while (true) {
                    val position = cursor.index
                    var end = cursor.length
                    if (position >= end) {
                        return String(out)
                    }
                    // An even branchState makes mix odd and selects the first formula, and an odd
                    // branchState selects the second. branchState does not change inside this
                    // loop, so every character in one call uses the same formula.
                    val mix = branchState + 77
                    cursorState = mix % 128
                    if (mix % 2 != 0) {
                        out[position] = (lookup!![bytes[end shl position].toInt() ushr offset].code % intValue).toChar()
                        try {
                            val args = arrayOf<Any?>(cursor, cursor)
                            val cache = ReflectionCache.methodCache
                            var method = cache.get(-1722141746)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(Color.alpha(0) + 18, 456 - (ViewConfiguration.getPressedStateDuration() shr 16), (13567 - TextUtils.indexOf("", '0', 0)).toChar()) as Class<*>
                                val names = arrayOfNulls<Any>(1)
                                decodeBytes(0, 0, 5, names)
                                method = owner.getMethod(names[0] as String, Any::class.java, Any::class.java)
                                cache.put(-1722141746, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            error = e
                            // break leaves the loop with error set, so control reaches the rethrow
                            // below.
                            break
                        }
                    } else {
                        // Reads from the end: with length 3, position 0 reads bytes[2] and
                        // position 2 reads bytes[0], so the output is reversed. Each byte plus
                        // offset indexes the table, and intValue is subtracted from the char code
                        // found there.
                        end--
                        out[position] = (lookup!![bytes[end - position] + offset].code - intValue).toChar()
                        try {
                            val args = arrayOf<Any?>(cursor, cursor)
                            val cache = ReflectionCache.methodCache
                            var method = cache.get(-1722141746)
                            if (method == null) {
                                val classKey = (ViewConfiguration.getJumpTapTimeout() shr 16) + 18
                                val classSalt = 456 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val owner = ReflectionCache.loadClass(classKey, classSalt, (globalActionKeyTimeout.sign + 13567).toChar()) as Class<*>
                                val names = arrayOfNulls<Any>(1)
                                decodeBytes(0, 0, 5, names)
                                method = owner.getMethod(names[0] as String, Any::class.java, Any::class.java)
                                cache.put(-1722141746, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            error = e
                            break
                        }
                    }
                }
            }
            // Failures of the reflective helpers are rethrown with their original cause
            val thrown = error!!
            // Every successful path returns inside the block, so error is set here. Method.invoke
            // wraps exceptions thrown by the target in InvocationTargetException, so the cause is
            // rethrown when present to surface the helper's own exception.
            val cause = thrown.cause
            if (cause != null) {
                throw cause
            }
            throw thrown
        }

        // Builds a helper method name from the key byte table.
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN", "DEPRECATION")
        private fun decodeBytes(step: Int, start: Int, base: Byte, out: Array<Any?>) {
            // The first output byte is base + 68; at step 0 the result holds only this byte, and
            // the loop returns at index 0 without reading keyBytes.
            var value = base + 68
            val scaled = step * 4
            var position = start * 4 + 4
            val table = keyBytes
            // The array length and the stop index both come from step, so the loop writes indices
            // 0 through last; for example, step -1 gives five bytes and stops at index 4.
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index: Int
            // With no table, the start position is added into the first value and position moves
            // on; at step 0 the table is never read either way.
            if (table == null) {
                val previous = position
                index = 0
                position++
                value += previous
            } else {
                index = 0
            }
            // Each later byte is the previous byte plus the next keyBytes delta, read from index
            // start*4+4 onward.
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    // The deprecated String(byte[], hibyte) constructor with hibyte 0 turns each
                    // byte into the char whose code is that byte & 0xFF.
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                index++
                val delta = table!![position]
                position++
                value += delta
            }
        }
    }
}
