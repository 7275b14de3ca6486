/*
 * Formats dates with a pattern produced by `decode` from encoded text, and builds strings for
 * reflective method lookups through `decodeName`. `decode` works on the text two chars at a time.
 * Each pair goes through 16 rounds in which one half is mixed with the other half, a running sum
 * and a key char, and the mixing itself is done by a method found through `ReflectionCache` and
 * kept in its method cache. The `init` block must run `initTables` before anything calls
 * `decodeName`, because the lookup names are read from `decodeTable`. The four key chars set there
 * feed every round.
 */
package com.selbevia.origo.connectivity

import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.e.c.ByteCursor
import com.e.c.b.ReflectionCache
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date

object LogRouter {

    /**
     * Step counters for the formatting and decoding paths, always kept reduced mod 128.
     */
    private var stateA: Int = 0
    private var stateB: Int = 0
    private var stateC: Int = 0
    private var stateD: Int = 0
    private var seedValue: Int = 0
    /**
     * Byte table that `decodeName` walks, subtracting one entry per output byte after the first;
     * `initTables` sets it.
     */
    private var decodeTable: ByteArray? = null

    /**
     * Round key material: C and D feed the right-half step, A and B the left-half step.
     */
    private var keyCharA: Char = '\u0000'
    private var keyCharB: Char = '\u0000'
    private var keyCharC: Char = '\u0000'
    private var keyCharD: Char = '\u0000'

    /**
     * `initTables` runs first so `decodeTable` is non-null before any `decodeName` call reaches
     * its table branch.
     */
    init {
        initTables()
        stateA = 0
        stateB = 1
        stateC = 0
        stateD = 1
        keyCharA = 0x89BB.toChar()
        keyCharB = 0x7272.toChar()
        keyCharC = 0x4D8B.toChar()
        keyCharD = 0x2287.toChar()
    }

    @JvmStatic
    fun format2(date: Date): String {
        // The requested pattern length is 18 plus the touch slop shifted right by 8, so it stays
        // 18 for any slop below 256.
        var i = 18 + (ViewConfiguration.getTouchSlop() shr 8)
        val out = arrayOfNulls<Any>(1)
        decode("", i, out)
        // Interning gives every call with the same decoded pattern one shared string instance.
        val pattern = (out[0] as String).intern()
        val format: String = SimpleDateFormat(pattern).format(date)
        i = 27 + stateC
        stateD = i % 128
        if (i % 2 == 0) {
            throw NullPointerException()
        }
        return format
    }

