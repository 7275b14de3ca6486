/*
 * A serializable data class that wraps a single ResponseHeader; equals and hashCode depend only on
 * that header. The companion holds static state shared by every instance: a key byte array set by
 * initKeys, an encodedChars array, and rolling phase and counter values that decode, equals,
 * hashCode and toString keep in 0..127. toString builds its text from two strings made by decode.
 * decode looks up helper methods through ReflectionCache and gets their names from decodeBytes.
 * The static init calls initKeys before it resets the phases and counters, so keyBytes is already
 * set when decode or decodeBytes run.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.protect.runtime.IndexHolder2
import com.protect.runtime.reflect.ReflectionCache
import java.io.Serializable
import java.lang.reflect.Method

data class OrigoProvisionErrorResponse (
    val responseHeader: ResponseHeader
) : Serializable {

    companion object {
        /**
         * Read by decodeBytes as its list of byte differences. initKeys sets it to an empty array,
         * so it is non-null from then on.
         */
        private var keyBytes : ByteArray? = null
        private var keyOffset : Int = 0

        /**
         * decode tests the parity of phaseB or phaseA plus a constant to pick a branch, and stores
         * the sum modulo 128 back into the other phase.
         */
        private var phaseA = 0
        private var phaseB = 0
        /**
         * Same rolling scheme as the phases, but driven by equals, hashCode and toString.
         */
        private var counterA = 0
        private var counterB = 0
        /**
         * Source characters that decode slices with data[0] and data[1]. init sets it to an empty
         * array, so the per-char translation loop runs zero times.
         */
        private var encodedChars: CharArray? = null

        /**
         * initKeys runs first, so keyBytes exists before any decoding helper reads it.
         */
        init { initKeys()
            phaseA = 0
            phaseB = 1
            counterA = 0
            counterB = 1
            encodedChars = charArrayOf()
        }

        private fun initKeys() {
            keyBytes = ByteArray(0x0)
            keyOffset = 152
        }

        // Decodes a slice of encodedChars described by data (start, length, subtrahend, rotation) into out[0].
        private fun decode(raw: Boolean, key: String?, data: IntArray, out: Array<Any?>) {
            // With the initial phaseB of 1, phaseStep is 98, which is even, so phaseA becomes 98
            // and nothing is thrown. An odd sum throws ArithmeticException instead.
            val phaseStep = phaseB + 97
            phaseA = phaseStep % 128
            if (phaseStep % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            // Each char of the key becomes one byte here. A null key skips the whole key-chaining
            // stage below.
            val keyBytes = key?.toByteArray(charset("ISO-8859-1"))

            val holder = IndexHolder2()
            // data carries the start offset, the length, a value subtracted from each char
            // (data[2]) and a rotation amount (data[3]). It therefore needs at least four entries.
            val start = data[0]
            val length = data[1]
            val shr = data[3]

            var source = encodedChars
            if (source != null) {
                val translated = CharArray(source.size)
                for (pos in source.indices) {
                    // Each char code goes through a static one-int method, found by reflection and
                    // cached in methodCache under a fixed key. Resolution and the decodeBytes name
                    // lookup therefore happen only on the first call.
                    val charValue = try {
                        val cache = ReflectionCache.methodCache
                        var method = cache[1399314904]
                        if (method == null) {
                            val sign = TypedValue.complexToFloat(0)
                            val target = ReflectionCache.resolveClass(
                                ((Process.getThreadPriority(0) + 20) shr 6) + 19,
                                714 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                (if (sign > 0.0f) 1 else if (sign == 0.0f) 0 else -1).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(56.toShort(), 0, 0, name)
                            method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            cache[1399314904] = method
                        }
                        (method as Method).invoke(null, source[pos].code) as Char
                    } catch (thrown: Throwable) {
                        // Unwraps the exception that Method.invoke wraps around a failure, so
                        // callers see the helper's own exception.
                        throw thrown.cause ?: thrown
                    }
                    translated[pos] = charValue
                }
                source = translated
            }

            var sub = CharArray(length)
            // Requires start plus length to be no more than the size of source. Otherwise
            // arraycopy throws.
            System.arraycopy(source, start, sub, 0, length)

            // Each output char comes from the sliced char and the previous output char, so every
            // position depends on all the earlier ones. The key must have at least length bytes.
            keyBytes?.let {
                val xor = CharArray(length)
                holder.index = 0
                phaseA = (phaseB + 93) % 128
                var previous = '\u0000'
                while (holder.index < length) {
                    val pos = holder.index
                    val step = phaseB + 73
                    phaseA = step % 128
                    // The key byte at pos picks which of two cached two-int helpers to use. An odd
                    // step compares that byte with 0, an even step with 1.
                    if (if (step % 2 != 0) it[pos].toInt() == 0 else it[pos].toInt() == 1) {
                        xor[pos] = try {
                            val cache = ReflectionCache.methodCache
                            var method = cache[-1861872058]
                            if (method == null) {
                                val sign = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val target = ReflectionCache.resolveClass(
                                    18 - (if (sign > 0.0f) 1 else if (sign == 0.0f) 0 else -1),
                                    Color.argb(0, 0, 0, 0) + 456,
                                    (Gravity.getAbsoluteGravity(0, 0) + 13568).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeBytes(57.toShort(), 0, 0, name)
                                method = target.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                cache[-1861872058] = method
                            }
                            (method as Method).invoke(null, sub[pos].code, previous.code) as Char
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                    } else {
                        xor[pos] = try {
                            val cache = ReflectionCache.methodCache
                            var method = cache[1914951352]
                            if (method == null) {
                                val sign = PointF.length(0.0f, 0.0f)
                                val target = ReflectionCache.resolveClass(
                                    (if (sign > 0.0f) 1 else if (sign == 0.0f) 0 else -1) + 20,
                                    TextUtils.indexOf("", '0') + 799,
                                    KeyEvent.normalizeMetaState(0).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeBytes(0.toShort(), 0, 0, name)
                                method = target.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                cache[1914951352] = method
                            }
                            (method as Method).invoke(null, sub[pos].code, previous.code) as Char
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                    }
                    // Feeds this output into the next position's call, which makes the chain.
                    previous = xor[holder.index]
                    // Advances the holder's index
                    try {
                        val cache = ReflectionCache.methodCache
                        var method = cache[1719554842]
                        if (method == null) {
                            val target = ReflectionCache.resolveClass(
                                ImageFormat.getBitsPerPixel(0) + 20,
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 1154,
                                (TextUtils.lastIndexOf("", '0') + 1).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(55.toShort(), 0, 0, name)
                            method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache[1719554842] = method
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                }
                sub = xor
            }

            // Runs only for a positive rotation amount.
            shr.takeIf { it > 0x0 }?.let {
                val step = phaseB + 77
                phaseA = step % 128
                if (step % 2 != 0) {
                    val unshr = CharArray(length)
                    System.arraycopy(sub, 0x1, unshr, 0x1, length)
                    System.arraycopy(unshr, 0x0, sub, length ushr shr, shr)
                    System.arraycopy(unshr, shr, sub, 0x1, length shr shr)
                } else {
                    // This branch rotates left by shr, so shr must not exceed length. For example,
                    // "abcde" with shr 2 puts "ab" at border 3 and "cde" at the front, giving
                    // "cdeab".
                    val unshr = CharArray(length)
                    System.arraycopy(sub, 0x0, unshr, 0x0, length)
                    val border = length - shr
                    System.arraycopy(unshr, 0x0, sub, border, shr)
                    System.arraycopy(unshr, shr, sub, 0x0, border)
                }
            }

            // Reverses the chars when raw is true. The parity of phaseA plus 79 decides whether
            // the loop starts at index 0 or 1.
            if (raw) {
                val step = phaseA + 79
                phaseB = step % 128
                val unspooled = CharArray(length)
                holder.index = if (step % 2 == 0) 1 else 0
                while (holder.index < length) {
                    val pos = holder.index
                    val innerStep = phaseA + 69
                    phaseB = innerStep % 128
                    if (innerStep % 2 == 0) {
                        unspooled[pos] = sub[length shr pos]
                        holder.index = pos % 1
                    } else {
                        // Mirror index: with length 3, "abc" becomes "cba".
                        unspooled[pos] = sub[length - pos - 1]
                        holder.index = pos + 1
                    }
                }
                sub = unspooled
            }

            // Shifts every char code down by data[2] when it is positive. For example, 'd' (100)
            // with 3 gives 'a' (97).
            data[2].takeIf { it > 0x0 }?.let {
                holder.index = 0
                while (holder.index < length) {
                    phaseA = (phaseB + 99) % 128
                    sub[holder.index] = (sub[holder.index].code - data[2]).toChar()
                    holder.index++
                }
            }

            // The result goes into out[0], so callers read it back through a one-element array.
            out[0] = String(sub)
        }

        // Builds a short string from the running differences of keyBytes into out[0].
        private fun decodeBytes(cond: Short, max: Int, size: Int, out: Array<Any?>) {
            val message = keyBytes

            // A max of 0 gives a length of 1. Any positive max makes it negative, and ByteArray
            // then throws.
            val length = 1 - max * 2
            val ret = ByteArray(length)
            // Starting index into the key bytes. With size 0 it is 4.
            var seed = 4 - size * 3
            var index: Int
            var delta: Int
            var counter: Int
            var done = false
            if (message == null) {
                delta = length
                index = seed
                counter = 0
            } else {
                index = seed
                // The first output byte is 122 minus cond. Each later byte subtracts the next key
                // byte from the running value.
                seed = 122 - cond
                counter = 0
                ret[counter++] = seed.toByte()
                // With length 1 the loop is skipped and no key byte is read. The result is then
                // one char whose code is (122 - cond) & 0xff.
                done = counter == length
                delta = if (done) 0 else message[index].toInt()
            }
            // Each pass stores the running value truncated to a byte. It stops as soon as length
            // bytes have been written, before reading another key byte.
            while (!done) {
                seed -= delta
                index++
                ret[counter++] = seed.toByte()
                if (counter == length) {
                    break
                }
                delta = message!![index].toInt()
            }

            // Each byte becomes one char with a zero high byte
            out[0] = String(CharArray(ret.size) { (ret[it].toInt() and 0xff).toChar() })
        }

    }

    /**
     * The counter updates never change the result. Only identity, type and the header decide it.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            counterA = (counterB + 109) % 128
            counterB = (counterA + 77) % 128
            return true
        }

        if (other !is OrigoProvisionErrorResponse) {
            counterA = (counterB + 17) % 128

            return false
        }

        val that = other

        // This early return skips the counterB update that a match performs.
        if (responseHeader != that.responseHeader) return false

        counterB = (counterA + 63) % 128
        return true
    }

    override fun hashCode(): Int {
        var result: Int
            counterA = (counterB + 67) % 128

        result = responseHeader.hashCode()
        // Whether this throws depends on counter parity. With counterB at 1, counterA becomes 68
        // and step is 159, which is odd, so the header's hash is returned.
        val step = counterA + 91
            counterB = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }

        return result
    }

    override fun toString(): String {
        // Returns a string representation of the OrigoProvisionErrorResponse instance.
        val header = this.responseHeader
        // Starts with room for 60 chars so typical output fits without growing the builder.
        val stringBuilder = StringBuilder(0x3c)
        val prefix = arrayOfNulls<Any>(1)
        // Prefix: no reversal, and a non-null empty key, so the key-chaining stage is not skipped.
        decode(false, "", IntArray(0x0), prefix)
        // intern returns the pooled instance of an equal string, so equal results share one
        // object.
        stringBuilder.append((prefix[0] as String).intern()).append(header)
        val suffix = arrayOfNulls<Any>(1)
        // Suffix: reversal is on and the key is null, so key chaining is skipped.
        decode(true, null, IntArray(0x0), suffix)
        val result = stringBuilder.append((suffix[0] as String).intern()).toString()
            counterA = (counterB + 71) % 128

        return result
    }
}
