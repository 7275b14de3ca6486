/*
 * A serializable value holds three status strings and gives them equality, hashing and a text
 * form. equals and hashCode work on the three fields, and both also update the shared companion
 * counters index and phaseState. toString puts four runtime-decoded text pieces between the
 * fields. decode builds those pieces by calling two methods that are loaded by reflection once,
 * cached in ReflectionCache.methods and named through methodName. All of this companion state is
 * mutable and shared by every instance.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.protection.strings.DecodeState
import com.protection.strings.cache.ReflectionCache
import java.io.Serializable
import java.lang.reflect.Method

/**
 * The three fields are the only state that equals compares and hashCode mixes.
 */
data class ResponseHeader(
    val statusCode: String,
    val statusMessage: String,
    val subStatusCode: String,
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            index = (phaseState + 61) % 128
            if (index % 2 == 0) {
                return true
            }
            throw NullPointerException()
        }
        // Here the result is the parity of (index + 25) % 128; with index 0 that is 25, which is
        // odd, so the result is false.
        if (other !is ResponseHeader) {
            phaseState = (index + 25) % 128
            return phaseState % 2 == 0
        }

        // The fields are checked in declaration order, and the first mismatch ends the comparison.
        if (statusCode != other.statusCode) {
            return false
        }

        // A differing statusMessage gives the parity of (index + 9) % 128; with index 0 that is 9,
        // so the result is false.
        if (statusMessage != other.statusMessage) {
            phaseState = (index + 9) % 128
            return phaseState % 2 == 0
        }

        if (subStatusCode != other.subStatusCode) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        index = (phaseState + 33) % 128
        // This is a 31-multiplier polynomial hash: each step computes 31 times the running value
        // plus the next field's hash, and Int overflow simply wraps.
        var result = statusCode.hashCode()
        result = 31 * result + statusMessage.hashCode()
        result = 31 * result + subStatusCode.hashCode()
        phaseState = (index + 55) % 128
        return result
    }

    override fun toString(): String {
        val statusCode = this.statusCode
        val statusMessage = this.statusMessage
        val subStatusCode = this.subStatusCode
        // The capacity of 107 is only an initial size, and the builder grows if the fields are
        // longer.
        val builder = StringBuilder(107)
        // Searching empty text with TextUtils.indexOf finds nothing and returns -1, so this key is
        // 27179.
        val firstKey = 27178 - TextUtils.indexOf("", '0', 0)
        val first = arrayOfNulls<Any>(1)
        // decode writes its result into the single slot of the array, and intern then pools that
        // piece.
        decode("", firstKey, first)
        val withStatusCode = builder.append((first[0] as String).intern()).append(statusCode)
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        // The sign of the fraction is mapped to -1, 0 or 1 and subtracted from the base.
        val secondKey = 31657 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
        val second = arrayOfNulls<Any>(1)
        decode("", secondKey, second)
        val withStatusMessage = withStatusCode.append((second[0] as String).intern()).append(statusMessage)
        val thirdKey = TextUtils.indexOf("", '0', 0, 0) + 41928
        val third = arrayOfNulls<Any>(1)
        decode("", thirdKey, third)
        val withSubStatusCode = withStatusMessage.append((third[0] as String).intern()).append(subStatusCode)
        // Shifting right by 16 discards the low bits, so the key changes only when the fling
        // velocity is at least 65536.
        val fourthKey = 50047 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
        val fourth = arrayOfNulls<Any>(1)
        decode("", fourthKey, fourth)
        val result = withSubStatusCode.append((fourth[0] as String).intern()).toString()
        phaseState = (index + 67) % 128
        return result
    }

    companion object {
        private val nameBytes: ByteArray? = byteArrayOf()
        private val nameBase = 224
        private var decodeRound = 0
        private var decodeStep = 1
        private var index = 0
        private var phaseState = 1
        /**
         * Mixed with a fixed XOR mask inside decode to unscramble each value.
         */
        private var decodeSeed = -3417714457111709887L

        // Builds a reflective method name from nameBytes and stores it in out[0].
        private fun methodName(count: Byte, offset: Byte, start: Byte, out: Array<Any?>) {
            // Each output byte is the previous byte minus the next delta from nameBytes, and count
            // * 3 + 1 bytes are written. With count 0, one byte equal to 107 - offset is written
            // and nameBytes is never read.
            var value = 107 - offset
            val source = nameBytes
            val last = count * 3
            var position = 4 - start * 2
            val result = ByteArray(last + 1)
            var written: Int
            if (source == null) {
                val next = position + 1
                value = last - position
                position = next
                written = 0
            } else {
                written = 0
            }
            while (true) {
                result[written] = value.toByte()
                if (written == last) {
                    // ISO-8859-1 maps each byte to exactly one char.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                // The source is read only after at least one byte has been written and more are
                // still needed.
                val delta = source!![position]
                written++
                position++
                value -= delta
            }
        }

        // Decodes an encoded string literal with the given key and stores it in out[0].
        private fun decode(encoded: String, key: Int, out: Array<Any?>) {
            // These counters are shared by all callers, so concurrent decodes interleave their
            // updates.
            decodeStep = (decodeRound + 61) % 128
            val chars = encoded.toCharArray()
            decodeStep = (decodeRound + 107) % 128
            val state = DecodeState()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            state.position = 0
            decodeRound = (decodeStep + 113) % 128
            try {
                // First pass: the cached transform method turns each char code, together with
                // state, into a Long, and the advance method moves state.position. The loop ends
                // only if advance moves the position forward.
                while (state.position < chars.size) {
                    val position = state.position
                    val methods = ReflectionCache.methods
                    var transform = methods[157163298]
                    // The lookup is lazy: the first call loads the class and method and stores
                    // them under a fixed key, and later calls reuse the cached entry.
                    if (transform == null) {
                        val type = ReflectionCache.loadClass(
                            AndroidCharacter.getMirror('0').code - 28,
                            956 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                            TextUtils.indexOf("", "", 0).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 1, 0, name)
                        transform = type.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        methods.put(157163298, transform)
                    }
                    val encodedValue = (transform as Method).invoke(null, chars[position].code, state, state) as Long
                    // XOR with the seed combined with the mask gives the final value for this
                    // position.
                    values[position] = encodedValue xor (decodeSeed xor 0xef7e876c88216703UL.toLong())

                    var advance = methods[-1111278416]
                    if (advance == null) {
                        val type = ReflectionCache.loadClass(
                            Color.argb(0, 0, 0, 0) + 19,
                            ExpandableListView.getPackedPositionChild(0L) + 419,
                            (41032 - Color.blue(0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 0, name)
                        advance = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        methods.put(-1111278416, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                }

                // Second pass: the low 16 bits of each value become a char, walking forward with
                // the same advance method.
                val decoded = CharArray(length)
                state.position = 0
                while (state.position < chars.size) {
                    val position = state.position
                    decoded[position] = values[position].toInt().toChar()
                    val methods = ReflectionCache.methods
                    var advance = methods[-1111278416]
                    if (advance == null) {
                        val type = ReflectionCache.loadClass(
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 19,
                            418 - ExpandableListView.getPackedPositionGroup(0L),
                            (41032 - TextUtils.getOffsetBefore("", 0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 0, name)
                        advance = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        methods.put(-1111278416, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                }
                out[0] = String(decoded)
            } catch (failure: Throwable) {
                // Reflective invoke wraps failures in InvocationTargetException, so the cause is
                // rethrown to surface the underlying error.
                throw failure.cause ?: failure
            }
        }
    }
}
