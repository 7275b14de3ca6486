/*
 * Supplies the device manufacturer as a no-argument function. invoke advances two counters and
 * calls getManufacturer, which returns Build.MANUFACTURER. Only when that field is null does
 * getManufacturer build a replacement string through decode. decode gets a length and a first
 * character from static methods looked up by reflection through ReflectionCache, then extends the
 * string one character at a time by walking byteTable or shortTable backwards. decodeLiteral
 * produces the method names used for those lookups, and the init block must set the keys, tables
 * and seed before any of this runs.
 */
package com.selbevia.origo.analytics.sync

import android.graphics.PointF
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import com.guard.strings.DecodeState3
import com.guard.strings.lookup.ReflectionCache
import java.lang.reflect.Method

private object ManufacturerName : () -> String {

    // Mask applied to table entries and keys.
    private const val XOR_MASK = -0x5d12f06fa1f38997L

    /**
     * All three keys are fixed by initKeys. keyA, keyB and keyC are each passed unmasked to a
     * reflective call, and keyA and keyB are also unmasked with XOR_MASK where they offset table
     * reads or lengths.
     */
    private var keyA = 0
    private var keyB = 0
    private var keyC = 0
    /**
     * byteTable is checked first; shortTable is read only when byteTable is null.
     */
    private var byteTable: ByteArray? = null
    private var shortTable: ShortArray? = null
    /**
     * byteSeed holds the per-step deltas that decodeLiteral subtracts after the first byte.
     */
    private var byteSeed: ByteArray? = null
    private var seedValue = 0
    /**
     * indexA/indexB and invokeIndex/invokeTurn are counters kept modulo 128, each updated from the
     * other counter of its pair plus a constant; in several places the parity of the intermediate
     * sum decides whether execution continues or throws NullPointerException.
     */
    private var indexA = 0
    private var indexB = 0
    private var invokeIndex = 0
    private var invokeTurn = 0

    /**
     * initSeeds and initKeys run here, before any invoke, so decode and decodeLiteral always see
     * their values; invokeTurn ends at (0 + 107) % 128 = 107.
     */
    init {
        initSeeds()
        indexA = 0
        indexB = 1
        invokeIndex = 0
        invokeTurn = 1
        initKeys()
        invokeTurn = (invokeIndex + 107) % 128
    }

    private fun initKeys() {
        keyA = 1261152041
        keyB = 1577875024
        keyC = 422063473
        byteTable = ByteArray(0)
    }

    private fun getManufacturer(): String {
        // On the first invoke, invokeIndex is 120, so step is 139, invokeTurn becomes 11, and the
        // odd step lets execution reach the read below.
        val step = invokeIndex + 19
        invokeTurn = step % 128
        if (step % 2 == 0) {
            Build.MANUFACTURER
            throw NullPointerException()
        }
        val manufacturer: String? = Build.MANUFACTURER
        // The six decode arguments are computed from platform calls and passed through unchanged,
        // and the decoded string is interned.
        if (manufacturer == null) {
            val addend = (ViewConfiguration.getScrollBarSize() shr 8).toShort()
            val xorKey = (TextUtils.indexOf("", '0') + 1).toByte()
            val seed = -1193564868 - TextUtils.lastIndexOf("", '0', 0, 0)
            val lengthKey = (ViewConfiguration.getWindowTouchSlop() shr 8) - 50
            val length = PointF.length(0.0f, 0.0f)
            val tableIndex = -354931008 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
            val out = arrayOfNulls<Any>(1)
            decode(addend, xorKey, seed, lengthKey, tableIndex, out)
            return (out[0] as String).intern()
        }
        // Continuing the trace, endStep is 11 + 87 = 98, so invokeIndex becomes 98 and the even
        // value returns the field.
        val endStep = invokeTurn + 87
        invokeIndex = endStep % 128
        if (endStep % 2 != 0) {
            throw NullPointerException()
        }
        return manufacturer
    }

