/*
 * Holds one record as an id, a label and a value, with equality and hashing over all three fields.
 * toString puts the fields between four text pieces that decodeText builds at runtime. decodeText
 * works on chars in pairs over 16 rounds. In each round, each half is replaced by a reflected step
 * that takes the other half, mixed with a running sum and shifts. A reflected call on a shared
 * ByteCursor moves the loop from pair to pair.
 */
package com.selbevia.origo.api.sds.internal

import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import com.protection.runtime.ByteCursor
import com.protection.runtime.reflect.ReflectionCache
import java.lang.reflect.Method

class OrigoSdsEntity(val recordId: Long, val label: String, val value: String) {

    /**
     * Compares fields in declaration order and stops at the first difference; label and value are
     * compared by content through String equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is OrigoSdsEntity) {
            return false
        }
        if (recordId != other.recordId) {
            return false
        }
        if (label != other.label) {
            return false
        }
        if (value != other.value) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Combines the same three fields that equals checks, so equal entities hash alike; for
        // example, recordId 1 with empty label and value gives (1*31+0)*31+0 = 961.
        return (recordId.hashCode() * 31 + label.hashCode()) * 31 + value.hashCode()
    }

    override fun toString(): String {
        // 97 is only a starting capacity; the builder grows if the text is longer.
        val builder = StringBuilder(97)
        val part1 = arrayOfNulls<Any>(1)
        // Each piece is decoded into a one-slot array, the second argument being how many decoded
        // chars to keep, then interned and followed by its property.
        decodeText("", 24 - (ViewConfiguration.getKeyRepeatDelay() shr 16), part1)
        builder.append((part1[0] as String).intern()).append(recordId)
        val part2 = arrayOfNulls<Any>(1)
        decodeText("", 9 - TextUtils.lastIndexOf("", '0', 0, 0), part2)
        builder.append((part2[0] as String).intern()).append(label)
        val part3 = arrayOfNulls<Any>(1)
        decodeText("", 10 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), part3)
        builder.append((part3[0] as String).intern()).append(value)
        val part4 = arrayOfNulls<Any>(1)
        decodeText("", TextUtils.getOffsetBefore("", 0) + 1, part4)
        // A fourth piece after value ends the text.
        return builder.append((part4[0] as String).intern()).toString()
    }

    private companion object {
        // Byte table used to decode reflective method names
        private val byteTable: ByteArray? = byteArrayOf()

        // Round keys of the text decoder
        private val secondShiftKey = '\u8faa'
        private val secondMixKey = '\u8ea7'
        private val firstShiftKey = '\uf1b8'
        private val firstMixKey = '\uf5d0'

        // Decodes an obfuscated text in 16 rounds per char pair, resolving each round step by reflection
        private fun decodeText(text: String, length: Int, out: Array<Any?>) {
            // Chars are read two at a time, so input of odd length makes the read of the second
            // char throw ArrayIndexOutOfBoundsException.
            val chars = text.toCharArray()
            val cursor = ByteCursor()
            val result = CharArray(chars.size)
            cursor.index = 0
            val pair = CharArray(2)
            while (cursor.index < chars.size) {
                var position = cursor.index
                pair[0] = chars[position]
                position++
                pair[1] = chars[position]
                // The sum starts at 58224 and drops by 40503 each round, 648048 in total over the
                // 16 rounds.
                var sum = 58224
                for (round in 0 until 16) {
                    val second = pair[1]
                    val first = pair[0].code
                    // The shift key's code is XORed with a 64-bit literal and cut to its low 16
                    // bits, so the added term is always in 0..65535.
                    val firstMix = (first + sum) xor
                        ((first shl 4) + (firstShiftKey.code.toLong() xor 0xc398e6130e425e9L).toInt().toChar().code)
                    val cache = ReflectionCache.methodCache
                    val newSecond = try {
                        var method = cache[157686454]
                        if (method == null) {
                            val start = 19 - TextUtils.getOffsetAfter("", 0)
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val owner = ReflectionCache.loadClass(
                                start,
                                819 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                View.resolveSize(0, 0).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 1, name)
                            val intType = Int::class.javaPrimitiveType
                            method = owner.getMethod(name[0] as String, intType, intType, intType, intType)
                            cache[157686454] = method
                        }
                        (method as Method).invoke(null, second.code, firstMix, first ushr 5, firstMixKey.code) as Char
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    // The new second char feeds the first half's update in this same round, so the
                    // two updates can't be swapped.
                    pair[1] = newSecond
                    val firstChar = pair[0]
                    val secondMix = (newSecond.code + sum) xor
                        ((newSecond.code shl 4) + (secondShiftKey.code.toLong() xor 0xc398e6130e425e9L).toInt().toChar().code)
                    val newFirst = try {
                        // Same cache key as the first half-round, so this lookup code runs only if
                        // that entry is missing.
                        var method = cache[157686454]
                        if (method == null) {
                            val start = View.resolveSizeAndState(0, 0, 0) + 19
                            val maxVolume = AudioTrack.getMaxVolume()
                            val owner = ReflectionCache.loadClass(
                                start,
                                (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 817,
                                TextUtils.getTrimmedLength("").toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 1, name)
                            val intType = Int::class.javaPrimitiveType
                            method = owner.getMethod(name[0] as String, intType, intType, intType, intType)
                            cache[157686454] = method
                        }
                        (method as Method).invoke(null, firstChar.code, secondMix, newSecond.code ushr 5, secondMixKey.code) as Char
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    pair[0] = newFirst
                    sum -= 40503
                }
                val target = cursor.index
                // Each finished pair is written back at the positions it was read from.
                result[target] = pair[0]
                result[target + 1] = pair[1]
                // The loop has no increment of its own, so it relies on this call changing
                // cursor.index.
                try {
                    val cache = ReflectionCache.methodCache
                    var method = cache[-748603719]
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val start = 18 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                        val end = 564 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val owner = ReflectionCache.loadClass(
                            start,
                            end,
                            (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[-748603719] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            // Only the first length chars are kept; a length larger than the input makes the
            // String constructor throw.
            out[0] = String(result, 0, length)
        }

        // Decodes a method name from the byte table
        private fun decodeName(sizeCode: Byte, startCode: Int, seedCode: Short, out: Array<Any?>) {
            // seedCode sets the first byte, startCode sets the table position, and sizeCode sets
            // the output length as 1 - 4*sizeCode. Every call in this class passes sizeCode 0, so
            // one byte is written and the loop returns before it reads the table.
            var value = 121 - seedCode * 4
            var position = 3 - startCode * 4
            val table = byteTable
            val scaled = sizeCode * 4
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            if (table == null) {
                // With sizeCode 0, last is 0, so this adds nothing; larger sizes shift the start
                // value by -last.
                value += -last
            }
            var index = 0
            while (true) {
                position++
                bytes[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    // Each byte becomes the char of its unsigned value
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                // Each later byte is the previous value minus the table byte at the position just
                // advanced to.
                value += -table!![position]
                index = next
            }
        }
    }
}
