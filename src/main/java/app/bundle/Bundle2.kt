/*
 * Bundle2 is a value holder for an items list, a label and a tags list, with equals and hashCode
 * over all three fields and a toString that joins decoded text segments with each field. The
 * companion keeps accessState and accessStep, counters shared by every instance that most methods
 * advance modulo 128, so both stay in 0..127. decodeString produces each toString segment by
 * pairwise substitution over a character grid, loading its helpers by reflection and caching them,
 * and then applies a per-character XOR pass. decodeName builds the reflective method names from
 * nameBytes, which initTables must fill before any decoding; the companion init does this first.
 */
package app.bundle

import android.graphics.Color
import android.media.AudioTrack
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.guard.cipher.DecodeState2
import com.guard.cipher.reflect.ReflectionCache
import java.lang.reflect.Method

/**
 * The three constructor values are private and never reassigned; outside this class, label is
 * reachable only through readLabel.
 */
class Bundle2(private val items: List<Any>, private val label: String, private val tags: List<Any>) {

    /**
     * Both branches return the same tags reference; only the counter updates differ. Example:
     * accessState 0 gives next 31, which is odd, so the else branch runs, accessStep becomes 31
     * and then (0+55)%128 = 55.
     */
    fun getTags(): List<Any> {
        var state = accessState
        val next = state + 31
        accessStep = next % 128
        val result: List<Any>
        if (next % 2 == 0) {
            result = tags
            val trap = 60 / 0
        } else {
            result = tags
        }
        state += 55
        accessStep = state % 128
        return result
    }

    /**
     * Fields are compared in a fixed order: items, then label, then tags. Each field uses its own
     * equals, so two lists with equal elements in the same order count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Bundle2) {
            return false
        }
        if (items != other.items) {
            return false
        }
        if (label == other.label) {
            if (tags != other.tags) {
                // A tags mismatch also moves the counters. Example: accessState 0 gives accessStep
                // 89, then accessState (89+75)%128 = 36.
                accessStep = (accessState + 89) % 128
                accessState = (accessStep + 75) % 128
                return false
            }
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        accessStep = (accessState + 83) % 128
        // The fields are combined in the same order that equals checks them, so equal bundles hash
        // alike. Example: field hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
        val hash = (items.hashCode() * 31 + label.hashCode()) * 31 + tags.hashCode()
        val next = accessState + 119
        accessStep = next % 128
        if (next % 2 == 0) {
            val trap = 26 / 0
        }
        return hash
    }

    /**
     * The output is decoded segment, items, decoded segment, label, decoded segment, tags, then
     * ')'. Each key and length is computed from a constant combined with a platform call on empty
     * or zero input.
     */
    override fun toString(): String {
        val builder = StringBuilder()
        val key = (KeyEvent.keyCodeFromString("") + 21).toByte()
        val length = TextUtils.indexOf("", '0', 0, 0) + 24
        val out = arrayOfNulls<Any>(1)
        decodeString(key, length, "", out)
        // decodeString returns nothing; its String is read back from out[0], so that slot must be
        // filled before this cast.
        val withItems = builder.append((out[0] as String).intern()).append(items)
        val labelKey = (View.combineMeasuredStates(0, 0) + 108).toByte()
        val labelLength = TextUtils.lastIndexOf("", '0', 0, 0) + 19
        val labelOut = arrayOfNulls<Any>(1)
        decodeString(labelKey, labelLength, "", labelOut)
        val withLabel = withItems.append((labelOut[0] as String).intern()).append(label)
        val tagsKey = (109 - KeyEvent.getModifierMetaStateMask().toByte()).toByte()
        val tagsLength = (KeyEvent.getMaxKeyCode() shr 16) + 12
        val tagsOut = arrayOfNulls<Any>(1)
        decodeString(tagsKey, tagsLength, "", tagsOut)
        val text = withLabel.append((tagsOut[0] as String).intern()).append(tags).append(')').toString()
        // The counter update runs after the text is built, so it never changes the returned
        // string.
        val next = accessStep + 49
        accessState = next % 128
        if (next % 2 != 0) {
            val trap = 0 / 0
        }
        return text
    }

