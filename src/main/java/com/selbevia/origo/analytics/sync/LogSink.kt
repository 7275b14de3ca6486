/*
 * Fetches a Bundle2 snapshot for the account, then starts running SyncEventLambda on each pending
 * event. runSuspend suspends on a SecurePrefs store dispatch, casts the resumed value to Bundle2,
 * and reads a label string and a tag list from it. Only when the label differs from a string
 * produced by decryptString does it ask PendingEvents.dispatch for a flow and launch collection of
 * it in the repository's scope. The companion holds counters kept in 0..127, four char keys and a
 * byte table. decryptString decodes two-char blocks over 16 rounds through reflectively resolved
 * methods, and buildString builds the names of those methods.
 */
package com.selbevia.origo.analytics.sync

import app.bundle.Bundle2
import android.graphics.Color
import android.graphics.ImageFormat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.guard.runtime.ByteCursor
import com.guard.runtime.reflect.ReflectionCache
import com.selbevia.origo.analytics.data.sds.common.SecurePrefs
import java.lang.reflect.Method
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import result.SyncResult

/**
 * Collects [EventDispatcher]'s pending-event flow and runs a [SyncEventLambda] for each
 * emitted event.
 */
internal class LogSink(
    private val accountType: Int,
    private val owner: EventDispatcher,
) {

    /**
     * Returns as soon as collection has been launched. launchIn does not wait for the flow, so
     * events are handled after this function has returned.
     */
    suspend fun runSuspend(scope: CoroutineScope) {
        // The counter is kept in 0..127 by the modulo. For example, resumeTick 0 gives 121.
        resumeTock = (resumeTick + 121) % 128
        // The lambda either returns the value directly or returns COROUTINE_SUSPENDED, in which
        // case the store later resumes the continuation passed in the argument array. Either way
        // the value must be a Bundle2, or the cast throws ClassCastException.
        val snapshot = suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            SecurePrefs.PrefsStore.dispatch(
                arrayOf<Any?>(SecurePrefs.store, accountType, continuation),
                1222874515,
                -1222874514,
                accountType
            )
        } as Bundle2
        // The last argument follows the same identityHashCode pattern used for every dispatch call
        // in these files.
        val mismatch = Bundle2.readLabel(arrayOf<Any?>(snapshot), -1696752054, 1696752054, System.identityHashCode(snapshot)) as String
        // This one list is handed to every SyncEventLambda created below, so all events share it.
        val items = snapshot.getTags()

        // decryptString returns its result through slot 0 of this one-element array instead of a
        // return value.
        val expected = arrayOfNulls<Any>(1)
        // The shift by 16 is 0 for any key-repeat delay below 65536 ms, so the length argument is
        // normally 2.
        decryptString("", (ViewConfiguration.getKeyRepeatDelay() shr 16) + 2, expected)
        // Kotlin's != compares with equals, so the branch runs whenever the label's content
        // differs from the decoded string, whether or not intern is applied.
        if (mismatch != (expected[0] as String).intern()) {
            val pendingEvents = EventDispatcher.getPendingEvents(owner)
            // The pending events and the label are passed together, and the result is cast to
            // Flow<*>.
            val flow = PendingEvents.dispatch(
                arrayOf<Any?>(pendingEvents, mismatch),
                -1309452815,
                1309452815,
                System.identityHashCode(pendingEvents)
            ) as Flow<*>
            // A new SyncEventLambda is built for each emission. A value that is not a SyncResult
            // throws ClassCastException inside the collecting coroutine. Because runEvent suspends
            // inside onEach, events are handled one after another.
            flow.onEach { SyncEventLambda(items, owner).runEvent(it as SyncResult) }
                .launchIn(EventDispatcher.getRepository(owner).getScope())
            // This is only reached on the branch that launched collection.
            resumeTock = (resumeTick + 15) % 128
        }
    }

    companion object {

        /**
         * The decode counters are read and rewritten by decryptString across calls, so their
         * values carry over from one call to the next.
         */
        private var decodeTick: Int = 0
        private var decodeTock: Int = 1
        private var resumeTick: Int = 0
        private var resumeTock: Int = 1

        /**
         * Each char key is mixed with a long constant, or passed as a key argument, in every round
         * of decryptString.
         */
        private val rightMix: Char = '\u2ad3'
        private val rightKey: Char = '\u3c4f'
        private val leftMix: Char = '\ua196'
        private val leftKey: Char = '\u799a'

        /**
         * buildString reads this table. When the requested size is 1, it writes its single byte
         * before any table read.
         */
        private val table: ByteArray? = byteArrayOf()

        /** Builds a reflective method name from the seeds and the byte table. */
        private fun buildString(sizeSeed: Byte, offsetSeed: Byte, valueSeed: Byte, out: Array<Any?>) {
            // The start value is derived from the seed; valueSeed 0 gives 117.
            var value = valueSeed * 4 + 117
            // The output length is 2 * sizeSeed + 1, so sizeSeed 0 yields exactly one byte.
            val size = sizeSeed * 2 + 1
            val bytes = table
            // The index is incremented before each read, so with offsetSeed 0 the first byte read
            // would be at index 4.
            var tableIndex = 3 - offsetSeed * 4
            val result = ByteArray(size)
            var index = 0
            // When the table is null, the start value is shifted by the output size.
            if (bytes == null) {
                value += size
            }
            // Each pass stores the low 8 bits of value, then adds the next table byte. The loop
            // ends as soon as size bytes have been written.
            while (true) {
                val next = index + 1
                tableIndex++
                result[index] = value.toByte()
                if (next == size) {
                    // ISO_8859_1 maps each byte to exactly one char, so the string length equals
                    // size.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                value += bytes!![tableIndex]
                index = next
            }
        }

        /** Decodes [encoded] two chars at a time over 16 rounds and stores the first [length] chars in out[0]. */
        private fun decryptString(encoded: String?, length: Int, out: Array<Any?>) {
            val source = if (encoded != null) {
                val chars = encoded.toCharArray()
                decodeTick = (decodeTock + 83) % 128
                chars
            } else {
                encoded as CharArray
            }
            // The loop body never moves cursor.position itself. It only advances through the
            // reflective call that receives the cursor, so that call is needed for the loop to
            // end.
            val cursor = ByteCursor()
            val result = CharArray(source.size)
            cursor.position = 0
            // Chars are taken in pairs, so source must have an even length, or source[start + 1]
            // goes out of bounds.
            val block = CharArray(2)
            while (true) {
                val start = cursor.position
                if (start >= source.size) {
                    break
                }
                block[0] = source[start]
                block[1] = source[start + 1]
                // sum drops by 40503 after each of the 16 rounds, ending at 58224 - 16 * 40503 =
                // -589824.
                var sum = 58224
                var round = 0
                var failure: Throwable? = null
                while (round < 16) {
                    decodeTock = (decodeTick + 3) % 128
                    val right = block[1]
                    val left = block[0]
                    // Mixes the left char with sum and with a value derived from leftMix. The
                    // result feeds the method that produces the new right char.
                    val mixedLeft = (left.code + sum) xor
                        ((left.code shl 4) + (leftMix.code.toLong() xor 0xc398e6130e425e9L).toInt().toChar().code)
                    val shiftedLeft = left.code ushr 5
                    val currentLeftKey = leftKey
                    // The new right char comes from a static four-int method resolved once through
                    // ReflectionCache under a fixed key. Later rounds and calls reuse the cached
                    // Method.
                    val newRight = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = currentLeftKey.code
                        args[2] = shiftedLeft
                        args[1] = mixedLeft
                        args[0] = right.code
                        val cache = ReflectionCache.methodCache
                        var method = cache[157686454]
                        if (method == null) {
                            val target = ReflectionCache.loadClass(
                                TextUtils.lastIndexOf("", '0', 0, 0) + 20,
                                818 - TextUtils.getTrimmedLength(""),
                                (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            buildString(0, 0, 0, name)
                            method = target.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            cache[157686454] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // On any failure the rounds loop stops, and the error is handled after the
                        // loop.
                        failure = e
                        break
                    }
                    // Updates the right half first, then derives the new left half from it, using
                    // rightMix and rightKey.
                    block[1] = newRight
                    val currentLeft = block[0]
                    val mixedRight = (newRight.code + sum) xor
                        ((newRight.code shl 4) + (rightMix.code.toLong() xor 0xc398e6130e425e9L).toInt().toChar().code)
                    val shiftedRight = newRight.code ushr 5
                    val currentRightKey = rightKey
                    // This resolves under the same cache key as the right-half step, so both
                    // halves call the same cached method.
                    val newLeft = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = currentRightKey.code
                        args[2] = shiftedRight
                        args[1] = mixedRight
                        args[0] = currentLeft.code
                        val cache = ReflectionCache.methodCache
                        var method = cache[157686454]
                        if (method == null) {
                            val target = ReflectionCache.loadClass(
                                19 - KeyEvent.keyCodeFromString(""),
                                Color.argb(0, 0, 0, 0) + 818,
                                (ImageFormat.getBitsPerPixel(0) + 1).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            buildString(0, 0, 0, name)
                            method = target.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            cache[157686454] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        failure = e
                        break
                    }
                    block[0] = newLeft
                    // Moves to the next round's sum only after both halves have been updated.
                    sum -= 40503
                    round++
                }
                // After all 16 rounds succeed, the pair is stored at the current cursor position.
                if (failure == null) {
                    val at = cursor.position
                    result[at] = block[0]
                    result[at + 1] = block[1]
                    try {
                        // Passes the cursor twice to a two-argument static method. That call is
                        // what advances the cursor to the next pair.
                        val args = arrayOf<Any?>(cursor, cursor)
                        val cache = ReflectionCache.methodCache
                        var method = cache[-748603719]
                        if (method == null) {
                            // Each shift by 16 is 0 for timeouts below 65536, which leaves the
                            // base numbers unchanged.
                            val classIndex = 18 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                            val classOffset = 564 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val target = ReflectionCache.loadClass(
                                classIndex,
                                classOffset,
                                (1 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            buildString(0, 0, 1, name)
                            method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache[-748603719] = method
                        }
                        (method as Method).invoke(null, *args)
                        // Moves on to the next pair. Without the advance above, the same block
                        // would be decoded again.
                        continue
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                // Method.invoke wraps exceptions from the invoked method in
                // InvocationTargetException. Rethrowing the cause surfaces the original exception.
                val error = failure!!
                val cause = error.cause
                if (cause != null) {
                    throw cause
                }
                throw error
            }
            // When the source is empty, an empty string is stored and length is not used.
            out[0] = if (result.isEmpty()) "" else String(result, 0, length)
        }
    }
}
