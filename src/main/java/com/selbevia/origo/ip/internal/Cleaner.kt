/*
 * Supplies a runnable for a reader location handle and removes pending readers from that handle's
 * state. Cleaner acts as a factory: each invoke wraps its owner in a new ReaderLocationRunnable.
 * removeStaleEntries walks a copy of the handle's pending reader ids and drops each id from both
 * the location map and the pending collection. When the session's last error equals a string built
 * by decode, it also refreshes the session token and reports the removal. decode builds that
 * string from the chars table through methods found by reflection and cached in
 * ReflectionCache.methodCache, with decodeName supplying method names.
 */
package com.selbevia.origo.ip.internal

import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.guard.runtime.IndexHolder
import com.guard.runtime.reflect.ReflectionCache
import java.lang.reflect.Method

/**
 * Holds the handle that every runnable it creates will act on, and implements Function0 so it can
 * be passed wherever a plain supplier is expected.
 */
internal class Cleaner(private val owner: OrigoReaderLocationHandle) : Function0<Any> {
    override fun invoke(): Any {
        counterJ = (counterI + 31) % 128
        val runnable = createRunnable()
        counterI = (counterJ + 5) % 128
        return runnable
    }

    private fun createRunnable(): Runnable {
        val handle = this@Cleaner.owner
        // A new runnable is built on each call, so no instance is shared through this factory.
        val runnable = ReaderLocationRunnable(handle)
        counterI = (counterJ + 15) % 128
        return runnable
    }

    companion object {
        private var nameBytes: ByteArray? = byteArrayOf(25, 78, -71, 38)
        private var counterK = 0
        private var counterL = 1
        internal var counterI = 0
        internal var counterJ = 1
        private var chars: CharArray = charArrayOf(
            '\u52ff', '\u22db', '\ub287', '\u0269', '\u923b', '\u6204', '\uf3c5', '\u43b3', '\ud378',
            '\ua32b', '\u330a'
        )
        private var seed = -8761433156990584558L

        @JvmStatic
        fun removeStaleEntries(handle: OrigoReaderLocationHandle) {
            // toList copies the ids first because the loop removes each id from the live pending
            // collection, which would otherwise disturb iteration over that same collection.
            val iterator = (OrigoReaderLocationHandle.getPendingReaderIds(handle) as Iterable<*>).toList().iterator()
            while (iterator.hasNext()) {
                counterJ = (counterI + 45) % 128
                val next = iterator.next() as String
                // Both removals happen for every id, whether or not the error check below matches.
                OrigoReaderLocationHandle.getReaderLocations(handle).remove(next)
                OrigoReaderLocationHandle.getPendingReaderIds(handle).remove(next)
                val lastErrorToken = OrigoReaderLocationHandle.getLocationSession(handle).getLastError()
                val scrollFriction = ViewConfiguration.getScrollFriction()
                // Only the sign of the scroll friction counts here: a positive friction gives 11,
                // matching the eleven entries of chars.
                val length = 12 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                val elapsedCpuTime = Process.getElapsedCpuTime()
                // Elapsed CPU time contributes only its sign, so a positive time gives a key of
                // 7052.
                val key = ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 7051).toChar()
                // getMode(0) is 0, so decoding starts at the first entry of chars.
                val offset = View.MeasureSpec.getMode(0)
                val decoded = arrayOfNulls<Any>(1)
                decode(length, key, offset, decoded)
                // The comparison ignores case. On a mismatch the id is still removed, but the
                // token is not updated and no callback runs.
                if (lastErrorToken.equals((decoded[0] as String).intern(), ignoreCase = true)) {
                    val session = OrigoReaderLocationHandle.getLocationSession(handle)
                    // dispatch gets the handle and id packed in an array, two fixed ints and the
                    // truncated current time, and its result is treated as a nullable String.
                    var s = OrigoReaderLocationHandle.dispatch(
                        arrayOf<Any>(
                            handle,
                            next
                        ),
                        -612876714,
                        612876717,
                        System.currentTimeMillis().toInt()
                    ) as String?
                    if (s == null) {
                        val v44 = counterI + 57
                        counterJ = v44 % 128
                        if (v44 % 2 == 0) {
                            throw NullPointerException()
                        }
                        // On the path that reaches this line, a null result is replaced by an
                        // empty string, so setSessionToken gets a non-null value.
                        s = ""
                    }
                    session.setSessionToken(s)
                    // The removal callback runs only after the new token has been set.
                    OrigoReaderLocationHandle.onReaderRemoved(handle, next)
                    counterJ = (counterI + 113) % 128
                }
            }
            // This is checked once, after the loop. onAllReadersRemoved is called whenever no
            // locations remain, including when the map was already empty and nothing was pending.
            if (OrigoReaderLocationHandle.getReaderLocations(handle).isEmpty()) {
                val sum = counterI + 51
                counterJ = sum % 128
                if (sum % 2 == 0) {
                    OrigoReaderLocationHandle.onAllReadersRemoved(handle)
                    throw NullPointerException()
                }
                OrigoReaderLocationHandle.onAllReadersRemoved(handle)
            }
        }

