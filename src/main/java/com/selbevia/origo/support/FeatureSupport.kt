/*
 * Answers whether the device has a platform feature by asking PackageManager.hasSystemFeature,
 * with the feature name built at runtime by decode. Decode shifts each character by a seed, maps
 * it through a method found once by reflection and cached by id, and can then rotate and reverse
 * the result. The object keeps shared counters that every call steps modulo 128, and their parity
 * decides whether a call returns or throws. Init must fill the table and key before any decode
 * runs, because decode reads the key and decodeLiteral reads the table.
 */
package com.selbevia.origo.support

import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.guard.strings.DecodeState4
import com.guard.strings.lookup.ReflectionCache
import java.lang.reflect.Method

object FeatureSupport {

    /**
     * Passed with every shifted character to the cached mapping method in decode; initKey sets it
     * once.
     */
    private var key = 0
    /**
     * Bytes that decodeLiteral subtracts from its running value after the first byte; initTables
     * sets an empty array, so it is not null.
     */
    private var table: ByteArray? = null
    private var base = 0
    /**
     * Stepped modulo 128 inside decode; the parity of decodeIndex at the end of decode picks
     * between throwing and writing the result.
     */
    private var decodeIndex = 0
    private var decodeTurn = 0
    /**
     * Stepped by init and the two public checks; checkTurn is written only in init.
     */
    private var checkIndex = 0
    private var checkTurn = 0

    /**
     * With checkIndex 0, step is 117, which is odd, so init does not throw and checkTurn becomes
     * 117.
     */
    init {
        initTables()
        decodeIndex = 0
        decodeTurn = 1
        checkIndex = 0
        checkTurn = 1
        initKey()
        val step = checkIndex + 117
        checkTurn = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
    }

