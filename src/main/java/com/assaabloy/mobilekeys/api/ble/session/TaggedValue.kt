/*
 * Records a statistics entry of kind TAGGED_VALUE that carries a name, a type and a numeric value,
 * and renders them as text. Every label string is produced at run time by decrypt, which runs 16
 * rounds over each pair of chars of its input. decrypt hands each round step and each index
 * advance to methods found by reflection and cached in ReflectionHelper.methodCache. The names of
 * those methods come from decodeName reading methodNameBytes. The companion initializer must
 * finish before any decode, because it sets the keys, the name table and the counters that decrypt
 * and toString check.
 */
package com.assaabloy.mobilekeys.api.ble.session

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.internal.ReflectionHelper
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsEntry
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsEvent
import com.cipher.support.CipherPosition
import java.lang.reflect.Method

/**
 * Passes three label-to-data pairs to StatisticsEntry, holding in turn a decoded prefix joined to
 * name, the type, and the value. Each label is decoded once for every instance built.
 */
class TaggedValue(private val name: String, private val type: String, private val value: Long) : StatisticsEntry(
    StatisticsEvent.StatisticsKind.TAGGED_VALUE,
    run {
        /**
         * The shifted term is zero for any fading-edge length below 65536, so the decoded label is
         * cut to 7 chars.
         */
        val length = 7 - (ViewConfiguration.getFadingEdgeLength() shr 16)
        val out = arrayOfNulls<Any>(1)
        decrypt("", length, out)
        val key = (out[0] as String).intern()
        val builder = StringBuilder()
        /**
         * combineMeasuredStates(0, 0) ORs two zeros, so the prefix keeps 8 chars.
         */
        val prefixLength = View.combineMeasuredStates(0, 0) + 8
        val prefixOut = arrayOfNulls<Any>(1)
        decrypt("", prefixLength, prefixOut)
        key to builder.append((prefixOut[0] as String).intern()).append(name).toString()
    },
    run {
        // The search in an empty string finds nothing and returns -1, so the length is 6 - (-1) =
        // 7.
        val length = 6 - TextUtils.lastIndexOf("", '0', 0)
        val out = arrayOfNulls<Any>(1)
        decrypt("", length, out)
        (out[0] as String).intern() to type
    },
    run {
        // Color.rgb(0, 0, 0) is opaque black, 0xFF000000 or -16777216, so the length works out to
        // 20.
        val length = Color.rgb(0, 0, 0) + 16777236
        val out = arrayOfNulls<Any>(1)
        decrypt("", length, out)
        (out[0] as String).intern() to value
    }
) {
    // Produces prefix + name, separator + type, separator + value, with each prefix and separator
    // decoded on every call.
    override fun toString(): String {
        val builder = StringBuilder()
        val length = Color.red(0) + 10
        val out = arrayOfNulls<Any>(1)
        decrypt("", length, out)
        val builder1 = builder.append((out[0] as String).intern()).append(name)
        val uptimeMillis = SystemClock.uptimeMillis()
        // uptimeMillis is positive on a running device, so its sign adds 1 and the separator
        // length is 12.
        val length1 = (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 11
        val out1 = arrayOfNulls<Any>(1)
        decrypt("", length1, out1)
        val builder2 = builder1.append((out1[0] as String).intern()).append(type)
        // The shifted pressed-state duration is zero below 65536, giving 25 chars.
        val length2 = (ViewConfiguration.getPressedStateDuration() shr 16) + 25
        val out2 = arrayOfNulls<Any>(1)
        decrypt("", length2, out2)
        val result = builder2.append((out2[0] as String).intern()).append(value).toString()
        // Opaque predicate; never throws with the counters set in the static initializer
        val check = instanceCounter + 111
        // After the initializer, instanceCounter is 84. Here check is therefore 195 on every call,
        // which is odd, and nothing in this method changes instanceCounter.
        instanceCheck = check % 128
        if (check % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    companion object {
        /**
         * Byte table that decodeName reads as successive differences.
         */
        private var methodNameBytes: ByteArray? = null
        private var nameSeed = 0
        private var secondMixKey = '\u0000'
        private var secondAddKey = '\u0000'
        private var firstMixKey = '\u0000'
        private var firstAddKey = '\u0000'
        /**
         * Parity counters. decrypt reads decryptCounter before decoding and updates it after each
         * block.
         */
        private var decryptCounter = 0
        private var decryptCheck = 0
        private var instanceCounter = 0
        private var instanceCheck = 0

        /**
         * initMethodNameBytes and initKeys must run before any decrypt call, and the counters must
         * be reset here, or the checks could take their throwing branch.
         */
        init {
            initMethodNameBytes()
            decryptCounter = 0
            decryptCheck = 1
            instanceCounter = 0
            instanceCheck = 1
            initKeys()
            ViewConfiguration.getDoubleTapTimeout()
            Drawable.resolveOpacity(0, 0)
            Color.red(0)
            // With instanceCheck at 1, check is 84, which is even, so no exception is thrown and
            // instanceCounter becomes 84.
            val check = instanceCheck + 83
            instanceCounter = check % 128
            if (check % 2 != 0) {
                throw NullPointerException()
            }
        }

        /**
         * The first pair of keys drives the step that rewrites block[1], and the second pair
         * drives the step that rewrites block[0].
         */
        private fun initKeys() {
            secondMixKey = '\u3c15'
            secondAddKey = '\u13c6'
            firstAddKey = '\u3f71'
            firstMixKey = '\u47fd'
        }

        private fun initMethodNameBytes() {
            methodNameBytes = byteArrayOf()
            nameSeed = 34
        }

        // Decodes pairs of chars with 16 rounds each; the round steps run through reflectively loaded methods
        private fun decrypt(encrypted: String?, length: Int, out: Array<Any?>) {
            val source: CharArray?
            if (encrypted != null) {
                // decryptCounter starts at 0, and each block moves it by (79 + 95) mod 128 = 46.
                // It stays even, so check is odd every time: 69, 115, 161 and so on.
                val check = decryptCounter + 69
                decryptCheck = check % 128
                if (check % 2 == 0) {
                    encrypted.toCharArray()
                    throw NullPointerException()
                }
                source = encrypted.toCharArray()
            } else {
                source = null
            }
            // A null input fails here with NullPointerException.
            val chars = source!!
            val state = CipherPosition()
            val decoded = CharArray(chars.size)
            state.index = 0
            val block = CharArray(2)
            // Each pass reads two chars. The input length must be even, or the second read runs
            // past the end of the array.
            while (state.index < chars.size) {
                var position = state.index
                block[0] = chars[position]
                position++
                block[1] = chars[position]
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds, so every
                // round mixes in a different value.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    decryptCheck = (decryptCounter + 79) % 128
                    val right = block[1]
                    val left = block[0]
                    // Mixes the left char with the running sum and with itself shifted left by 4
                    // plus firstAddKey. The key is XORed with a 64-bit constant and cut down to
                    // its low 16 bits.
                    val mixed = (left.code + sum) xor
                            ((left.code shl 4) + (firstAddKey.code.toLong() xor 0x9ed78108e16b784dUL.toLong()).toInt().toChar().code)
                    val shifted = left.code ushr 5
                    val mixKey = firstMixKey
                    val newRight: Char
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = mixKey.code
                        args[2] = shifted
                        args[1] = mixed
                        args[0] = right.code
                        // On the first use, this loads the holder class, resolves a method taking
                        // four ints and caches it. The second half of the round shares the same
                        // key, so it reuses this entry.
                        var method = ReflectionHelper.methodCache[-101114578]
                        if (method == null) {
                            val holder = ReflectionHelper.loadClass(
                                20 - ExpandableListView.getPackedPositionType(0L),
                                ((KeyEvent.getMaxKeyCode() shr 16) + 54227).toChar(),
                                TextUtils.getCapsMode("", 0, 0) + 2076
                            ) as Class<*>
                            val base: Byte = 0
                            val count: Byte = base
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(base.toShort(), count.toInt(), count.toShort(), nameOut)
                            val methodName = nameOut[0] as String
                            val intType = Integer.TYPE
                            method = holder.getMethod(methodName, intType, intType, intType, intType)
                            ReflectionHelper.methodCache[-101114578] = method
                        }
                        // The reflected method must return a boxed Char, or the cast throws
                        // ClassCastException.
                        newRight = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps thrown exceptions in InvocationTargetException.
                        // Rethrowing the cause lets callers see the original exception.
                        throw e.cause ?: e
                    }
                    // block[1] must be updated before the second half reads newRight, because each
                    // half depends on the other's fresh output.
                    block[1] = newRight
                    val currentLeft = block[0]
                    val mixed2 = (newRight.code + sum) xor
                            ((newRight.code shl 4) + (secondAddKey.code.toLong() xor 0x9ed78108e16b784dUL.toLong()).toInt().toChar().code)
                    val shifted2 = newRight.code ushr 5
                    val mixKey2 = secondMixKey
                    val newLeft: Char
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = mixKey2.code
                        args[2] = shifted2
                        args[1] = mixed2
                        args[0] = currentLeft.code
                        // Same cache key as above, so this is normally already filled by the first
                        // half of the round.
                        var method = ReflectionHelper.methodCache[-101114578]
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val holder = ReflectionHelper.loadClass(
                                (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 19,
                                ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 54227).toChar(),
                                2076 - Gravity.getAbsoluteGravity(0, 0)
                            ) as Class<*>
                            val base: Byte = 0
                            val count: Byte = base
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(base.toShort(), count.toInt(), count.toShort(), nameOut)
                            val methodName = nameOut[0] as String
                            val intType = Integer.TYPE
                            method = holder.getMethod(methodName, intType, intType, intType, intType)
                            ReflectionHelper.methodCache[-101114578] = method
                        }
                        newLeft = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    // The sum changes only after both halves have run, so both use the same value
                    // within a round.
                    sum -= 40503
                    round++
                }
                // Output goes to the current index, before the reflective call below moves state
                // forward.
                val written = state.index
                decoded[written] = block[0]
                decoded[written + 1] = block[1]
                try {
                    // The outer loop ends only when state.index reaches chars.size, and within
                    // this code only this call can change it.
                    val args = arrayOf<Any?>(state, state)
                    var method = ReflectionHelper.methodCache[1321191496]
                    if (method == null) {
                        val holder = ReflectionHelper.loadClass(
                            TextUtils.getOffsetAfter("", 0) + 19,
                            (TextUtils.indexOf("", '0', 0) + 63287).toChar(),
                            TextUtils.lastIndexOf("", '0', 0, 0) + 2137
                        ) as Class<*>
                        val base: Byte = 1
                        val count: Byte = (base - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(base.toShort(), count.toInt(), count.toShort(), nameOut)
                        method = holder.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionHelper.methodCache[1321191496] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Derived from decryptCheck, which the round loop has just set to (decryptCounter
                // + 79) mod 128.
                decryptCounter = (decryptCheck + 95) % 128
            }
            // An empty result short-circuits to an empty string. Otherwise only the first length
            // chars are kept, and a length larger than the input throws
            // StringIndexOutOfBoundsException.
            out[0] = if (decoded.isEmpty()) "" else String(decoded, 0, length)
        }

        // Builds a method name from running differences over methodNameBytes
        private fun decodeName(base: Short, count: Int, offset: Short, out: Array<Any?>) {
            // Table reads start at offset * 4 + 4 and advance one byte per output byte.
            var source = offset * 4 + 4
            val bytes = methodNameBytes
            // The first output byte is 100 - 2 * base, truncated to a byte.
            var current = 100 - base * 2
            // The output holds count * 3 + 1 bytes. When count is 0, it holds a single byte and
            // the table is never read.
            val last = count * 3
            val decoded = ByteArray(last + 1)
            run decode@{
                var step: Int
                var written: Int
                // With no table, the first step subtracts last itself. Any count above zero then
                // reaches the non-null assertion and throws.
                if (bytes == null) {
                    step = last
                    written = 0
                } else {
                    val index = 0
                    decoded[index] = current.toByte()
                    written = index + 1
                    if (index == last) {
                        return@decode
                    }
                    step = bytes[source].toInt()
                }
                while (true) {
                    // Each byte equals the previous one minus the current table entry. For
                    // example, 100 followed by a step of 3 gives 97.
                    current += -step
                    source++
                    val index = written
                    decoded[index] = current.toByte()
                    written = index + 1
                    if (index == last) {
                        break
                    }
                    step = bytes!![source].toInt()
                }
            }
            // ISO-8859-1 maps each byte to one char, so the string length equals the byte count.
            out[0] = String(decoded, Charsets.ISO_8859_1)
        }
    }
}
