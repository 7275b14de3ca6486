/*
 * Handles one SyncResult from the pending-event flow. On LoginSuccess it suspends while the
 * SecurePrefs store receives the item list, then asks EventDispatcher to flush. On a Failure with
 * code 401 it sends two stored values through a RemoteAnalyticsClient. If two response checks
 * pass, it stores a field of the JSON body under a decoded key and flushes. Otherwise, and for any
 * other failure code, the error callback receives ErrorDetails built from the event. The
 * companion's decryptString decodes key strings one char at a time, using a DecodeState and
 * reflectively resolved step methods, and buildString builds those method names.
 */
package com.selbevia.origo.analytics.sync

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.guard.runtime.DecodeState
import com.guard.runtime.reflect.ReflectionCache
import com.selbevia.origo.analytics.data.remote.HttpResponseHandler
import com.selbevia.origo.analytics.data.remote.RemoteAnalyticsClient
import com.selbevia.origo.analytics.data.sds.common.SecurePrefs
import com.selbevia.origo.analytics.error.ErrorDetails
import java.lang.reflect.Method
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import org.json.JSONObject
import result.SyncResult

/** Dispatches a [SyncResult] collected from [EventDispatcher]'s pending-event flow. */
internal class SyncEventLambda(
    private val items: List<*>,
    private val owner: EventDispatcher,
) {

    /**
     * Suspends while the store call or the network request runs, so the flow's onEach handles the
     * next event only after this one finishes.
     */
    suspend fun runEvent(event: SyncResult) {
        when (event) {
            is SyncResult.LoginSuccess -> {
                // The store is read once, so the same reference goes into the arguments and into
                // identityHashCode.
                val store = SecurePrefs.store
                // The resumed value is ignored. The call only matters for waiting until the store
                // has taken the items.
                suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                    SecurePrefs.PrefsStore.dispatch(
                        arrayOf<Any?>(store, items, continuation),
                        53714720,
                        -53714720,
                        System.identityHashCode(store)
                    )
                }
                // The flush runs only after the store call has completed.
                EventDispatcher.flushIfDue(owner)
            }

            is SyncResult.Failure -> {
                // Only code 401 tries the request below. Every other failure code goes straight to
                // the error callback.
                if (event.getCode() == 401) {
                    val session = EventDispatcher.getSession(owner)
                    // A new client is built from the dispatcher's session for each 401 event.
                    val client = RemoteAnalyticsClient(session)

                    val firstKey = arrayOfNulls<Any>(1)
                    decryptString("", 21419 - TextUtils.getOffsetAfter("", 0), firstKey)
                    // A missing stored value becomes an empty string, so the request is still
                    // sent.
                    val storedFirst = SecurePrefs.PrefsStore.getStringValue((firstKey[0] as String).intern()) ?: ""
                    val secondKey = arrayOfNulls<Any>(1)
                    decryptString("", 8353 - View.combineMeasuredStates(0, 0), secondKey)
                    val storedSecond = SecurePrefs.PrefsStore.getStringValue((secondKey[0] as String).intern()) ?: ""

                    val response = client.sendEventWithExtra(storedFirst, storedSecond)

                    // && short-circuits, so the second check runs only when the first returns
                    // true. A null result from either check throws on the Boolean cast.
                    if (HttpResponseHandler.dispatch(arrayOf<Any?>(response), -1132078853, 1132078856, System.identityHashCode(response)) as Boolean &&
                        (HttpResponseHandler.dispatch(arrayOf<Any?>(response), -892212882, 892212886, System.identityHashCode(response)) as Boolean)
                    ) {
                        val targetKey = arrayOfNulls<Any>(1)
                        decryptString("", 64270 - TextUtils.indexOf("", '0', 0, 0), targetKey)
                        // The key is interned before use as a preference key. Lookups only need
                        // equal content.
                        val target = (targetKey[0] as String).intern()
                        // A null body becomes empty. JSONObject("") throws JSONException, which
                        // propagates out of runEvent.
                        val body = (HttpResponseHandler.dispatch(arrayOf<Any?>(response), -1279805850, 1279805850, System.identityHashCode(response)) as String?).orEmpty()
                        val json = JSONObject(body)
                        val fieldKey = arrayOfNulls<Any>(1)
                        decryptString("", ExpandableListView.getPackedPositionChild(0L) + 19070, fieldKey)
                        // getString throws JSONException if the field is missing.
                        val value = json.getString((fieldKey[0] as String).intern())
                        // The value is stored before the flush, so the flush runs with the new
                        // value in place.
                        SecurePrefs.PrefsStore.putString(target, value)

                        EventDispatcher.flushIfDue(owner)
                    } else {
                        // The callback is nullable. When none is set, the failure is dropped
                        // without any other action.
                        EventDispatcher.getErrorCallback(owner)
                            ?.invoke(SyncResult.Failure.toErrorDetails(arrayOf<Any?>(event), -1014174925, 1014174925, System.identityHashCode(event)) as ErrorDetails)
                    }
                } else {
                    // Uses the same mapping as the branch above, so any non-401 failure reports
                    // its ErrorDetails the same way.
                    EventDispatcher.getErrorCallback(owner)
                        ?.invoke(SyncResult.Failure.toErrorDetails(arrayOf<Any?>(event), -1014174925, 1014174925, System.identityHashCode(event)) as ErrorDetails)
                }
            }
        }
    }

    companion object {

        /**
         * Like LogSink's counters, these persist across calls. Their parity decides the branches
         * in decryptString.
         */
        private var decodeTick: Int = 0
        private var decodeTock: Int = 1

        /**
         * Combined with a different constant on each step path: multiplied and added on one, XORed
         * on the other.
         */
        private val decodeKey: Long = -1188686706598663682L

        private val table: ByteArray? = byteArrayOf()

        /** Decodes [encoded] char by char with the given [key] and stores the result in out[0]. */
        private fun decryptString(encoded: String?, key: Int, out: Array<Any?>) {
            // If decodeTock + 75 is odd, the call throws NullPointerException before decoding.
            // With the initial decodeTock of 1, entry is 76 (even) and decodeTick becomes 76.
            val entry = decodeTock + 75
            var tick = entry % 128
            decodeTick = tick
            if (entry % 2 != 0) {
                throw NullPointerException()
            }
            val source = if (encoded != null) {
                tick += 93
                decodeTock = tick % 128
                val chars = encoded.toCharArray()
                decodeTock = (decodeTick + 83) % 128
                chars
            } else {
                encoded as CharArray
            }
            // The state carries the key and the current index. The index is advanced only by the
            // reflective two-argument call that receives the state.
            val state = DecodeState()
            state.key = key
            val length = source.size
            // The first phase fills one long per source char. The second phase turns them into
            // chars.
            val decoded = LongArray(length)
            state.index = 0
            var failure: Throwable? = null
            while (true) {
                val position = state.index
                // Once the index passes the last char, the first phase is over. The index is reset
                // and the second phase begins.
                if (position >= source.size) {
                    val result = CharArray(length)
                    state.index = 0
                    decodeTick = (decodeTock + 123) % 128
                    while (true) {
                        val current = state.index
                        if (current >= source.size) {
                            out[0] = String(result)
                            return
                        }
                        // The parity of decodeTick + 25 picks the path. Each path stores the low
                        // 16 bits of the decoded long as a char and then advances the state.
                        val branch = decodeTick + 25
                        decodeTock = branch % 128
                        if (branch % 2 == 0) {
                            result[current] = decoded[current].toInt().toChar()
                            try {
                                val args = arrayOf<Any?>(state, state)
                                val cache = ReflectionCache.methodCache
                                var method = cache[-1111278416]
                                if (method == null) {
                                    // Each shift by 16 is 0 for normal values, so the base numbers
                                    // pass through unchanged.
                                    val classIndex = 19 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                                    val minVolume = AudioTrack.getMinVolume()
                                    val target = ReflectionCache.loadClass(
                                        classIndex,
                                        418 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                        ((android.os.Process.myTid() shr 22) + 41032).toChar()
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    buildString(0, 1, 0, name)
                                    method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    cache[-1111278416] = method
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                failure = e
                                break
                            }
                            val unreachable = 15 / 0
                            continue
                        }
                        // toInt().toChar() keeps only the low 16 bits of the decoded long.
                        result[current] = decoded[current].toInt().toChar()
                        try {
                            val args = arrayOf<Any?>(state, state)
                            val cache = ReflectionCache.methodCache
                            var method = cache[-1111278416]
                            if (method == null) {
                                val target = ReflectionCache.loadClass(
                                    18 - TextUtils.indexOf("", '0', 0),
                                    View.resolveSize(0, 0) + 418,
                                    ((ViewConfiguration.getJumpTapTimeout() shr 16) + 41032).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                buildString(0, 1, 0, name)
                                method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                cache[-1111278416] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            failure = e
                            break
                        }
                    }
                    // This break is reached only when the second phase fails. The stored failure
                    // is then rethrown below.
                    break
                }
                // The parity of decodeTock + 101 picks one of two step paths for this char. Both
                // call the same three-argument method, cached under one key.
                val branch = decodeTock + 101
                decodeTick = branch % 128
                if (branch % 2 != 0) {
                    val c = source[position]
                    val next = try {
                        val args = arrayOfNulls<Any>(3)
                        args[2] = state
                        args[1] = state
                        // The char code and the state twice form the arguments. The method returns
                        // a Long that is combined with decodeKey.
                        args[0] = c.code
                        val cache = ReflectionCache.methodCache
                        var method = cache[157163298]
                        if (method == null) {
                            val target = ReflectionCache.loadClass(
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 20,
                                1004 - AndroidCharacter.getMirror('0').code,
                                View.getDefaultSize(0, 0).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            buildString(0, 0, 0, name)
                            method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            cache[157163298] = method
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        failure = e
                        break
                    }
                    // Long multiplication and addition wrap on overflow, so the product always
                    // fits.
                    decoded[position] = next + decodeKey * -1189364351369124093L
                    try {
                        val args = arrayOf<Any?>(state, state)
                        val cache = ReflectionCache.methodCache
                        var method = cache[-1111278416]
                        if (method == null) {
                            val classIndex = 19 - (KeyEvent.getMaxKeyCode() shr 16)
                            val classOffset = 418 - ExpandableListView.getPackedPositionGroup(0L)
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val target = ReflectionCache.loadClass(
                                classIndex,
                                classOffset,
                                (41033 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            buildString(0, 1, 0, name)
                            method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache[-1111278416] = method
                        }
                        (method as Method).invoke(null, *args)
                        // Moves on to the next char once the state has advanced.
                        continue
                    } catch (e: Throwable) {
                        failure = e
                    }
                } else {
                    val c = source[position]
                    val next = try {
                        val args = arrayOfNulls<Any>(3)
                        args[2] = state
                        args[1] = state
                        args[0] = c.code
                        val cache = ReflectionCache.methodCache
                        var method = cache[157163298]
                        if (method == null) {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            // The comparison chain yields -1, 0 or 1 from the sign of
                            // elapsedRealtime.
                            val classIndex = 21 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                            val classOffset = 956 - (KeyEvent.getMaxKeyCode() shr 16)
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val target = ReflectionCache.loadClass(
                                classIndex,
                                classOffset,
                                (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            buildString(0, 0, 0, name)
                            method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            cache[157163298] = method
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        failure = e
                        break
                    }
                    // The even path XORs the step result with decodeKey XOR a fixed constant,
                    // instead of adding a product.
                    decoded[position] = next xor (decodeKey xor 0xef7e876c88216703uL.toLong())
                    try {
                        val args = arrayOf<Any?>(state, state)
                        val cache = ReflectionCache.methodCache
                        var method = cache[-1111278416]
                        if (method == null) {
                            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                            val target = ReflectionCache.loadClass(
                                (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 19,
                                Color.alpha(0) + 418,
                                (41031 - MotionEvent.axisFromString("")).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            buildString(0, 1, 0, name)
                            method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache[-1111278416] = method
                        }
                        (method as Method).invoke(null, *args)
                        continue
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                // Reached only when the advance call failed, which leaves failure set.
                break
            }
            // Rethrows the cause when present, so exceptions from the invoked methods surface
            // without the InvocationTargetException wrapper that Method.invoke adds.
            val error = failure!!
            val cause = error.cause
            if (cause != null) {
                throw cause
            }
            throw error
        }

        /** Builds a reflective method name from the seeds and the byte table. */
        private fun buildString(sizeSeed: Int, valueSeed: Byte, offsetSeed: Short, out: Array<Any?>) {
            // The start value is valueSeed + 106. With valueSeed 0 it is 106.
            var value = valueSeed + 106
            val bytes = table
            // With offsetSeed 0, table reads start at index 4.
            var tableIndex = offsetSeed * 2 + 4
            val scaled = sizeSeed * 3
            // The output length is 1 - 3 * sizeSeed. sizeSeed 0 gives one byte, and a positive
            // sizeSeed gives a negative size, which throws NegativeArraySizeException.
            val result = ByteArray(1 - scaled)
            // The loop stops when index reaches last. With sizeSeed 0 that happens after the first
            // byte, before any table read.
            val last = 0 - scaled
            var index = 0
            // When the table is null, the start value grows by the current index and the index
            // moves forward by one.
            if (bytes == null) {
                val skipped = tableIndex
                tableIndex++
                value += skipped
            }
            while (true) {
                // Only the low 8 bits of value are stored. ISO_8859_1 then maps each byte to one
                // char.
                result[index] = value.toByte()
                if (index == last) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                index++
                val step = bytes!![tableIndex]
                tableIndex++
                value += step
            }
        }
    }
}
