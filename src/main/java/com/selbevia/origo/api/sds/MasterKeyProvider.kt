/*
 * Builds an AES-256-GCM MasterKey for the given context under an alias produced at construction,
 * and creates a logger whose name is a decoded prefix followed by the class's simple name. Both
 * strings come from companion helpers: decryptString and croptWithKeys turn encoded input into
 * text through arithmetic steps mixed with helper methods found by reflection, and decodeName
 * spells out those helpers' names from running byte differences in tableBytes. Each reflected
 * Method is stored in ReflectionCache.methods under a fixed Int key, so each lookup runs once per
 * key. The companion init fills tableBytes and the key fields before any instance decodes, and the
 * helpers share stateZero and stateOne as mod-128 counters.
 */
package com.selbevia.origo.api.sds

import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.security.crypto.MasterKey

import com.guard.runtime.DecodeCursor
import com.guard.runtime.IndexHolder2
import com.guard.runtime.reflect.ReflectionCache
import com.selbevia.origo.logger.OrigoLogger

import java.lang.reflect.Method

import org.slf4j.ILoggerFactory
import org.slf4j.Logger

/**
 * Holds one Logger and one MasterKey per instance; both are assigned once in init and never
 * reassigned.
 */
class MasterKeyProvider(
    private val context: Context
) {
    private val logger: Logger

    private val masterKey: MasterKey

    init {
        val loggerFactory: ILoggerFactory = OrigoLogger.getLoggerFactory()
        val simpleName = MasterKeyProvider::class.simpleName
        // Capacity 27 is only an initial size hint; the builder grows if the prefix plus the
        // simple name is longer.
        val builder = StringBuilder(27)
        // params is empty, so decryptString takes its first-line return and writes its default
        // result into prefixOut without reading the data argument.
        val params = intArrayOf()
        val prefixOut = arrayOfNulls<Any>(1)
        decryptString(false, "", params, prefixOut)
        // intern() returns the JVM's pooled copy of the prefix; the logger name is that prefix
        // followed by simpleName.
        logger = loggerFactory.getLogger(builder.append((prefixOut[0] as String).intern()).append(simpleName).toString())

        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
        // The sign of the packed position is folded to -1, 0 or 1 and added to 28792, so keyChar's
        // code is 28791, 28792 or 28793; a positive position, for example, gives 28793.
        val keyChar = ((if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 28792).toChar()
        // shr 16 keeps only the bits above 65535, so any repeat delay below 65536 ms yields a
        // keyShift of 0.
        val keyShift = ViewConfiguration.getKeyRepeatDelay() shr 16
        val aliasOut = arrayOfNulls<Any>(1)
        // Inside croptWithKeys, keyChar is XORed into the first key char and keyShift is added to
        // the third table char before its loop begins.
        croptWithKeys(keyChar, keyShift, "", "", "", aliasOut)
        val alias = (aliasOut[0] as String).intern()
        // The Jetpack MasterKey builder creates or loads a keystore key under this alias, so
        // building again with the same alias yields the same stored key.
        masterKey = MasterKey.Builder(context, alias)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
    }

    companion object {
        /**
         * Byte source for decodeName's running differences and for the name seeds read at indices
         * 0 and 3; only initTables assigns it.
         */
        private var tableBytes: ByteArray? = null
        private var tableSeed: Int = 0
        /**
         * stateZero and stateOne are advanced by the helpers as (other + constant) % 128, so from
         * these starting values they stay in 0..127.
         */
        private var stateZero: Int = 0
        private var stateOne: Int = 0
        private var prevState: Int = 0
        private var nextState: Int = 0
        /**
         * When non-null, decryptString maps every char through a reflected helper before slicing;
         * init sets it to an empty array, so that mapping yields an empty table.
         */
        private var charTable: CharArray? = null
        /**
         * longKey, intKey and charKey are each XORed with the same 64-bit constant and folded into
         * every output char of croptWithKeys.
         */
        private var longKey: Long = 0L
        private var intKey: Int = 0
        private var charKey: Char = '\u0000'

        /**
         * Runs once when the class loads, before any instance init, so tableBytes and the key
         * fields are set before the constructor decodes.
         */
        init {
            initTables()
            stateZero = 0
            stateOne = 1
            prevState = 0
            nextState = 1
            charTable = charArrayOf()
            longKey = 7295951091007463885L
            intKey = 778939377
            charKey = '\uabf1'
        }

        /**
         * Called first from the companion init, because every decodeName call and every name seed
         * reads tableBytes.
         */
        internal fun initTables() {
            tableBytes = byteArrayOf()
            tableSeed = 148
        }

        // Decodes an encoded string: optional table substitution, a masked key stream,
        // rotation, reversal and a final shift. Helper methods are resolved reflectively
        // and cached in ReflectionCache.methods.
        private fun decryptString(reverse: Boolean, data: String?, params: IntArray, outArray: Array<Any?>) {
            // An empty params array returns at once; otherwise params must hold at least four
            // values: start, length, shift and rotation.
            if (params.isEmpty()) { outArray[0] = ""; return }
            val mask = data?.toByteArray(charset(""))
            // counter is the loop index shared with reflected helpers: the mask loop reads it and
            // hands it to a helper that advances it.
            val counter = IndexHolder2()
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = charTable
            // The mapped table replaces only the local copy; charTable itself keeps its content
            // for later calls.
            if (table != null) {
                stateOne = (stateZero + 97) % 128
                val tableLength = table.size
                val decoded = CharArray(tableLength)
                for (index in 0 until tableLength) {
                    val tableChar = table[index]
                    val charValue = try {
                        val args = arrayOf<Any?>(tableChar.code)
                        val methods = ReflectionCache.methods
                        // Each helper lookup checks the cache first; on a miss it loads the class,
                        // builds the method name with decodeName and stores the Method under the
                        // same key.
                        var method = methods[1399314904]
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                19 - (ViewConfiguration.getTapTimeout() shr 16),
                                TextUtils.lastIndexOf("", '0', 0, 0) + 715,
                                TextUtils.getTrimmedLength("").toChar()
                            ) as Class<*>
                            // The name seed is one above the first table byte and the offset is
                            // its negation, so a first byte of 4 gives seed 5 and offset -5, and
                            // decodeName starts reading at index 1.
                            val first = tableBytes!![0]
                            val next = (first + 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(next.toShort(), (-next).toByte(), first.toInt(), nameOut)
                            method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            methods[1399314904] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps a helper's exception in InvocationTargetException;
                        // rethrowing its cause lets callers see the helper's own exception, while
                        // other reflection failures pass through unchanged.
                        throw e.cause ?: e
                    }
                    decoded[index] = charValue
                }
                table = decoded
            }

            var chars = CharArray(length)
            // Slices length chars starting at start; start + length must not exceed the table size
            // or arraycopy throws IndexOutOfBoundsException.
            System.arraycopy(table, start, chars, 0, length)
            // With a mask, each char is transformed together with the previously produced char,
            // and a mask byte of 1 picks a different helper than any other byte value.
            if (mask != null) {
                val masked = CharArray(length)
                counter.index = 0
                stateOne = (stateZero + 51) % 128
                var previous = '\u0000'
                // The loop exits only when counter.index reaches length, and inside it only the
                // reflected call at the end of each pass can change counter.index.
                while (true) {
                    val position = counter.index
                    if (position >= length) {
                        stateOne = (stateZero + 1) % 128
                        chars = masked
                        break
                    }
                    if (mask[position].toInt() == 1) {
                        val current = chars[position]
                        val charValue = try {
                            val args = arrayOfNulls<Any>(2)
                            // Arguments are the current char code first and the previous output
                            // code second; previous starts at U+0000 for position 0.
                            args[1] = previous.code
                            args[0] = current.code
                            val methods = ReflectionCache.methods
                            var method = methods[-1861872058]
                            if (method == null) {
                                val classId = KeyEvent.getModifierMetaStateMask().toByte() + 19
                                val offset = 455 - TextUtils.lastIndexOf("", '0', 0)
                                val minVolume = AudioTrack.getMinVolume()
                                val cls = ReflectionCache.loadClass(
                                    classId, offset,
                                    ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 13568).toChar()
                                ) as Class<*>
                                val first = tableBytes!![0]
                                val nameOut = arrayOfNulls<Any>(1)
                                // Here the seed is the first table byte and the offset is one
                                // less, so decodeName starts reading at index first + 5.
                                decodeName(first.toShort(), (first - 1).toByte(), first.toInt(), nameOut)
                                val name = nameOut[0] as String
                                method = cls.getMethod(name, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                methods[-1861872058] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        masked[position] = charValue
                    } else {
                        val current = chars[position]
                        val charValue = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            val methods = ReflectionCache.methods
                            var method = methods[1914951352]
                            if (method == null) {
                                val classId = 20 - View.MeasureSpec.makeMeasureSpec(0, 0)
                                val offset = TextUtils.lastIndexOf("", '0', 0, 0) + 799
                                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                                val cls = ReflectionCache.loadClass(
                                    classId, offset,
                                    (1 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar()
                                ) as Class<*>
                                val first = tableBytes!![0]
                                val nameOut = arrayOfNulls<Any>(1)
                                // A fixed seed of 57 gives the name a different first byte from
                                // the mask-1 helper's name, while both names read the same offset.
                                decodeName(57, (first - 1).toByte(), first.toInt(), nameOut)
                                val name = nameOut[0] as String
                                method = cls.getMethod(name, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                methods[1914951352] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        masked[position] = charValue
                    }
                    // Read through counter.index, which still equals position here because the
                    // advancing call comes after this line.
                    previous = masked[counter.index]
                    try {
                        // The same counter is passed as both arguments and the result is
                        // discarded, so the loop relies on this call updating counter.index.
                        val args = arrayOf<Any?>(counter, counter)
                        val methods = ReflectionCache.methods
                        var method = methods[1719554842]
                        if (method == null) {
                            val classId = 19 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val cls = ReflectionCache.loadClass(
                                classId,
                                (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 1153,
                                KeyEvent.normalizeMetaState(0).toChar()
                            ) as Class<*>
                            val seed: Byte = 2
                            val first = tableBytes!![0]
                            val nameOut = arrayOfNulls<Any>(1)
                            // Seed 2 with offset -1 makes decodeName start reading at index 5, and
                            // the name's first byte is 67.
                            decodeName(seed.toShort(), (seed - 3).toByte(), first.toInt(), nameOut)
                            method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            methods[1719554842] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }

            // Rotates left by rotation: for "abcde" with rotation 2, split is 3, the tail receives
            // "ab" and the head receives "cde", giving "cdeab".
            if (rotation > 0) {
                stateOne = (stateZero + 7) % 128
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                // rotation must not exceed length, or split goes negative and arraycopy throws.
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }

            if (reverse) {
                val reversed = CharArray(length)
                counter.index = 0
                stateZero = (stateOne + 13) % 128
                while (true) {
                    var position = counter.index
                    if (position >= length) {
                        break
                    }
                    // Position p takes the char from length - p - 1, so "abc" becomes "cba".
                    reversed[position] = chars[length - position - 1]
                    position++
                    counter.index = position
                }
                chars = reversed
            }

            // Only a positive shift is applied; each char drops by params[2], so 'd' (100) with
            // shift 3 becomes 'a' (97), and codes below the shift wrap within the 16-bit char
            // range.
            if (shift > 0) {
                var position = 0
                while (true) {
                    // counter.index is set and read back each pass, so it follows this loop's
                    // position.
                    counter.index = position
                    position = counter.index
                    if (position >= length) {
                        break
                    }
                    chars[position] = chars[position] - params[2]
                    position++
                }
            }

            // The result goes into outArray[0] rather than a return value, which is how every
            // caller in this class reads it.
            outArray[0] = String(chars)
        }

        // Decodes [input] with a key stream driven by [key] and [table].
        private fun croptWithKeys(
            keyChar: Char,
            keyShift: Int,
            table: String?,
            key: String?,
            input: String?,
            outArray: Array<Any?>
        ) {
            // Null or empty input returns at once; otherwise key and table must both be non-null,
            // as the !! checks below throw NullPointerException.
            if (input.isNullOrEmpty()) { outArray[0] = ""; return }
            val inputChars: CharArray?
            if (input != null) {
                val step = stateZero + 11
                stateOne = step % 128
                if (step % 2 == 0) {
                    input.toCharArray()
                    throw NullPointerException()
                }
                inputChars = input.toCharArray()
            } else {
                inputChars = null
            }

            val keyChars: CharArray?
            if (key != null) {
                val step = stateOne + 47
                stateZero = step % 128
                if (step % 2 != 0) {
                    keyChars = key.toCharArray()
                    val trap = 49 / 0
                } else {
                    keyChars = key.toCharArray()
                }
            } else {
                keyChars = null
            }

            val tableChars: CharArray?
            if (table != null) {
                stateOne = (stateZero + 105) % 128
                tableChars = table.toCharArray()
            } else {
                tableChars = null
            }

            val cursor = DecodeCursor()
            // The loop rewrites keyCopy and tableCopy in place, so the arrays first read from key
            // and table stay as they were.
            val keyLength = keyChars!!.size
            val keyCopy = CharArray(keyLength)
            val tableLength = tableChars!!.size
            val tableCopy = CharArray(tableLength)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableLength)
            // Preconditions: key needs at least four chars, because the loop indexes keyCopy by
            // position % 4, and table needs at least three for index 2.
            keyCopy[0] = (keyCopy[0].code xor keyChar.code).toChar()
            // Char plus Int wraps in 16 bits; with keyShift 0 the table char is unchanged.
            tableCopy[2] = tableCopy[2] + keyShift.toChar().code
            val inputLength = inputChars!!.size
            val output = CharArray(inputLength)
            cursor.position = 0
            stateOne = (stateZero + 81) % 128

            // Each pass gets tableIndex and keyIndex from the cursor through two reflected
            // helpers, mixes key and table chars through two more, then XORs the cursor's current
            // char with the input char.
            while (cursor.position < inputLength) {
                val tableIndex = try {
                    val args = arrayOf<Any?>(cursor)
                    val methods = ReflectionCache.methods
                    var method = methods[-259158326]
                    if (method == null) {
                        val classId = 18 - TextUtils.indexOf("", '0', 0, 0)
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val cls = ReflectionCache.loadClass(
                            classId,
                            676 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                            ((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) - 1).toChar()
                        ) as Class<*>
                        val bytes = tableBytes!!
                        // The cursor helpers use seeds bytes[3] - 1, bytes[3] and bytes[3] + 1,
                        // all with offset first - 1, so their names differ only through their
                        // starting value.
                        val seed = (bytes[3] - 1).toByte()
                        val first = bytes[0]
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(seed.toShort(), (first - 1).toByte(), first.toInt(), nameOut)
                        method = cls.getMethod(nameOut[0] as String, Any::class.java)
                        methods[-259158326] = method
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val keyIndex = try {
                    val args = arrayOf<Any?>(cursor)
                    val methods = ReflectionCache.methods
                    var method = methods[1080707032]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            20 - View.resolveSizeAndState(0, 0, 0),
                            1096 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            (30428 - Color.argb(0, 0, 0, 0)).toChar()
                        ) as Class<*>
                        val bytes = tableBytes!!
                        val seed = bytes[3]
                        val first = bytes[0]
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(seed.toShort(), (first - 1).toByte(), first.toInt(), nameOut)
                        method = cls.getMethod(nameOut[0] as String, Any::class.java)
                        methods[1080707032] = method
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // 32718 scales the key char code; at position 5 the key char at index 1 is used,
                // since 5 % 4 is 1.
                val scaled = keyCopy[cursor.position % 4].code * 32718
                val tableChar = tableCopy[tableIndex]
                try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = tableChar.code
                    args[1] = scaled
                    // The result of this call is discarded; the cursor goes in as the first
                    // argument, so whatever the helper changes there is seen by the reads of
                    // cursor.current and cursor.position below.
                    args[0] = cursor
                    val methods = ReflectionCache.methods
                    var method = methods[-959810767]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            (android.os.Process.myTid() shr 22) + 19,
                            TextUtils.lastIndexOf("", '0', 0) + 602,
                            (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                        ) as Class<*>
                        val bytes = tableBytes!!
                        val seed = (bytes[3] + 1).toByte()
                        val first = bytes[0]
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(seed.toShort(), (first - 1).toByte(), first.toInt(), nameOut)
                        val name = nameOut[0] as String
                        method = cls.getMethod(
                            name, Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        methods[-959810767] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val keyScaled = keyCopy[keyIndex].code * 32718
                val swapChar = tableCopy[tableIndex]
                val charValue = try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = swapChar.code
                    args[0] = keyScaled
                    val methods = ReflectionCache.methods
                    var method = methods[1899560891]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            20 - Color.blue(0),
                            1173 - Color.argb(0, 0, 0, 0),
                            (60747 - TextUtils.indexOf("", "")).toChar()
                        ) as Class<*>
                        val first = tableBytes!![0]
                        val nameOut = arrayOfNulls<Any>(1)
                        // A fixed seed of 55 gives this helper's name its own first byte, while
                        // the offset matches the other lookups.
                        decodeName(55, (first - 1).toByte(), first.toInt(), nameOut)
                        val name = nameOut[0] as String
                        method = cls.getMethod(name, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        methods[1899560891] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // tableCopy at keyIndex takes the helper's result and keyCopy at keyIndex takes
                // the cursor's current char, so later passes see a key and table changed by
                // earlier ones; keyIndex must fit both arrays.
                tableCopy[keyIndex] = charValue
                val streamChar = cursor.current
                keyCopy[keyIndex] = streamChar
                val position = cursor.position
                // Output is the cursor char XOR the input char, then XORed with the three key
                // fields; each field is first XORed with the same constant, and the intKey and
                // charKey terms are cut to Int and Char before being widened back.
                output[position] = ((streamChar.code xor inputChars[position].code).toLong()
                        xor (longKey xor 0x10275db22e6dabf1L)
                        xor (intKey.toLong() xor 0x10275db22e6dabf1L).toInt().toLong()
                        xor (charKey.code.toLong() xor 0x10275db22e6dabf1L).toInt().toChar().code.toLong())
                    .toInt().toChar()
                // Position advances by exactly one here, so each input char is written once and in
                // order.
                cursor.position = position + 1
            }

            outArray[0] = String(output)
        }

        // Builds a name from running byte deltas taken from [tableBytes].
        private fun decodeName(seed: Short, offset: Byte, count: Int, outArray: Array<Any?>) {
            // Table reads start at offset + 6 because tableIndex is incremented before the first
            // read; an offset of -5 makes the first difference come from index 1.
            var tableIndex = offset + 5
            // The first output byte is seed + 65; seed 0 gives 65, the ISO-8859-1 code of 'A'.
            var value = seed + 65
            // The name has count * 2 + 1 bytes, so count 4 yields nine chars and reads eight
            // differences.
            val last = count * 2
            val table = tableBytes
            val bytes = ByteArray(last + 1)
            var index: Int
            if (table == null) {
                value += -last
                index = 0
            } else {
                index = 0
            }
            while (true) {
                tableIndex++
                bytes[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name length equals the
                    // byte count.
                    outArray[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // Each next byte is the previous value minus the table byte; for example 65 minus
                // 3 gives 62.
                value += -table!![tableIndex]
                index = next
            }
        }
    }
}
