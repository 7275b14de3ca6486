/*
 * Starts a background coroutine that hands a data-access object from SecurePrefs to SdsRepository
 * and returns the pending result as a Deferred. The nested class also holds a private text
 * transform that turns an encoded string into plain characters using a character grid. The grid's
 * characters, its row width and the name lookups all come from methods found by reflection and
 * cached in ReflectionCache. The companion objects keep rolling counters that every call updates,
 * so their values depend on the order of earlier calls.
 */
package com.selbevia.origo.analytics.data.sds.common

import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.obfuscation.runtime.DecodeState
import com.obfuscation.runtime.reflect.ReflectionCache
import app.sds.dao.SdsRepository
import java.lang.reflect.Method
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * One instance keeps the last scope given to startAsync, while the call counters sit in the
 * companion and are shared by all instances.
 */
class DecodeLauncher {
    companion object {
        /**
         * Every assignment to these counters takes a value modulo 128, so after the first call
         * each stays within 0..127.
         */
        private var callTag: Int = 0
        private var callCount: Int = 1
    }
    /**
     * Replaced on every startAsync call, so it holds only the most recent scope.
     */
    private var scopeValue: Any? = null
    /**
     * Runs the bridge call for startAsync and holds the private decode helpers in its companion.
     */
    internal class StringDecodeCoroutine {