    companion object {
        /**
         * Name table read by decodeName. Its null initializer is declared above the init block, so
         * it runs first and initTables then replaces it.
         */
        private var nameBytes: ByteArray? = null
        private var cipherSeed = 0
        /**
         * These four counters hold only values reduced modulo 128, and every Bundle2 instance
         * shares them.
         */
        private var decodeStep: Int
        private var decodeState: Int
        private var accessState: Int
        private var accessStep: Int
        /**
         * Substitution grid used by decodeString. When it is non-null, each character is passed
         * through a reflected mapping before use; the init block sets it to an empty array.
         */
        private var alphabet: CharArray?
        private var encodedWidth: Char

        /**
         * initTables runs first, so nameBytes is set before any later step can reach decodeName.
         */
        init {
            initTables()
            decodeStep = 0
            decodeState = 1
            accessState = 0
            accessStep = 1
            alphabet = charArrayOf()
            encodedWidth = '\uc65d'
        }

        /**
         * args[0] must be a Bundle2 or the cast throws ClassCastException. The method returns the
         * label field unchanged.
         */
        @JvmStatic
        fun readLabel(args: Array<Any?>, extra1: Int, extra2: Int, extra3: Int): Any? {
            val bundle = args[0] as Bundle2
            val step = (accessState + 55) % 128
            accessStep = step
            val label = bundle.label
            accessState = (step + 31) % 128
            return label
        }

        // Decodes an obfuscated string through a digraph table; the result is stored in out[0].
        private fun decodeString(key: Byte, length: Int, encoded: String?, out: Array<Any?>) {
            decodeStep = (decodeState + 113) % 128
            // With a null encoded, only length 0 avoids the chars!! reads below. In that case the
            // result is an empty string.
            val chars = encoded?.toCharArray()
            val state = DecodeState2()
            var table = alphabet
            if (table != null) {
                val next = decodeState + 57
                decodeStep = next % 128
                val size: Int
                val decoded: CharArray
                if (next % 2 != 0) {
                    size = table.size
                    decoded = CharArray(size)
                } else {
                    size = table.size
                    decoded = CharArray(size)
                }
                // The grid is rebuilt as a new array and assigned to table, so alphabet itself is
                // left unchanged.
                for (index in 0 until size) {
                    val c = table[index]
                    val value: Char = try {
                        val args = arrayOf<Any?>(c.code)
                        val cache = ReflectionCache.methodCache
                        // The method is cached under a fixed integer key. Only the first call
                        // loads the class and resolves the name through decodeName, and later
                        // calls reuse the stored Method.
                        var method = cache[-1255240849]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                17 - android.os.Process.getGidForName(""),
                                TextUtils.indexOf("", '0', 0, 0) + 621,
                                (Color.red(0) + 42851).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second = first
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(first.toInt(), second, second, nameOut)
                            method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            cache[-1255240849] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (t: Throwable) {
                        // This unwraps the InvocationTargetException from Method.invoke, so
                        // callers see the exception the target threw.
                        throw t.cause ?: t
                    }
                    decoded[index] = value
                }
                table = decoded
            }
            val encodedChar = encodedWidth
            // width is the grid's column count. Cells are addressed as row * width.code + column.
            val width: Char = try {
                val args = arrayOf<Any?>(encodedChar.code)
                val cache = ReflectionCache.methodCache
                var method = cache[-1255240849]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        TextUtils.getTrimmedLength("") + 18,
                        668 - AndroidCharacter.getMirror('0').code,
                        (42850 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                    ) as Class<*>
                    val first: Byte = 0
                    val second = first
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(first.toInt(), second, second, nameOut)
                    method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    cache[-1255240849] = method
                }
                (method as Method).invoke(null, *args) as Char
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            // For an odd length, the last character is decoded alone so the pair loop covers only
            // the even prefix. Example: length 5 gives end 4, result[4] = chars[4] - key, and
            // pairs at 0 and 2.
            val result = CharArray(length)
            val end: Int
            if (length % 2 != 0) {
                val next = decodeStep + 97
                decodeState = next % 128
                if (next % 2 == 0) {
                    end = length + 70
                    result[end] = (chars!![end].code + key).toChar()
                } else {
                    end = length - 1
                    result[end] = (chars!![end].code - key).toChar()
                }
            } else {
                end = length
            }
            if (end > 1) {
                decodeStep = (decodeState + 123) % 128
                var pos = 0
                // state.index carries the pair's start position. Each round reads it back and
                // steps by 2 at the bottom, so the loop stops once index reaches end.
                while (true) {
                    state.index = pos
                    var index = state.index
                    if (index >= end) {
                        break
                    }
                    val first = chars!![index]
                    state.firstChar = first
                    val second = chars[index + 1]
                    state.secondChar = second
                    // When both characters of a pair are equal, the grid lookup is skipped. In the
                    // even-counter branch, each character is shifted down by key into consecutive
                    // slots.
                    if (first == second) {
                        val next = decodeState + 115
                        decodeStep = next % 128
                        if (next % 2 != 0) {
                            result[index] = (first.code shr key.toInt()).toChar()
                            result[index] = (second.code * key).toChar()
                        } else {
                            result[index] = (first.code - key).toChar()
                            index++
                            result[index] = (second.code - key).toChar()
                        }
                    } else {
                        val cache: MutableMap<Any?, Any?>
                        val columnLookup: Int
                        // The reflected call receives state several times. The row and column
                        // fields read afterwards are whatever state holds once it returns, and the
                        // returned Int is compared with secondColumn.
                        try {
                            val args = arrayOfNulls<Any>(13)
                            args[12] = state
                            args[11] = width.code
                            args[10] = state
                            args[9] = state
                            args[8] = width.code
                            args[7] = state
                            args[6] = state
                            args[5] = width.code
                            args[4] = state
                            args[3] = state
                            args[2] = width.code
                            args[1] = state
                            args[0] = state
                            cache = ReflectionCache.methodCache
                            var method = cache[1623062197]
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    17 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                    (ViewConfiguration.getScrollDefaultDelay() shr 16) + 1193,
                                    (18009 - KeyEvent.keyCodeFromString("")).toChar()
                                ) as Class<*>
                                val parameterTypes = arrayOfNulls<Class<*>>(13)
                                parameterTypes[0] = Any::class.java
                                parameterTypes[1] = Any::class.java
                                val intType = Int::class.javaPrimitiveType
                                parameterTypes[2] = intType
                                parameterTypes[3] = Any::class.java
                                parameterTypes[4] = Any::class.java
                                parameterTypes[5] = intType
                                parameterTypes[6] = Any::class.java
                                parameterTypes[7] = Any::class.java
                                parameterTypes[8] = intType
                                parameterTypes[9] = Any::class.java
                                parameterTypes[10] = Any::class.java
                                parameterTypes[11] = intType
                                parameterTypes[12] = Any::class.java
                                method = owner.getMethod("", *parameterTypes)
                                cache[1623062197] = method
                            }
                            columnLookup = (method as Method).invoke(null, *args) as Int
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        val secondColumn = state.secondColumn
                        // There are three cases: a matching column gets the first index from a
                        // second reflected call; a shared row shifts both columns left; any other
                        // pair swaps the columns between the two rows.
                        if (columnLookup == secondColumn) {
                            decodeState = (decodeStep + 27) % 128
                            val firstIndex: Int
                            try {
                                val args = arrayOfNulls<Any>(11)
                                args[10] = state
                                args[9] = width.code
                                args[8] = state
                                args[7] = width.code
                                args[6] = width.code
                                args[5] = state
                                args[4] = state
                                args[3] = width.code
                                args[2] = width.code
                                args[1] = state
                                args[0] = state
                                var method = cache[915455915]
                                if (method == null) {
                                    val maxVolume = AudioTrack.getMaxVolume()
                                    val owner = ReflectionCache.loadClass(
                                        16 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                        View.MeasureSpec.getSize(0) + 33,
                                        (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                                    ) as Class<*>
                                    val parameterTypes = arrayOfNulls<Class<*>>(11)
                                    parameterTypes[0] = Any::class.java
                                    parameterTypes[1] = Any::class.java
                                    val intType = Int::class.javaPrimitiveType
                                    parameterTypes[2] = intType
                                    parameterTypes[3] = intType
                                    parameterTypes[4] = Any::class.java
                                    parameterTypes[5] = Any::class.java
                                    parameterTypes[6] = intType
                                    parameterTypes[7] = intType
                                    parameterTypes[8] = Any::class.java
                                    parameterTypes[9] = intType
                                    parameterTypes[10] = Any::class.java
                                    method = owner.getMethod("", *parameterTypes)
                                    cache[915455915] = method
                                }
                                firstIndex = (method as Method).invoke(null, *args) as Int
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                            // The second character's index is computed directly from state, unlike
                            // the first, which comes from the reflected call.
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            val at = state.index
                            result[at] = table!![firstIndex]
                            result[at + 1] = table[secondIndex]
                        } else {
                            val firstRow = state.firstRow
                            val secondRow = state.secondRow
                            if (firstRow == secondRow) {
                                // Adding width before the modulo wraps column 0 to the last
                                // column. Example: width 5, row 1, column 0 gives (0+5-1)%5 = 4,
                                // so index 1*5+4 = 9.
                                val firstColumn = (state.firstColumn + width.code - 1) % width.code
                                state.firstColumn = firstColumn
                                val shiftedSecond = (secondColumn + width.code - 1) % width.code
                                state.secondColumn = shiftedSecond
                                val at = state.index
                                result[at] = table!![firstRow * width.code + firstColumn]
                                result[at + 1] = table[secondRow * width.code + shiftedSecond]
                            } else {
                                // Each output takes its own row and the other character's column.
                                // Example: width 5, first (0,1), second (2,3) give table[0*5+3] =
                                // table[3] and table[2*5+1] = table[11].
                                val secondIndex = secondRow * width.code + state.firstColumn
                                val at = state.index
                                result[at] = table!![firstRow * width.code + secondColumn]
                                result[at + 1] = table[secondIndex]
                            }
                        }
                    }
                    // The position comes from state.index, not the local index, so advancing index
                    // in the repeated-pair branch does not shift the next pair.
                    pos = state.index + 2
                }
            }
            // This final pass runs over the whole result, including the odd trailing character. In
            // the even-counter branch, each position is XORed with 0x359a and the loop advances by
            // one.
            var pos = 0
            while (pos < length) {
                val next = decodeState + 75
                decodeStep = next % 128
                if (next % 2 != 0) {
                    result[pos] = (result[pos].code xor 0x32ac).toChar()
                    pos += 42
                    continue
                }
                result[pos] = (result[pos].code xor 0x359a).toChar()
                pos++
            }
            // The decoded chars become a new String in out[0], which toString then reads and
            // interns.
            out[0] = String(result)
        }

        // Builds a reflective method name from the name byte table; the result is stored in out[0].
        private fun decodeName(offset: Int, base: Byte, start: Byte, out: Array<Any?>) {
            // The output size is 1 - 3*offset and the loop ends after writing position -3*offset.
            // Example: offset 0, as both callers pass, gives one byte and a return before
            // nameBytes is read; offset -1 gives four bytes and three reads from nameBytes.
            var index = start * 4 + 4
            val bytes = nameBytes
            val scaled = offset * 3
            var value = base * 3 + 108
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            var pos: Int
            // The null branch adjusts value and index before the first write. With a non-null
            // table, value starts at base*3+108.
            if (bytes == null) {
                value = index + last
                index++
                pos = 0
            } else {
                pos = 0
            }
            while (true) {
                result[pos] = value.toByte()
                val nextPos = pos + 1
                if (pos == last) {
                    // This String constructor sets each char's high byte to 0 and takes the low
                    // byte from result, one char per byte.
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                value += bytes!![index]
                index++
                pos = nextPos
            }
        }

        @JvmStatic
        internal fun initTables() {
            nameBytes = byteArrayOf()
            cipherSeed = 61
        }
    }
}