    @JvmStatic
    fun hasDeviceFeature(context: Context): Boolean {
        checkIndex = (checkTurn + 107) % 128
        val packageManager = context.packageManager
        // MeasureSpec.makeMeasureSpec(0, 0) is 0, so length is 26; shift is 5 plus the sign of the
        // elapsed CPU time.
        val length = 26 - View.MeasureSpec.makeMeasureSpec(0, 0)
        val elapsedCpuTime = Process.getElapsedCpuTime()
        val shift = (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 5
        val offset = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 189
        val out = arrayOfNulls<Any>(1)
        decode(length, shift, false, offset, "", out)
        val hasFeature = packageManager.hasSystemFeature((out[0] as String).intern())
        // With checkTurn 117 from init, step is 132, which is even, so the check returns its
        // answer.
        val step = checkTurn + 15
        checkIndex = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return hasFeature
    }

    @JvmStatic
    fun hasDeviceFeatureAlt(context: Context): Boolean {
        // With checkTurn 117, step is 214, which is even, so the else branch builds the name.
        val step = checkTurn + 97
        checkIndex = step % 128
        val packageManager: PackageManager
        val name: Any?
        if (step % 2 != 0) {
            packageManager = context.packageManager
            val length = 28 - View.MeasureSpec.getMode(0)
            val shift = 66 ushr (ViewConfiguration.getWindowTouchSlop() ushr 103)
            val uptimeMillis = SystemClock.uptimeMillis()
            val offset = 22990 ushr (if (uptimeMillis < 1L) -1 else if (uptimeMillis == 1L) 0 else 1)
            val out = arrayOfNulls<Any>(1)
            decode(length, shift, true, offset, "", out)
            name = out[0]
        } else {
            packageManager = context.packageManager
            val length = View.MeasureSpec.getMode(0) + 20
            val shift = (ViewConfiguration.getWindowTouchSlop() shr 8) + 12
            val uptimeMillis = SystemClock.uptimeMillis()
            val offset = (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 185
            val out = arrayOfNulls<Any>(1)
            decode(length, shift, false, offset, "", out)
            name = out[0]
        }
        val hasFeature = packageManager.hasSystemFeature((name as String).intern())
        // With checkTurn 117, endStep is 156, which is even, so the answer is returned.
        val endStep = checkTurn + 39
        checkIndex = endStep % 128
        if (endStep % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return hasFeature
    }

    private fun initKey() {
        key = 933433450
    }

    // Shifts every character by the seed, maps it through a cached reflective call,
    // then optionally rotates by head and reverses the result.
    private fun decode(width: Int, head: Int, reverse: Boolean, seed: Int, encoded: String?, out: Array<Any?>) {
        // A null or empty input sets out[0] and returns before any counter or reflective call
        // runs.
        if (encoded.isNullOrEmpty()) { out[0] = ""; return }
        val chars: CharArray?
        if (encoded != null) {
            val step = decodeIndex + 35
            decodeTurn = step % 128
            if (step % 2 == 0) {
                chars = encoded.toCharArray()
                throw ArithmeticException("/ by zero")
            } else {
                chars = encoded.toCharArray()
            }
            decodeTurn = (decodeIndex + 99) % 128
        } else {
            chars = null
        }
        // Carries the loop index and the last character read, shared with the invoked methods.
        val state = DecodeState4()
        var result = CharArray(width)
        state.index = 0
        // Inside the loop only the method cached under 990057081 receives state, so the loop moves
        // forward only as that method advances state.index.
        while (state.index < width) {
            val index = state.index
            decodeTurn = (decodeIndex + 99) % 128
            val encodedChar = chars!![index]
            state.last = encodedChar
            // The seed is added to each code first, for example seed 3 and code 97 give code 100;
            // the first cached method's return for that character and the key then replaces it.
            val c = (seed + encodedChar.code).toChar()
            result[index] = c
            val key = FeatureSupport.key
            // Reflective targets are resolved once and cached by id; failures surface their cause.
            val charValue = try {
                val cache = ReflectionCache.cache
                var method = cache[1683789280]
                if (method == null) {
                    val classId = AndroidCharacter.getMirror('0').code - 30
                    val classOffset = 620 - ExpandableListView.getPackedPositionGroup(0L)
                    val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val type = ReflectionCache.resolveClass(
                        classId, classOffset,
                        (42851 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeLiteral(0, 0, 0, nameOut)
                    method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    cache[1683789280] = method
                }
                (method as Method).invoke(null, c.code, key) as Char
            } catch (t: Throwable) {
                // Method.invoke wraps a thrown exception in InvocationTargetException; rethrowing
                // the cause hands callers the underlying exception.
                throw t.cause ?: t
            }
            result[index] = charValue
            try {
                val cache = ReflectionCache.cache
                var method = cache[990057081]
                if (method == null) {
                    val classId = 19 - ExpandableListView.getPackedPositionType(0L)
                    val classOffset = Gravity.getAbsoluteGravity(0, 0) + 1116
                    val maxVolume = AudioTrack.getMaxVolume()
                    val type = ReflectionCache.resolveClass(
                        classId, classOffset,
                        ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeLiteral(0, 0, 1, nameOut)
                    method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    cache[990057081] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }
        // Rotates left by head: width 5 with head 2 turns abcde into cdeab; a head larger than
        // width makes arraycopy throw.
        if (head > 0) {
            decodeTurn = (decodeIndex + 53) % 128
            state.shift = head
            val buf = CharArray(width)
            System.arraycopy(result, 0, buf, 0, width)
            System.arraycopy(buf, 0, result, width - state.shift, state.shift)
            System.arraycopy(buf, state.shift, result, 0, width - state.shift)
        }
        // Writes reversed[i] from result[width - 1 - i], so cdeab becomes baedc.
        if (reverse) {
            decodeIndex = (decodeTurn + 115) % 128
            val reversed = CharArray(width)
            state.index = 0
            while (state.index < width) {
                val index = state.index
                decodeIndex = (decodeTurn + 19) % 128
                reversed[index] = result[width - index - 1]
                try {
                    val cache = ReflectionCache.cache
                    var method = cache[990057081]
                    if (method == null) {
                        val classId = 19 - ((Process.getThreadPriority(0) + 20) shr 6)
                        val classOffset = 1116 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val type = ReflectionCache.resolveClass(
                            classId, classOffset,
                            (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeLiteral(0, 0, 1, nameOut)
                        method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        cache[990057081] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            result = reversed
        }
        val text = String(result)
        val step = decodeIndex + 79
        decodeTurn = step % 128
        // Without the reverse pass, decodeIndex stays 0, so step is 79, which is odd, and the text
        // is written to out[0].
        if (step % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        out[0] = text
    }

    // Builds a short method name from the byte table.
    private fun decodeLiteral(count: Short, start: Byte, first: Int, out: Array<Any?>) {
        // Count times four is the last index written, so count 0 writes one byte, first plus 118,
        // and returns before reading the table; larger counts subtract table bytes from the
        // running value.
        var position = 3 - start * 3
        val bytes = table
        var value = first + 118
        val last = count * 4
        val result = ByteArray(last + 1)
        var index = -1
        // A null table turns the start value into last minus value; initTables leaves the table
        // non-null.
        if (bytes == null) {
            value = -value + last
            index = -1
        }
        while (true) {
            index++
            position++
            result[index] = value.toByte()
            if (index == last) {
                // Builds the chars from the bytes with a high byte of 0 through the deprecated
                // String(byte[], int) constructor.
                out[0] = java.lang.String(result, 0).toString()
                return
            }
            value = -bytes!![position] + value
        }
    }

    /**
     * Must run before decodeLiteral, which reads the table.
     */
    private fun initTables() {
        table = ByteArray(0)
        base = 154
    }
}