        private companion object {
            /**
             * Read only by unpackName, where a null value takes the path that does not index into
             * the array.
             */
            private var keyBytes: ByteArray? = ByteArray(0)
            private var keyOffset: Int = 29
            /**
             * Each character is passed through the cached reflective method before use, and the
             * mapped copy becomes the grid that decodeString indexes as row * width + column.
             */
            private var charTable: CharArray? = charArrayOf()
            /**
             * Mapped through the same cached method as the grid; the code of the result is used as
             * the grid's row width.
             */
            private var charSeed: Char = '\uc65d'
            private var indexA: Int = 0
            private var indexB: Int = 1
            private var stateCounterA: Int = 0
            private var stateCounterB: Int = 1

            /**
             * Decodes the first length characters of text and writes the result into out[0],
             * because the function returns nothing. The grid is mapped first, then the width, then
             * the characters in pairs, and every output character is finally XORed with one
             * constant.
             */
            private fun decodeString(shift: Byte, length: Int, text: String?, out: Array<Any?>) {
                val entry = stateCounterB + 19
                stateCounterA = entry % 128
                if (entry % 2 != 0) {
                    throw ArithmeticException("/ by zero")
                }
                // With length 0 no character of source is read, and out[0] receives an empty
                // string.
                val source = text?.toCharArray()
                val state = DecodeState()
                var table = charTable
                val tbl = table
                if (tbl != null) {
                    // Has the same size as the grid, so every grid index stays valid after the
                    // mapping.
                    val mapped = CharArray(tbl.size)
                    var index = 0
                    while (index < tbl.size) {
                        val step = stateCounterA + 67
                        stateCounterB = step % 128
                        if (step % 2 == 0) {
                            // Maps each table character through the cached reflective lookup.
                            mapped[index] = try {
                                @Suppress("UNCHECKED_CAST")
                                val cache = ReflectionCache.cache as MutableMap<Any?, Any?>
                                // The method is looked up only when the cache has no entry for
                                // this key and is then stored, so later calls skip getMethod.
                                var method = cache[-1255240849]
                                if (method == null) {
                                    val owner = ReflectionCache.resolveClass(
                                        ExpandableListView.getPackedPositionType(0L) + 18,
                                        TextUtils.getOffsetAfter("", 0) + 620,
                                        (42851 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar()
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    unpackName(0, 0, 0, name)
                                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                    cache[-1255240849] = method
                                }
                                (method as Method).invoke(null, tbl[index].code) as Char
                            } catch (e: Throwable) {
                                // Method.invoke wraps the target's exception in an
                                // InvocationTargetException; rethrowing the cause lets the
                                // original exception reach the caller.
                                throw e.cause ?: e
                            }
                            index = index shr 1
                            continue
                        }
                        mapped[index] = try {
                            @Suppress("UNCHECKED_CAST")
                            val cache = ReflectionCache.cache as MutableMap<Any?, Any?>
                            var method = cache[-1255240849]
                            if (method == null) {
                                val owner = ReflectionCache.resolveClass(
                                    ExpandableListView.getPackedPositionGroup(0L) + 18,
                                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 620,
                                    (42851 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                unpackName(0, 0, 0, name)
                                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                cache[-1255240849] = method
                            }
                            (method as Method).invoke(null, tbl[index].code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        index++
                    }
                    // All grid indexing below uses the mapped characters, not charTable itself.
                    table = mapped
                }
                // Uses the same cache key as the grid mapping, so after its first resolution the
                // same Method object serves both.
                val seed = try {
                    @Suppress("UNCHECKED_CAST")
                    val cache = ReflectionCache.cache as MutableMap<Any?, Any?>
                    var method = cache[-1255240849]
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(
                            View.resolveSize(0, 0) + 18,
                            TextUtils.lastIndexOf("", '0', 0) + 621,
                            (42851 - KeyEvent.getDeadChar(0, 0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        unpackName(0, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        cache[-1255240849] = method
                    }
                    (method as Method).invoke(null, charSeed.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val encoded = CharArray(length)
                // Marks the end of the prefix handled in pairs; an odd trailing character is
                // decoded on its own first.
                var adjusted = length

                if (length % 2 != 0) {
                    val step = stateCounterA + 3
                    stateCounterB = step % 128
                    if (step % 2 == 0) {
                        adjusted = length + 33
                        encoded[adjusted] = (source!![adjusted].code - shift).toChar()
                    } else {
                        // For length 5, index 4 has shift subtracted here, and the pair loop
                        // covers indices 0–1 and 2–3.
                        adjusted = length - 1
                        encoded[adjusted] = (source!![adjusted].code - shift).toChar()
                    }
                }

                // Pairs start at even positions and stop before adjusted, so state.pos + 1 never
                // reaches past the paired prefix.
                if (adjusted > 1) {
                    state.pos = 0
                    while (state.pos < adjusted) {
                        state.first = source!![state.pos]
                        state.second = source[state.pos + 1]
                        // Two equal characters are not looked up in the grid; each only has shift
                        // subtracted.
                        if (state.first == state.second) {
                            encoded[state.pos] = (state.first.code - shift).toChar()
                            encoded[state.pos + 1] = (state.second.code - shift).toChar()
                        } else {
                            @Suppress("UNCHECKED_CAST")
                            val cache = ReflectionCache.cache as MutableMap<Any?, Any?>
                            // Locates the pair in the table; the result is compared with the first column.
                            val located = try {
                                // The reflective call receives the shared state object several
                                // times, and the rows and columns read afterwards come from that
                                // object.
                                var method = cache[1623062197]
                                if (method == null) {
                                    val owner = ReflectionCache.resolveClass(
                                        17 - TextUtils.indexOf("", ""),
                                        KeyEvent.keyCodeFromString("") + 1193,
                                        (Color.argb(0, 0, 0, 0) + 18009).toChar()
                                    ) as Class<*>
                                    val intType = Int::class.javaPrimitiveType
                                    method = owner.getMethod(
                                        "",
                                        Any::class.java, Any::class.java, intType,
                                        Any::class.java, Any::class.java, intType,
                                        Any::class.java, Any::class.java, intType,
                                        Any::class.java, Any::class.java, intType,
                                        Any::class.java
                                    )
                                    cache[1623062197] = method
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, seed.code,
                                    state, state, seed.code,
                                    state, state, seed.code,
                                    state, state, seed.code,
                                    state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val colA = state.colA
                            // When the call's result equals the first column, the first output
                            // index comes from a second reflective call, and the second is rowB *
                            // width + colA.
                            if (located == colA) {
                                stateCounterA = (stateCounterB + 43) % 128
                                val picked = try {
                                    var method = cache[915455915]
                                    if (method == null) {
                                        val owner = ReflectionCache.resolveClass(
                                            15 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                            33 - TextUtils.getCapsMode("", 0, 0),
                                            (-1 - TextUtils.indexOf("", '0')).toChar()
                                        ) as Class<*>
                                        val intType = Int::class.javaPrimitiveType
                                        method = owner.getMethod(
                                            "",
                                            Any::class.java, Any::class.java, intType, intType,
                                            Any::class.java, Any::class.java, intType, intType,
                                            Any::class.java, intType, Any::class.java
                                        )
                                        cache[915455915] = method
                                    }
                                    (method as Method).invoke(
                                        null,
                                        state, state, seed.code, seed.code,
                                        state, state, seed.code, seed.code,
                                        state, seed.code, state
                                    ) as Int
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                // Example with width 5, rowB 2 and colA 3: index 2 * 5 + 3 = 13.
                                val second = (state.rowB * seed.code) + state.colA
                                encoded[state.pos] = table!![picked]
                                encoded[state.pos + 1] = table[second]
                            } else {
                                val rowA = state.rowA
                                val rowB = state.rowB
                                // Two characters in the same row each move one column to the left,
                                // wrapping to the end of the row.
                                if (rowA == rowB) {
                                    stateCounterB = (stateCounterA + 63) % 128
                                    // Adding the width before subtracting 1 keeps the value
                                    // non-negative: with width 5, column 0 becomes (0 + 5 - 1) % 5
                                    // = 4, and column 3 becomes 2.
                                    state.colB = ((state.colB + seed.code) - 1) % seed.code
                                    state.colA = ((colA + seed.code) - 1) % seed.code
                                    encoded[state.pos] = table!![(rowA * seed.code) + state.colB]
                                    encoded[state.pos + 1] =
                                        table[(rowB * seed.code) + state.colA]
                                } else {
                                    // Otherwise each character is read at its row times the width
                                    // plus its column; with width 5, rowA 1 and colA 3 give index
                                    // 8.
                                    encoded[state.pos] = table!![(rowA * seed.code) + colA]
                                    encoded[state.pos + 1] =
                                        table[(rowB * seed.code) + state.colB]
                                }
                            }
                        }
                        // Moves to the next pair; the loop ends once pos reaches adjusted.
                        state.pos += 2
                    }
                }
                // The XOR covers all length characters, including any odd trailing one decoded
                // before the pair loop.
                for (index in 0 until length) {
                    encoded[index] = (encoded[index].code xor 0x359A).toChar()
                }
                out[0] = String(encoded)
            }
            /**
             * Builds a name string from a running byte value and writes it into out[0]. Each byte
             * after the first is the previous value minus the next key byte.
             */
            private fun unpackName(seed: Int, zeroed: Short, empty: Short, out: Array<Any?>) {
                var pointer = seed * 2 + 4
                var value = 108 - empty * 3
                val keys = keyBytes
                val span = zeroed * 3

                // The array holds 1 - zeroed * 3 bytes, so the call with zeroed 0 yields a single
                // byte.
                val decoded = ByteArray(1 - span)
                val fallback = 0 - span
                var counter = -1

                // With no key array, pointer, counter and value are reset from the fallback so
                // that the loop does not depend on the keys.
                if (keys == null) {
                    val next = pointer + 1
                    counter = -1
                    value = -pointer + fallback
                    pointer = next
                }
                // counter starts at -1, so the first pass writes index 0, and the loop returns as
                // soon as counter equals fallback. With fallback 0 this happens before any key
                // byte is read.
                while (true) {
                    counter++
                    decoded[counter] = value.toByte()
                    if (counter == fallback) {
                        // Each byte becomes one character with a zero high byte.
                        out[0] = String(CharArray(decoded.size) { (decoded[it].toInt() and 0xFF).toChar() })
                        return
                    }
                    val step = keys!![pointer]
                    pointer++
                    value = -step + value
                }
            }
        }

        /**
         * Passes SecurePrefs.dao and this coroutine's continuation to SdsRepository and returns
         * either its immediate result or the value it later resumes with.
         */
        suspend fun runBlock(scope: CoroutineScope?): Any? {
            // Each counter update depends on the previous values, so they must run in this order
            // before the bridge call.
            val entry = indexA + 81
            indexB = entry % 128
            val parity = indexB + 9
            indexA = parity % 128
            val created = indexA + 111
            indexB = created % 128
            if (created % 2 == 0) {
                throw NullPointerException()
            }
            val dao = SecurePrefs.dao
            var suspended = false
            // Returning COROUTINE_SUSPENDED from this block suspends the caller until the
            // continuation handed to the bridge is resumed; any other value is returned at once.
            val bridgeResult = suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                val outcome = SdsRepository.resumeFromBridge(
                    arrayOf<Any?>(dao, continuation),
                    -1886072702,
                    1886072702,
                    System.identityHashCode(dao)
                )
                // The flag records that the bridge took the asynchronous path, so that the
                // bookkeeping after the call runs only in that case.
                if (outcome === COROUTINE_SUSPENDED) {
                    suspended = true
                    val step = indexA + 81
                    indexB = step % 128
                    if (step % 2 == 0) {
                        throw NullPointerException()
                    }
                }
                if (parity % 2 != 0) {
                    throw NullPointerException()
                }
                if (entry % 2 == 0) {
                    throw NullPointerException()
                }
                // Passed through unchanged, so the suspension marker or the direct result reaches
                // suspendCoroutineUninterceptedOrReturn as is.
                outcome
            }
            // Reached after resumption only if the bridge had suspended, and it updates the
            // counter once for that path.
            if (suspended) {
                indexB = (indexA + 95) % 128
            }
            return bridgeResult
        }
    }

    /**
     * Stores the scope, starts runBlock in a new coroutine within it, and returns the Deferred
     * without waiting for it.
     */
    suspend fun startAsync(scope: CoroutineScope): Deferred<Any?> {
        callTag = (callCount + 27) % 128
        val entry = callTag + 49
        callCount = entry % 128
        // Written before async starts, so scopeValue already holds this scope while the block
        // runs.
        scopeValue = scope
        callTag = (callCount + 29) % 128
        // A fresh StringDecodeCoroutine is made for each call, but the counters it updates are
        // shared through its companion.
        val result = scope.async {
            StringDecodeCoroutine().runBlock(this)
        }
        val check = callTag + 27
        callCount = check % 128
        if (check % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        if (entry % 2 == 0) {
            throw NullPointerException()
        }
        val exit = callCount + 35
        callTag = exit % 128
        if (exit % 2 != 0) {
            throw NullPointerException()
        }
        callCount = (callTag + 3) % 128
        // The caller gets the result or failure of runBlock only by awaiting this Deferred.
        return result
    }
}