    // Reflective targets are resolved once and cached by id; failures surface their cause.
    private fun decode(
        addend: Short,
        xorKey: Byte,
        seed: Int,
        lengthKey: Int,
        tableIndex: Int,
        out: Array<Any?>
    ) {
        // state carries the read position, step count, and current and previous characters across
        // the reflective call and the loop; builder collects the output.
        val state = DecodeState3()
        val builder = StringBuilder()
        val lengthSeed = keyB
        // The method cached under -529135782 takes lengthKey and keyB and returns the output
        // length; -1 means the length must be read from a table instead.
        var length = try {
            val cache = ReflectionCache.cache
            var method = cache[-529135782]
            if (method == null) {
                val complexToFloat = TypedValue.complexToFloat(0)
                val type = ReflectionCache.resolveClass(
                    (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 20,
                    (Process.myPid() shr 22) + 1016,
                    ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 14777).toChar()
                ) as Class<*>
                val nameOut = arrayOfNulls<Any>(1)
                // decodeLiteral supplies the name of a static method taking two ints; it must be
                // static because invoke is called with a null receiver.
                decodeLiteral(0, 0, 6, nameOut)
                method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                cache[-529135782] = method
            }
            (method as Method).invoke(null, lengthKey, lengthSeed) as Int
        } catch (t: Throwable) {
            throw t.cause ?: t
        }
        val lookupFlag: Int
        // A length of -1 sets lookupFlag, which selects the table path and later adds one to the
        // starting read position.
        if (length == -1) {
            indexA = (indexB + 103) % 128
            lookupFlag = 1
        } else {
            lookupFlag = 0
        }
        if (lookupFlag != 0) {
            val step = indexA + 109
            indexB = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            var table = byteTable
            if (table != null) {
                val size = table.size
                val copy = ByteArray(size)
                for (position in 0 until size) {
                    val value = table[position]
                    val converted = try {
                        val cache = ReflectionCache.cache
                        var method = cache[-447043783]
                        if (method == null) {
                            val type = ReflectionCache.resolveClass(
                                (ViewConfiguration.getPressedStateDuration() shr 16) + 19,
                                TextUtils.lastIndexOf("", '0', 0, 0) + 583,
                                ((ViewConfiguration.getEdgeSlop() shr 16) + 5193).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeLiteral(0, 0, 1, nameOut)
                            method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            cache[-447043783] = method
                        }
                        (method as Method).invoke(null, value.toInt()) as Byte
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    copy[position] = converted
                }
                table = copy
            }
            if (table != null) {
                val source = byteTable
                val keyAValue = keyA
                // The same cached method maps tableIndex and keyA to an index into byteTable. That
                // entry, unmasked and added to unmasked keyB, is truncated to a byte and becomes
                // the length.
                val index = try {
                    val cache = ReflectionCache.cache
                    var method = cache[-529135782]
                    if (method == null) {
                        val classId = View.MeasureSpec.getSize(0) + 20
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val type = ReflectionCache.resolveClass(
                            classId,
                            (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 1015,
                            (14777 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeLiteral(0, 0, 6, nameOut)
                        method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        cache[-529135782] = method
                    }
                    (method as Method).invoke(null, tableIndex, keyAValue) as Int
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                length = ((source!![index].toLong() xor XOR_MASK).toInt().toByte()
                        + (keyB.toLong() xor XOR_MASK).toInt()).toByte().toInt()
            } else {
                // Without a byte table, the length comes from shortTable at tableIndex offset by
                // unmasked keyA, truncated to 16 bits after unmasked keyB is added.
                length = ((shortTable!![tableIndex + (keyA.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK).toInt().toShort()
                        + (keyB.toLong() xor XOR_MASK).toInt()).toShort().toInt()
            }
        }
        // A zero or negative length skips all decoding, so out[0] receives an empty string.
        if (length > 0) {
            // pos starts at the highest entry of the run, which is tableIndex plus length minus
            // two, offset by unmasked keyA and by lookupFlag; the loop then reads downwards.
            state.pos = tableIndex + length - 2 + (keyA.toLong() xor XOR_MASK).toInt() + lookupFlag
            val keyCValue = keyC
            // The method cached under -532590579 receives state, seed, keyC and builder. It must
            // leave the first character in state.current and return the builder, because its
            // result is cast to StringBuilder and appended to.
            val target = try {
                val cache = ReflectionCache.cache
                var method = cache[-532590579]
                if (method == null) {
                    val type = ReflectionCache.resolveClass(
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 20,
                        TextUtils.getCapsMode("", 0, 0) + 956,
                        View.getDefaultSize(0, 0).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeLiteral(0, 0, 0, nameOut)
                    method = type.getMethod(
                        nameOut[0] as String,
                        Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java
                    )
                    cache[-532590579] = method
                }
                (method as Method).invoke(null, state, seed, keyCValue, builder)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            (target as StringBuilder).append(state.current)
            state.last = state.current
            var table = byteTable
            if (table != null) {
                val size = table.size
                val copy = ByteArray(size)
                for (position in 0 until size) {
                    copy[position] = (table[position].toLong() xor XOR_MASK).toInt().toByte()
                }
                table = copy
            }
            // hasTable picks byte or short entries for every step of the loop.
            val hasTable = if (table != null) 1 else 0
            state.step = 1
            indexA = (indexB + 91) % 128
            // The loop adds length - 1 characters after the first; length 4 gives steps 1, 2 and
            // 3. Each character is the previous character's code plus the unmasked entry added to
            // addend, truncated and xored with xorKey, so a wrong entry shifts every later
            // character.
            while (state.step < length) {
                if (hasTable != 0) {
                    indexA = (indexB + 33) % 128
                    val value = (byteTable!![state.pos--].toLong() xor XOR_MASK).toInt().toByte()
                    state.current = (state.last.code + ((value + addend).toByte().toInt() xor xorKey.toInt())).toChar()
                } else {
                    val value = (shortTable!![state.pos--].toLong() xor XOR_MASK).toInt().toShort()
                    state.current = (state.last.code + ((value + addend).toShort().toInt() xor xorKey.toInt())).toChar()
                }
                builder.append(state.current)
                state.last = state.current
                state.step++
            }
        }
        // out[0] is the only result channel: callers pass a one-element array and cast its
        // element.
        out[0] = builder.toString()
    }

    // Builds a short method name from the seed bytes.
    private fun decodeLiteral(s: Short, limit: Short, start: Short, out: Array<Any?>) {
        // Every call here passes limit 0, so size is 1: only result[0], equal to 116 - start, is
        // written, and the early return skips the loop.
        var value = 116 - start
        var position = s * 4 + 4
        val size = 1 - limit * 3
        val seed = byteSeed
        val result = ByteArray(size)
        run fill@{
            var delta: Int
            var count: Int
            // A null seed starts with count 0 and delta equal to size, so the loop writes every
            // byte itself.
            if (seed == null) {
                delta = size
                count = 0
            } else {
                count = 1
                result[0] = value.toByte()
                if (count == size) {
                    return@fill
                }
                delta = seed[position].toInt()
            }
            // Each further byte is the previous value minus the seed delta read at position, and
            // position moves forward one entry per byte.
            while (true) {
                position++
                value += -delta
                result[count++] = value.toByte()
                if (count == size) {
                    break
                }
                delta = seed!![position].toInt()
            }
        }
        // The String(byte[], int hibyte) constructor with hibyte 0 maps each byte to one char
        // whose high byte is zero.
        out[0] = java.lang.String(result, 0).toString()
    }

    private fun initSeeds() {
        byteSeed = ByteArray(0)
        seedValue = 212
    }

    override fun invoke(): String {
        // On the first call this gives (107 + 13) % 128 = 120, which starts the trace followed in
        // getManufacturer.
        invokeIndex = (invokeTurn + 13) % 128
        val manufacturer = getManufacturer()
        // Finishing the trace, step is 98 + 67 = 165, invokeTurn becomes 37, and the odd value
        // returns the manufacturer.
        val step = invokeIndex + 67
        invokeTurn = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return manufacturer
    }
}