    // Decodes two chars at a time through 16 mixing rounds whose steps are looked up reflectively.
    private fun decode(encoded: String?, length: Int, out: Array<Any?>) {
        val chars: CharArray?
        if (encoded != null) {
            val n = stateB + 87
            stateA = n % 128
            chars = encoded.toCharArray()
            if (n % 2 != 0) {
                val trap = 61 / 0
            }
        } else {
            chars = null
        }
        val cursor = ByteCursor()
        // A null input fails here on `!!`, so callers must always pass a string.
        val decoded = CharArray(chars!!.size)
        cursor.index = 0
        val pair = CharArray(2)
        // Each step reads indices pos and pos + 1, so the input is expected to hold an even number
        // of chars.
        while (cursor.index < chars.size) {
            val pos = cursor.index
            pair[0] = chars[pos]
            pair[1] = chars[pos + 1]
            // `sum` starts at 58224 and drops by 40503 after each round, so round 0 uses 58224 and
            // round 1 uses 17721.
            var sum = 58224
            for (round in 0 until 16) {
                val cache = ReflectionCache.methodCache
                val left = pair[0].code
                val mixedRight: Char
                try {
                    // The right half is mixed with the right half, (left + sum) xor ((left shl 4)
                    // + a value derived from `keyCharC`), left ushr 5 and `keyCharD`; the returned
                    // char replaces the right half.
                    val args = arrayOf<Any?>(
                        pair[1].code,
                        (left + sum) xor ((left shl 4) + (keyCharC.code.toLong() xor 0xc398e6130e425e9L).toInt().toChar().code),
                        left ushr 5,
                        keyCharD.code
                    )
                    // The method is resolved only on a cache miss: its class comes from
                    // `resolveClass` with arguments computed from platform calls, and its name
                    // comes from `decodeName`; it is then stored under the same key.
                    var method = cache[157686454]
                    if (method == null) {
                        val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val maxVolume = AudioTrack.getMaxVolume()
                        val owner = ReflectionCache.resolveClass(
                            (if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1) + 19,
                            819 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                            (TextUtils.indexOf("", '0', 0) + 1).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, name)
                        method = owner.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        cache[157686454] = method
                    }
                    mixedRight = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The right half is updated before the left-half step, so that step mixes with the
                // new right value.
                pair[1] = mixedRight
                val right = mixedRight.code
                val mixedLeft: Char
                try {
                    val args = arrayOf<Any?>(
                        pair[0].code,
                        (right + sum) xor ((right shl 4) + (keyCharA.code.toLong() xor 0xc398e6130e425e9L).toInt().toChar().code),
                        right ushr 5,
                        keyCharB.code
                    )
                    // This step uses the same cache key as the right-half step, so once either
                    // step has filled the cache, both use the same method.
                    var method = cache[157686454]
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(
                            AndroidCharacter.getMirror('0').code - 29,
                            TextUtils.getOffsetAfter("", 0) + 818,
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, name)
                        method = owner.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        cache[157686454] = method
                    }
                    mixedLeft = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                pair[0] = mixedLeft
                sum -= 40503
            }
            // The mixed pair is written back at the positions it was read from, so the output
            // keeps the input's layout.
            val at = cursor.index
            decoded[at] = pair[0]
            decoded[at + 1] = pair[1]
            try {
                // Nothing else in this loop changes `cursor.index`, so moving to the next pair
                // depends on this call advancing it.
                val args = arrayOf<Any?>(cursor, cursor)
                val cache = ReflectionCache.methodCache
                var method = cache[-748603719]
                if (method == null) {
                    val minVolume = AudioTrack.getMinVolume()
                    val owner = ReflectionCache.resolveClass(
                        (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 18,
                        KeyEvent.getModifierMetaStateMask().toByte() + 565,
                        KeyEvent.normalizeMetaState(0).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, name)
                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    cache[-748603719] = method
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            stateA = (stateB + 99) % 128
        }
        // Only the first `length` chars are kept; a `length` larger than the decoded array makes
        // the `String` constructor throw.
        out[0] = String(decoded, 0, length)
    }

    /**
     * Builds a string of 1 - `second` * 3 bytes. The first byte is 121 - `third` * 4, and each
     * later byte subtracts the next table entry from the previous value. With `second` = 0, as in
     * every call in `decode`, `last` is 0, so the loop stops after one byte without reading the
     * table. For `third` = 1 that byte is 117.
     */
    private fun decodeName(first: Short, second: Short, third: Short, out: Array<Any?>) {
        val table = decodeTable
        var pos = 4 - first * 2
        val span = second * 3
        var value = 121 - third * 4
        val bytes = ByteArray(1 - span)
        val last = 0 - span
        var index: Int
        // The null-table branch starts the value at `pos` instead, and it is only reached if
        // `initTables` has not run.
        if (table == null) {
            val start = pos
            index = 0
            pos++
            value = start + -last
        } else {
            index = 0
        }
        while (true) {
            bytes[index] = value.toByte()
            if (index == last) {
                // each byte becomes one char with a zero high byte
                out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                return
            }
            index++
            val b = table!![pos]
            pos++
            value += -b
        }
    }

    private fun initTables() {
        decodeTable = byteArrayOf()
        seedValue = 110
    }
}
