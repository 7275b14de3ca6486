/*
 * Holds a Gson-mapped provisioning result, a string id and an integer status code. It exposes the
 * code through getStatusCode and defines equals, hashCode and toString over both fields. toString
 * builds its text around three strings recovered by decodeText, which reads encoded chars from
 * charTable at a given offset and passes each through reflected steps that are resolved once and
 * cached in ReflectionCache.methods. The companion's counters are shared by all instances and
 * rewritten by each member, so earlier calls decide which branch later calls take.
 */
package com.selbevia.origo.network.crypto

import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import com.google.gson.annotations.SerializedName
import com.protect.runtime.IndexHolder
import com.protect.runtime.cache.ReflectionCache

import java.lang.reflect.Method

/**
 * The SerializedName keys are the JSON field names Gson maps onto these private properties.
 */
class ProvisioningStatus(
    @SerializedName("provisioning_id")
    private val provisioningId: String,
    @SerializedName("statusCode")
    private val statusCode: Int
) {
    companion object {
        /**
         * Byte table for decodeName; initNameTable leaves it empty.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed: Int = 0

        init {
            initNameTable()
        }

        private var decodeSeed = 0
        private var decodeState = 1
        /**
         * Start at 0 and 1; getStatusCode, equals, hashCode and toString read their parity and
         * rewrite them.
         */
        private var memberSeed = 0
        private var memberState = 1
        /**
         * Source of encoded chars for decodeText, indexed from each call's offset; charKey is
         * passed unchanged to the mixing step for every char.
         */
        private var charTable: CharArray = charArrayOf()
        private var charKey: Long = 7082915029640117625L

        internal fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 225
        }

        // Decodes an embedded string through cipher steps resolved by reflection.
        private fun decodeText(length: Int, key: Char, offset: Int, out: Array<Any?>) {
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            // Neither loop increments holder.index itself, so each pass moves forward only through
            // the step invoked with the holder.
            while (holder.index < length) {
                val index = holder.index
                decodeState = (decodeSeed + 21) % 128
                // offset + index must fall inside charTable, so a call reads length consecutive
                // entries starting at offset.
                val encoded = charTable[offset + index]
                val raw = try {
                    val methods = ReflectionCache.methods
                    // On a miss the class is loaded with platform-derived arguments, the name
                    // comes from decodeName with offset, count and start all 0, and the Method is
                    // cached under this key for every later char.
                    var method = methods[-447580021]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            TextUtils.getTrimmedLength("") + 19,
                            KeyEvent.getModifierMetaStateMask().toByte() + 583,
                            (5192 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                        ) as Class<*>
                        val seed = 0.toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(seed.toInt(), seed.toInt(), seed, name)
                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        methods[-447580021] = method
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val position = holder.index.toLong()
                val mixed = try {
                    val methods = ReflectionCache.methods
                    var method = methods[-1958425585]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            15 - (ViewConfiguration.getTouchSlop() shr 8),
                            KeyEvent.getModifierMetaStateMask().toByte() + 34,
                            View.combineMeasuredStates(0, 0).toChar()
                        ) as Class<*>
                        // This lookup passes its name directly instead of building it with
                        // decodeName.
                        method = cls.getMethod(
                            "",
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        methods[-1958425585] = method
                    }
                    (method as Method).invoke(null, raw, position, charKey, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[index] = mixed
                try {
                    val methods = ReflectionCache.methods
                    var method = methods[-1371552154]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            TextUtils.indexOf("", '0', 0, 0) + 27,
                            347 - TextUtils.indexOf("", "", 0),
                            (ViewConfiguration.getJumpTapTimeout() shr 16).toChar()
                        ) as Class<*>
                        val seed = 0.toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(seed.toInt(), seed.toInt(), (seed + 1).toByte(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        methods[-1371552154] = method
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decodeState = (decodeSeed + 67) % 128
            }
            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                val index = holder.index
                // Narrowing keeps the low 16 bits, so 65601 (0x10041) becomes 65 (0x0041).
                chars[index] = values[index].toInt().toChar()
                try {
                    val methods = ReflectionCache.methods
                    // Same key as the first loop's third step, so once that loop has cached the
                    // method, this lookup normally hits the cache.
                    var method = methods[-1371552154]
                    if (method == null) {
                        val classIndex = 26 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        val maxVolume = AudioTrack.getMaxVolume()
                        val cls = ReflectionCache.loadClass(
                            classIndex,
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 346,
                            (MotionEvent.axisFromString("") + 1).toChar()
                        ) as Class<*>
                        val seed = 0.toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(seed.toInt(), seed.toInt(), (seed + 1).toByte(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        methods[-1371552154] = method
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(chars)
        }

        /**
         * Emits 1 - 2 * count bytes: the first is start * 6 + 97, and each later byte adds the
         * nameBytes entry read from index offset * 4 + 4 onward. decodeText passes count 0, so
         * only one byte is written (start 1 gives 103), and the table is not read.
         */
        private fun decodeName(offset: Int, count: Int, start: Byte, out: Array<Any?>) {
            val size = 1 - count * 2
            val table = nameBytes
            var position = offset * 4 + 4
            var value = start * 6 + 97
            val bytes = ByteArray(size)
            var index = 0
            // A null table adds position to the starting value and skips one entry before the
            // loop.
            if (table == null) {
                value = position + value
                position++
            }
            while (true) {
                bytes[index] = value.toByte()
                if (++index == size) {
                    // High byte 0: each byte becomes the char of the same unsigned value
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                val step = table!![position]
                position++
                value += step
            }
        }
    }

    /**
     * Steps memberState and throws NullPointerException when memberSeed + 15 is even; from the
     * initial memberSeed of 0 the sum is 15, so the code is returned.
     */
    fun getStatusCode(): Int {
        val seed = memberSeed
        val code = this.statusCode
        val check = seed + 15
        memberState = check % 128
        if (check % 2 == 0) {
            throw NullPointerException()
        }
        return code
    }

    /**
     * Checks identity first, then type, then provisioningId by String equality and statusCode by
     * value; the mismatch branches also step the shared counters.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProvisioningStatus) return false

        if (provisioningId != other.provisioningId) {
            var seed = memberSeed
            val check = seed + 63
            memberState = check % 128
            val result = !(check % 2 != 0)
            seed += 117
            memberState = seed % 128
            return result
        }
        // A status mismatch throws NullPointerException when memberState + 93 is odd and otherwise
        // returns false; from the initial memberState of 1 the sum is 94, so the result is false.
        if (statusCode != other.statusCode) {
            val check = memberState + 93
            memberSeed = check % 128
            if (check % 2 != 0) {
                throw NullPointerException()
            }
            return false
        }

        return true
    }

    /**
     * The parity of memberSeed + 123 selects the formula; with memberSeed 0 the sum 123 is odd,
     * giving 31 * id hash + statusCode, so an id hash of 10 and status 200 give 510.
     */
    override fun hashCode(): Int {
        val check = memberSeed + 123
        memberState = check % 128
        val result = if (check % 2 == 0) {
            provisioningId.hashCode() shl 103 ushr statusCode.hashCode()
        } else {
            provisioningId.hashCode() * 31 + statusCode.hashCode()
        }
        memberState = (memberSeed + 103) % 128
        return result
    }

    /**
     * Builds prefix + provisioningId + separator + statusCode + suffix; each piece's length, key
     * char and charTable offset come from platform calls, and each decoded string is interned.
     */
    override fun toString(): String {
        val builder = StringBuilder(77)
        val firstLength = TextUtils.indexOf("", '0', 0, 0) + 37
        val firstKey = (9105 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
        val firstOffset = android.os.Process.myTid() shr 22
        val first = arrayOfNulls<Any>(1)
        decodeText(firstLength, firstKey, firstOffset, first)
        val withId = builder.append((first[0] as String).intern()).append(provisioningId)
        val elapsed = SystemClock.elapsedRealtime()
        val secondLength = 14 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)
        val maxVolume = AudioTrack.getMaxVolume()
        val secondKey = (62324 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()
        val secondOffset = KeyEvent.getDeadChar(0, 0) + 36
        val second = arrayOfNulls<Any>(1)
        decodeText(secondLength, secondKey, secondOffset, second)
        val withStatus = withId.append((second[0] as String).intern()).append(statusCode)
        val thirdLength = TextUtils.indexOf("", "") + 1
        val uptime = SystemClock.uptimeMillis()
        val thirdKey = (47600 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)).toChar()
        val elapsedAgain = SystemClock.elapsedRealtime()
        val thirdOffset = (if (elapsedAgain < 0L) -1 else if (elapsedAgain == 0L) 0 else 1) + 48
        val third = arrayOfNulls<Any>(1)
        decodeText(thirdLength, thirdKey, thirdOffset, third)
        val text = withStatus.append((third[0] as String).intern()).toString()
        // Steps the shared counters again from memberSeed before returning, as the other members
        // do.
        val check = memberSeed + 123
        memberState = check % 128
        if (check % 2 == 0) {
            val unused = 4 / 0
        }
        return text
    }
}
