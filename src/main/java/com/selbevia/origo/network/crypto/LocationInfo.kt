/*
 * Holds a Gson-mapped location record, an integer type plus a list of Location2 entries, and
 * supplies equals, hashCode and toString over those two fields. toString builds its text from
 * three strings produced at run time by decode. decode runs a per-character cipher whose steps are
 * methods looked up once by reflection, named through decodeName and cached in
 * ReflectionCache.methods under fixed integer keys. The companion's counters are shared by every
 * instance, and equals, hashCode and toString each read and rewrite them, so the branch a call
 * takes depends on the calls made before it on any instance.
 */
package com.selbevia.origo.network.crypto

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.annotations.SerializedName
import com.protect.runtime.DecodeCursor
import com.protect.runtime.cache.ReflectionCache

import java.lang.reflect.Method

/**
 * Both properties are private and read only by the members below; the SerializedName keys are the
 * JSON field names Gson maps onto them.
 */
class LocationInfo(
    @SerializedName("type")
    private val type: Int,
    @SerializedName("location")
    private val location: List<Location2>
) {
    companion object {
        /**
         * Byte table that decodeName walks to build each byte after the first; initNameTable
         * leaves it empty.
         */
        private var nameBytes: ByteArray? = null
        /**
         * Seed for every decodeName call made from decode; initNameTable sets it to 0, so each
         * reflected method name built here is a single character.
         */
        private var nameSeed: Int = 0

        /**
         * Runs during companion initialization, so nameBytes is non-null before decode first needs
         * a method name.
         */
        init {
            initNameTable()
        }

        private var decodeState = 0
        private var decodeSeed = 1
        /**
         * Parity counters read and rewritten by equals, hashCode and toString; they start at 0 and
         * 1.
         */
        private var memberState = 0
        private var memberSeed = 1
        /**
         * Each of the three keys below is XORed with the same 64-bit mask inside decode, and the
         * results are XORed into every output character.
         */
        private var keyLong: Long = 1164002048563063793L
        private var keyInt: Int = 778939377
        private var keyChar: Char = '\u9dd0'

        /**
         * Sets the name table to empty and the seed to 0; because the function is internal, other
         * code in the module can call it again, which restores both values.
         */
        internal fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 0
        }

        // Decodes an embedded string through cipher steps resolved by reflection.
        private fun decode(
            key: Char,
            shift: Int,
            tableText: String?,
            keyText: String?,
            dataText: String?,
            out: Array<Any?>
        ) {
            decodeState = (decodeSeed + 101) % 128
            val data: CharArray?
            if (dataText != null) {
                data = dataText.toCharArray()
                decodeState = (decodeSeed + 103) % 128
            } else {
                data = null
            }
            val keyChars = keyText?.toCharArray()
            val tableChars = tableText?.toCharArray()
            val cursor = DecodeCursor()
            // keyText and tableText are copied because keyCopy and table are rewritten on every
            // pass; the !! operators turn a null keyText, tableText or dataText into a
            // NullPointerException.
            val keyLength = keyChars!!.size
            val keyCopy = CharArray(keyLength)
            val tableLength = tableChars!!.size
            val table = CharArray(tableLength)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
            System.arraycopy(tableChars, 0, table, 0, tableLength)
            // Only the first key char and the third table char are perturbed by the caller's key
            // and shift; the shift is added to the char code and the sum is cut back to 16 bits by
            // toChar.
            keyCopy[0] = (keyCopy[0].code xor key.code).toChar()
            table[2] = (table[2].code + shift).toChar()
            val dataLength = data!!.size
            val result = CharArray(dataLength)
            cursor.index = 0
            // cursor holds both the position and the last char the cipher produced; the loop
            // advances the position itself at the end of each pass.
            while (cursor.index < dataLength) {
                val first = try {
                    val methods = ReflectionCache.methods
                    // On a cache miss the class is loaded through ReflectionCache.loadClass with
                    // arguments computed from platform calls, and the method name comes from
                    // decodeName. The Method is then stored under the same key, so later passes go
                    // straight to invoke.
                    var method = methods[-259158326]
                    if (method == null) {
                        val classIndex = 18 - ExpandableListView.getPackedPositionChild(0L)
                        val classKey = 676 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                        val nanos = SystemClock.elapsedRealtimeNanos()
                        val cls = ReflectionCache.loadClass(
                            classIndex,
                            classKey,
                            (1 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1)).toChar()
                        ) as Class<*>
                        val seed = nameSeed.toByte()
                        val name = arrayOfNulls<Any>(1)
                        // The four steps pass start bytes seed, seed + 1, seed + 2 and seed or 8,
                        // so with seed 0 their one-byte names begin from values 112, 113, 114 and
                        // 120.
                        decodeName(seed.toShort(), seed.toInt(), seed, name)
                        method = cls.getMethod(name[0] as String, Any::class.java)
                        methods[-259158326] = method
                    }
                    (method as Method).invoke(null, cursor) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps what the target throws in InvocationTargetException;
                    // rethrowing the cause surfaces the target's own exception, and a throwable
                    // without a cause is rethrown as it is.
                    throw e.cause ?: e
                }
                val second = try {
                    val methods = ReflectionCache.methods
                    var method = methods[1080707032]
                    if (method == null) {
                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val classIndex = (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1) + 19
                        val classKey = 1096 - KeyEvent.keyCodeFromString("")
                        val fraction = TypedValue.complexToFloat(0)
                        val cls = ReflectionCache.loadClass(
                            classIndex,
                            classKey,
                            (30428 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val seed = nameSeed.toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(seed.toShort(), seed.toInt(), (seed + 1).toByte(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java)
                        methods[1080707032] = method
                    }
                    (method as Method).invoke(null, cursor) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // keyCopy cycles through its first four entries by position, so position 6 reads
                // keyCopy[2]; the key text therefore needs at least four chars.
                val mix = keyCopy[cursor.index % 4].code * 32718
                // first is used directly as an index, so the first step must return a value in 0
                // until table.size.
                val tableChar = table[first]
                try {
                    val methods = ReflectionCache.methods
                    var method = methods[-959810767]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            ExpandableListView.getPackedPositionGroup(0L) + 19,
                            601 - Color.alpha(0),
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                        ) as Class<*>
                        val seed = nameSeed.toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(seed.toShort(), seed.toInt(), (seed + 2).toByte(), name)
                        method = cls.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        methods[-959810767] = method
                    }
                    (method as Method).invoke(null, cursor, mix, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val keyMix = keyCopy[second].code * 32718
                val swapChar = table[first]
                val replaced = try {
                    val methods = ReflectionCache.methods
                    var method = methods[1899560891]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            20 - TextUtils.getTrimmedLength(""),
                            KeyEvent.getDeadChar(0, 0) + 1173,
                            (ExpandableListView.getPackedPositionType(0L) + 60747).toChar()
                        ) as Class<*>
                        val seed = nameSeed.toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(seed.toShort(), seed.toInt(), (seed.toInt() or 8).toByte(), name)
                        method = cls.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        methods[1899560891] = method
                    }
                    (method as Method).invoke(null, keyMix, swapChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Order matters: table[second] is replaced before cursor.value is copied into
                // keyCopy[second], and both feed the lookups of the next pass.
                table[second] = replaced
                val value = cursor.value
                keyCopy[second] = value
                val index = cursor.index
                // Each output char is the cursor's char XORed with the input char at the same
                // position and then with the three masked keys; only the low 16 bits survive the
                // final toChar.
                result[index] = ((value.code xor data[index].code).toLong() xor
                        (keyLong xor 0x10275db22e6dabf1L) xor
                        (keyInt.toLong() xor 0x10275db22e6dabf1L).toInt().toLong() xor
                        (keyChar.code.toLong() xor 0x10275db22e6dabf1L).toInt().toChar().code.toLong()).toInt().toChar()
                cursor.index = index + 1
            }
            out[0] = String(result)
        }

        /**
         * Emits 1 - 3 * base bytes: the first is start + 112, and each later byte adds the next
         * nameBytes entry to the previous value. decode always passes base 0, so last is 0, and
         * the loop stops after the first byte without reading the table.
         */
        private fun decodeName(base: Short, step: Int, start: Byte, out: Array<Any?>) {
            var value = start + 112
            val table = nameBytes
            val scaled = base * 3
            var position = 3 - step * 4
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            // A null table shifts the starting value by last before the first byte is written.
            if (table == null) {
                value = last + value
            }
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    // High byte 0: each byte becomes the char of the same unsigned value
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                position++
                value += table!![position]
                index = next
            }
        }
    }

    /**
     * Before comparing, steps the shared counters and throws NullPointerException when memberSeed
     * + 55 is odd; with the initial memberSeed of 1 the sum is 56, so the comparison proceeds.
     */
    override fun equals(other: Any?): Boolean {
        val check = memberSeed + 55
        var state = check % 128
        memberState = state
        if (check % 2 != 0) {
            throw NullPointerException()
        }
        if (this === other) return true
        if (other !is LocationInfo) return false

        // A type mismatch returns false after stepping both counters, which changes the branch
        // that later calls take on any instance.
        if (type != other.type) {
            state += 81
            memberSeed = state % 128
            memberState = (memberSeed + 47) % 128
            return false
        }
        // List equality compares the locations element by element, in order, through Location2's
        // own equals.
        if (location != other.location) return false

        return true
    }

    /**
     * The parity of memberState + 69 picks the formula; from the initial memberState of 0 the sum
     * is 69, which is odd, giving 31 * type + location hash, so type 2 with a location hash of 5
     * gives 67.
     */
    override fun hashCode(): Int {
        val check = memberState + 69
        memberSeed = check % 128
        val result = if (check % 2 == 0) {
            type.hashCode() % 15 shr location.hashCode()
        } else {
            type.hashCode() * 31 + location.hashCode()
        }
        memberState = (memberSeed + 23) % 128
        return result
    }

    /**
     * Concatenates a decoded prefix, type, a decoded separator, the list's own toString and a
     * decoded suffix; each decode call gets a key char and shift computed from platform calls, and
     * each result is interned.
     */
    override fun toString(): String {
        val builder = StringBuilder(74)
        val firstKey = View.MeasureSpec.getSize(0).toChar()
        val friction = ViewConfiguration.getScrollFriction()
        val firstShift = -2038731456 + (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)
        val first = arrayOfNulls<Any>(1)
        decode(firstKey, firstShift, "\u0000\u0000\u0000\u0000", "", "", first)
        val withType = builder.append((first[0] as String).intern()).append(type)
        val secondKey = View.resolveSize(0, 0).toChar()
        val secondShift = -1320487294 - (ViewConfiguration.getFadingEdgeLength() shr 16)
        val second = arrayOfNulls<Any>(1)
        decode(secondKey, secondShift, "\u0000\u0000\u0000\u0000", "", "", second)
        val withLocation = withType.append((second[0] as String).intern()).append(location)
        val thirdKey = (21727 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
        val thirdShift = Color.red(0) + 1597302264
        val third = arrayOfNulls<Any>(1)
        decode(thirdKey, thirdShift, "\u0000\u0000\u0000\u0000", "", "", third)
        val text = withLocation.append((third[0] as String).intern()).toString()
        val check = memberState + 47
        memberSeed = check % 128
        if (check % 2 == 0) {
            val unused = 33 / 0
        }
        return text
    }
}