        // Builds a method name from nameBytes; each byte becomes a char with a zero high byte.
        private fun decodeName(start: Int, size: Int, base: Byte, out: Array<Any?>) {
            var value = 103 - base * 6
            var index = 3 - start * 4
            val scaled = size * 4
            val bytes = nameBytes
            // With size 0, as every caller here passes, result holds one byte and last is 0. The
            // loop stores value once and returns before reading nameBytes, so the name is a single
            // char fixed by base through 103 - base * 6.
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            var position = -1
            if (bytes == null) {
                value = index + -last
            }
            while (true) {
                index++
                position++
                result[position] = value.toByte()
                if (position == last) {
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                // This is reached only for larger sizes, where each step subtracts the next byte
                // of nameBytes from the running value.
                value += -bytes!![index]
            }
        }

        // Runs a reflective step and rethrows the underlying cause of any failure.
        private inline fun <T> unwrapping(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // Reflective calls wrap failures in InvocationTargetException, so throwing the
                // cause surfaces the called method's own exception. A throwable without a cause is
                // rethrown as it is.
                throw e.cause ?: e
            }

        // Decodes an obfuscated string from the chars table through reflective helpers.
        private fun decode(length: Int, key: Char, offset: Int, out: Array<Any?>) {
            // The holder carries the loop index that is shared with the reflective step methods.
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            // The body never assigns holder.index itself. The loop ends only once that index
            // reaches length, which depends on the method invoked with the holder at the bottom of
            // the body.
            while (true) {
                val position = holder.index
                if (position >= length) {
                    break
                }
                counterK = (counterL + 33) % 128
                val source = chars[offset + position]
                val cache = ReflectionCache.methodCache
                val mixed = unwrapping {
                    var method = cache[-447580021]
                    // On a cache miss, the class is loaded and the method looked up once. It is
                    // then stored under the same key, so later passes skip the lookup.
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            19 - (Process.myPid() shr 22),
                            582 - View.getDefaultSize(0, 0),
                            (5193 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1.toByte(), nameOut)
                        method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        cache[-447580021] = method
                    }
                    (method as Method).invoke(null, source.code) as Long
                }
                val currentIndex = holder.index.toLong()
                val currentSeed = seed
                // The second step combines the first step's value with the current index, the seed
                // and the key code in a single call to c.
                val result = unwrapping {
                    var method = cache[-1958425585]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            (ViewConfiguration.getScrollBarSize() shr 8) + 15,
                            33 - View.MeasureSpec.makeMeasureSpec(0, 0),
                            (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                        ) as Class<*>
                        val longType = Long::class.javaPrimitiveType
                        method = type.getMethod("c", longType, longType, longType, Int::class.javaPrimitiveType)
                        cache[-1958425585] = method
                    }
                    (method as Method).invoke(null, mixed, currentIndex, currentSeed, key.code) as Long
                }
                values[position] = result
                unwrapping {
                    var method = cache[-1371552154]
                    if (method == null) {
                        val first = 25 - KeyEvent.getModifierMetaStateMask().toByte()
                        val second = 347 - View.MeasureSpec.getMode(0)
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val type = ReflectionCache.loadClass(
                            first,
                            second,
                            (1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0.toByte(), nameOut)
                        method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        cache[-1371552154] = method
                    }
                    (method as Method).invoke(null, holder, holder)
                }
            }
            // The second pass turns the stored longs into chars. The first pass leaves
            // holder.index at length, which is why it is reset below.
            val decoded = CharArray(length)
            holder.index = 0
            while (true) {
                val position = holder.index
                if (position >= length) {
                    out[0] = String(decoded)
                    return
                }
                counterL = (counterK + 81) % 128
                // toInt().toChar() keeps only the low 16 bits of each long.
                decoded[position] = values[position].toInt().toChar()
                unwrapping {
                    val cache = ReflectionCache.methodCache
                    // This uses the same cache key as the holder step in the first pass, so the
                    // method stored there is found again here instead of being looked up anew.
                    var method = cache[-1371552154]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            26 - (KeyEvent.getMaxKeyCode() shr 16),
                            MotionEvent.axisFromString("") + 348,
                            View.combineMeasuredStates(0, 0).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0.toByte(), nameOut)
                        method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        cache[-1371552154] = method
                    }
                    (method as Method).invoke(null, holder, holder)
                }
            }
        }
    }
}
