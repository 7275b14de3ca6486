/*
 * Reads a UTF-8 string entry from a reader handle's tagged byte record, parses timestamp text into
 * epoch milliseconds, and produces a current time by formatting the present moment and parsing it
 * back. Time zone IDs, date patterns, the logger name and the parse-failure message are built at
 * run time by the private decode routines rather than held as literals. Those routines draw on the
 * key tables set in the init blocks and on methods that are found by reflection and kept in
 * ReflectionCache. The counters prevPhase, curPhase, nextSeed and seedState are shared by every
 * call and are advanced modulo 128 as each method runs.
 */
package com.selbevia.origo.time

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import events.EventUploader
import com.runtime.decoder.IndexHolder
import com.runtime.decoder.cache.ReflectionCache
import com.runtime.decoder.DecodeState2
import com.selbevia.origo.api.ble.BleReaderHandle
import com.selbevia.origo.logger.OrigoLogger
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.slf4j.Logger

object TimestampParser {

    /**
     * Byte table read by the three-argument decodeString, which takes a different starting code
     * when this is null; initByteTable sets it.
     */
    private var keyBytes: ByteArray? = null
    private var keyOffset = 157
    /**
     * decodeChars returns an empty result whenever this is empty, and it reads index offset + idx,
     * so the array must hold at least offset + length chars.
     */
    private var keyChars = CharArray(0)
    /**
     * Passed through a reflected int-to-char method in decodeString; the code of the char that
     * comes back is the side length of the square lookup table.
     */
    private var keyChar: Char = '\uc65d'
    /**
     * When non-null, each char is mapped through a reflected method to build the lookup table that
     * the pair decoding in decodeString indexes as row * keySize + column.
     */
    private var cipherChars: CharArray? = null
    /**
     * Passed unchanged as the third argument of the reflected mixing method in decodeChars.
     */
    private var seed: Long = 5725056269028167488L

    /**
     * prevPhase and curPhase are advanced by both decode routines; the parity of prevPhase + 97
     * picks where table building starts.
     */
    private var prevPhase = 0
    private var curPhase = 1
    /**
     * nextSeed and seedState are advanced by the public methods.
     */
    private var nextSeed = 0
    private var seedState = 1

    /**
     * Kotlin runs initializers in declaration order, so the tables are set here before the log
     * property below calls decodeString for the logger name.
     */
    init {
        initByteTable()
        initCharTables()
    }

    /**
     * intern() returns the canonical instance of the built name, so repeated calls share one
     * String object.
     */
    private val log: Logger = OrigoLogger.getLoggerFactory()
        .getLogger(
            decodeString(
                (13 - ExpandableListView.getPackedPositionGroup(0L)).toByte(),
                KeyEvent.getDeadChar(0, 0) + 18,
                ""
            ).intern()
        )

    /**
     * Runs after log has been created, so the logger lookup sees nextSeed at its default of 0.
     */
    init {
        nextSeed = (seedState + 67) % 128
    }

    /**
     * Scans the handle's bytes as a run of entries, each being one header byte followed by its
     * payload, and returns the payload of the first entry whose type is 2.
     */
    @JvmStatic
    fun readStringField(field: BleReaderHandle): String {
        nextSeed = (seedState + 113) % 128
        val raw = field.rawBytes()
        if (raw == null) {
            val phase = nextSeed + 117
            seedState = phase % 128
            if (phase % 2 == 0) {
                throw NullPointerException()
            }
            return ""
        }
        // wrap starts at position 0 and uses the handle's array directly, so the slices below read
        // the same bytes.
        val buffer = ByteBuffer.wrap(raw)
        while (buffer.hasRemaining()) {
            val b = buffer.get()
            // The high nibble holds the entry type, the low nibble its length
            if (((b.toInt() and 0x0F.inv()) ushr 4).toByte().toInt() == 2) {
                // The slice begins just after the header byte and initially spans every remaining
                // byte.
                val slice = buffer.slice()
                val n = EventUploader.resolveLength(slice.limit(), (b.toInt() and 0x0F).toByte())
                // ByteBuffer.limit throws IllegalArgumentException if n exceeds the slice's
                // capacity, so resolveLength must return no more than slice.limit().
                slice.limit(n)
                buffer.position(buffer.position() + n)
                // Copies exactly the limited payload and decodes it as UTF-8; any later type-2
                // entries are never reached.
                return ByteArray(slice.remaining()).also { slice.get(it) }.toString(Charsets.UTF_8)
            }
            // Entries of other types are skipped by their low-nibble length, clamped to what is
            // left, so a header 0x13 with only 2 bytes left advances 2 and ends the loop instead
            // of overrunning.
            buffer.position(buffer.position() + minOf(buffer.remaining(), b.toInt() and 0x0F))
        }
        seedState = (nextSeed + 111) % 128
        // No entry of type 2 was found.
        return ""
    }

    /**
     * Parses timestamp with the given SimpleDateFormat pattern into milliseconds since the epoch,
     * falling back to currentTime when parsing fails.
     */
    fun parseTime(timestamp: String, format: String): Long {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe;
        // Locale.ENGLISH fixes the month and day names it accepts regardless of the device locale.
        val dateFormat: DateFormat = SimpleDateFormat(format, Locale.ENGLISH)
        val zoneLength = View.getDefaultSize(0, 0) + 3
        val zoneKey = (Color.rgb(0, 0, 0) + 16777216).toChar()
        val zoneOffset = (Process.getThreadPriority(0) + 20) shr 6
        // The zone ID comes from decodeChars; TimeZone.getTimeZone returns GMT for an ID it does
        // not recognize rather than failing.
        dateFormat.timeZone = TimeZone.getTimeZone(decodeChars(zoneLength, zoneKey, zoneOffset).intern())
        val parsed: Date
        try {
            // DateFormat.parse reads from the start of the string and may stop before its end, so
            // trailing text after a valid date does not cause a ParseException.
            parsed = dateFormat.parse(timestamp)
        } catch (error: ParseException) {
            val messageLength = 43 - TextUtils.indexOf("", '0', 0)
            val messageKey = TextUtils.indexOf("", "").toChar()
            val messageOffset = (ViewConfiguration.getFadingEdgeLength() shr 16) + 3
            // The log line is the built message followed by the raw input, which lets the rejected
            // text be seen at debug level.
            log.debug("${decodeChars(messageLength, messageKey, messageOffset).intern()}$timestamp")
            // currentTime itself calls parseTime, so a pattern that fails to parse its own
            // formatted output would keep recursing.
            return currentTime()
        }
        val shifted = nextSeed + 77
        seedState = shifted % 128
        if (shifted % 2 == 0) {
            parsed.time
            throw NullPointerException()
        }
        // Date.time is milliseconds since the epoch in UTC, whatever zone was used to read the
        // text.
        val time = parsed.time
        seedState = (nextSeed + 13) % 128
        return time
    }

    /**
     * Formats the present moment with one built pattern and reads it back through parseTime with
     * another, so the result keeps only the fields those patterns carry.
     */
    fun currentTime(): Long {
        val now = Calendar.getInstance().apply {
            time = Date()
            timeZone = TimeZone.getTimeZone(
                decodeChars(
                    (ViewConfiguration.getScrollBarSize() shr 8) + 3,
                    TextUtils.getOffsetBefore("", 0).toChar(),
                    MotionEvent.axisFromString("") + 1
                ).intern()
            )
        }.time
        // The pattern is built once per call and interned before being handed to SimpleDateFormat.
        val pattern = decodeString(
            (TextUtils.lastIndexOf("", '0', 0, 0) + 82).toByte(),
            19 - (ViewConfiguration.getWindowTouchSlop() shr 8),
            ""
        ).intern()
        // Used only in working out the offset argument for the zone ID below.
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        val timestamp = SimpleDateFormat(pattern).apply {
            timeZone = TimeZone.getTimeZone(
                decodeChars(
                    View.combineMeasuredStates(0, 0) + 3,
                    (-1 - TextUtils.indexOf("", '0', 0)).toChar(),
                    1 - elapsedRealtimeNanos.compareTo(0L)
                ).intern()
            )
        }.format(now)
        val complexToFloat = TypedValue.complexToFloat(0)
        // Maps the float to its sign, giving 1, 0 or -1, which is subtracted from 19 to set the
        // length of the pattern string passed to parseTime.
        val floatSign = if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1
        val result = parseTime(
            timestamp,
            decodeString((81 - KeyEvent.getDeadChar(0, 0)).toByte(), 19 - floatSign, "").intern()
        )
        val updated = seedState + 91
        nextSeed = updated % 128
        if (updated % 2 != 0) throw NullPointerException()
        return result
    }

    /**
     * Puts the byte table and keyOffset back to their fixed starting values; called from the first
     * init block.
     */
    private fun initByteTable() {
        keyBytes = ByteArray(0)
        keyOffset = 157
    }

    /**
     * Puts the char tables, key char and seed back to their fixed starting values; called from the
     * first init block.
     */
    private fun initCharTables() {
        keyChars = CharArray(0)
        seed = 5725056269028167488L
        cipherChars = CharArray(0)
        keyChar = '\uc65d'
    }

    /**
     * Rebuilds a string from encrypted by mapping pairs of chars through a square table, shifting
     * chars that are not mapped, then XORing every output char with 13722.
     */
    private fun decodeString(shift: Byte, length: Int, encrypted: String?): String {
        // Null or empty input returns at once, before any table work or reflection.
        if (encrypted.isNullOrEmpty()) return ""
        val enc = encrypted?.toCharArray()
        // Holds the running pair index and the chars, rows and columns that the reflected methods
        // read and write.
        val state = DecodeState2()
        val source = cipherChars
        var table = source
        if (source != null) {
            val phase = prevPhase + 97
            curPhase = phase % 128
            val inLen: Int
            val target: CharArray
            var position: Int
            if (phase % 2 == 0) {
                inLen = source.size
                target = CharArray(inLen)
                position = 1
            } else {
                inLen = source.size
                target = CharArray(inLen)
                position = 0
            }
            while (position < inLen) {
                val sourceChar = source[position]
                val mapped = try {
                    val args = arrayOf<Any?>(sourceChar.code)
                    val cache = ReflectionCache.cache
                    // Each reflected method is looked up once under a fixed int key, stored in the
                    // shared cache, and reused on later calls.
                    var method = cache[-1255240849]
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val cls = ReflectionCache.loadClass(
                            elapsedRealtimeNanos.compareTo(0L) + 17,
                            621 - zoomControlsTimeout.compareTo(0L),
                            (packedPositionForGroup.compareTo(0L) + 42851).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val nameCount: Byte = zero
                        // The method name comes from the three-argument decodeString, and the
                        // method takes a single int parameter.
                        method = cls.getMethod(
                            decodeString(zero, nameCount.toShort(), nameCount),
                            Int::class.javaPrimitiveType
                        )
                        cache[-1255240849] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (error: Throwable) {
                    // Method.invoke wraps anything the target throws in InvocationTargetException;
                    // rethrowing the cause passes on the target's own exception.
                    throw error.cause ?: error
                }
                target[position] = mapped
                position++
            }
            table = target
        }

        val baseKey = keyChar
        val key = try {
            val args = arrayOf<Any?>(baseKey.code)
            val cache = ReflectionCache.cache
            // Uses the same cache key as the table lookup above, so whichever lookup runs first
            // fills the entry and the other reuses that Method.
            var method = cache[-1255240849]
            if (method == null) {
                val classIndex = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 18
                val classOffset = 620 - ((Process.getThreadPriority(0) + 20) shr 6)
                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                val cls = ReflectionCache.loadClass(
                    classIndex,
                    classOffset,
                    (globalActionKeyTimeout.compareTo(0L) + 42850).toChar()
                ) as Class<*>
                val zero: Byte = 0
                val nameCount: Byte = zero
                method = cls.getMethod(
                    decodeString(zero, nameCount.toShort(), nameCount),
                    Int::class.javaPrimitiveType
                )
                cache[-1255240849] = method
            }
            (method as Method).invoke(null, *args) as Char
        } catch (error: Throwable) {
            throw error.cause ?: error
        }

        val keySize = key.code
        // encrypted must hold at least length chars, because positions up to length - 1 are read
        // from enc.
        val tmp = CharArray(length)
        val inner: Int
        // For length 5, inner is 4, so enc[4] is only shifted down by shift and the pairs are
        // (0,1) and (2,3).
        if (length % 2 != 0) {
            inner = length - 1
            tmp[inner] = (enc!![inner].code - shift).toChar()
        } else {
            inner = length
        }
        // Characters are decoded in pairs through the square key table
        if (inner > 1) {
            state.index = 0
            while (true) {
                val pos = state.index
                if (pos >= inner) {
                    break
                }
                val sa = enc!![pos]
                state.firstChar = sa
                val sb = enc[pos + 1]
                state.secondChar = sb
                // Two identical chars cannot be placed as distinct table cells, so each is simply
                // shifted down by shift.
                if (sa == sb) {
                    tmp[pos] = (sa.code - shift).toChar()
                    tmp[pos + 1] = (sb.code - shift).toChar()
                } else {
                    // The reflected method fills the row and column fields of state and returns a
                    // column that is compared with state.secondColumn to choose the case.
                    val column = try {
                        val args = arrayOf<Any?>(
                            state, state, keySize, state, state, keySize,
                            state, state, keySize, state, state, keySize, state
                        )
                        val cache = ReflectionCache.cache
                        var method = cache[1623062197]
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val classIndex = 18 - uptimeMillis.compareTo(0L)
                            val classOffset = Color.argb(0, 0, 0, 0) + 1193
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val cls = ReflectionCache.loadClass(
                                classIndex,
                                classOffset,
                                (elapsedRealtimeNanos.compareTo(0L) + 18008).toChar()
                            ) as Class<*>
                            val objectType = Any::class.java
                            val intType = Int::class.javaPrimitiveType
                            method = cls.getMethod(
                                "",
                                objectType, objectType, intType, objectType, objectType, intType,
                                objectType, objectType, intType, objectType, objectType, intType, objectType
                            )
                            cache[1623062197] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    val gCode = state.secondColumn
                    // Same-column case: the first output comes from the index returned by another
                    // reflected method, and the second from the second char's own row and column.
                    if (column == gCode) {
                        prevPhase = (curPhase + 59) % 128
                        val firstIndex = try {
                            val args = arrayOf<Any?>(
                                state, state, keySize, keySize, state, state,
                                keySize, keySize, state, keySize, state
                            )
                            val cache = ReflectionCache.cache
                            var method = cache[915455915]
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    15 - TextUtils.getTrimmedLength(""),
                                    View.resolveSize(0, 0) + 33,
                                    View.MeasureSpec.getSize(0).toChar()
                                ) as Class<*>
                                val objectType = Any::class.java
                                val intType = Int::class.javaPrimitiveType
                                method = cls.getMethod(
                                    "",
                                    objectType, objectType, intType, intType, objectType, objectType,
                                    intType, intType, objectType, intType, objectType
                                )
                                cache[915455915] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (error: Throwable) {
                            throw error.cause ?: error
                        }
                        val midA = state.secondRow * keySize + state.secondColumn
                        val e = state.index
                        tmp[e] = table!![firstIndex]
                        tmp[1 + e] = table[midA]
                    } else {
                        val b = state.firstRow
                        val d = state.secondRow
                        // Same-row case: each column moves one place left with wraparound; with
                        // keySize 5, column 0 becomes (0 + 5 - 1) % 5 = 4 and column 3 becomes 2.
                        if (b == d) {
                            prevPhase = (curPhase + 111) % 128
                            val hIncr = (state.firstColumn + keySize - 1) % keySize
                            state.firstColumn = hIncr
                            val cIncr = (gCode + keySize - 1) % keySize
                            state.secondColumn = cIncr
                            val e = state.index
                            tmp[e] = table!![b * keySize + hIncr]
                            tmp[1 + e] = table[d * keySize + cIncr]
                        } else {
                            // Otherwise each char takes the other's column in its own row; with
                            // keySize 5, rows 1 and 2 and columns 3 and 0 give table[5] and
                            // table[13].
                            val midB = d * keySize + state.firstColumn
                            val e = state.index
                            tmp[e] = table!![b * keySize + gCode]
                            tmp[1 + e] = table[midB]
                        }
                    }
                }
                // The reflected methods do not move the index, so it is advanced by a whole pair
                // here.
                state.index += 2
            }
        }

        // Runs over all length chars, so the odd tail char and the shifted equal pairs are XORed
        // as well.
        for (off in 0 until length) {
            prevPhase = (curPhase + 57) % 128
            tmp[off] = (tmp[off].code xor 13722).toChar()
        }

        return String(tmp)
    }

    /**
     * Builds each of length chars from keyChars[offset + i], passing it through two reflected
     * methods together with i, seed and key, then keeps the low 16 bits of each result.
     */
    private fun decodeChars(length: Int, key: Char, offset: Int): String {
        if (keyChars.isEmpty()) return ""
        val state = IndexHolder()
        val out = LongArray(length)
        state.index = 0
        while (true) {
            val idx = state.index
            if (idx >= length) {
                break
            }
            // Throws ArrayIndexOutOfBoundsException when offset + idx reaches past the end of
            // keyChars.
            val keyCode = keyChars[offset + idx]
            val mixed = try {
                val args = arrayOf<Any?>(keyCode.code)
                val cache = ReflectionCache.cache
                var method = cache[-447580021]
                if (method == null) {
                    val classIndex = 19 - Drawable.resolveOpacity(0, 0)
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val cls = ReflectionCache.loadClass(
                        classIndex,
                        581 - packedPositionForChild.compareTo(0L),
                        (5192 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val nameCount: Byte = zero
                    method = cls.getMethod(
                        decodeString(zero, nameCount.toShort(), (nameCount.toInt() or 0xb).toByte()),
                        Int::class.javaPrimitiveType
                    )
                    cache[-447580021] = method
                }
                (method as Method).invoke(null, *args) as Long
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
            val position = state.index.toLong()
            val seedValue = seed
            val value = try {
                // The mixing method is given the mapped key char, the position, the shared seed
                // and key's code, and returns one long for each position.
                val args = arrayOf<Any?>(mixed, position, seedValue, key.code)
                val cache = ReflectionCache.cache
                var method = cache[-1958425585]
                if (method == null) {
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val cls = ReflectionCache.loadClass(
                        uptimeMillis.compareTo(0L) + 14,
                        33 - Color.argb(0, 0, 0, 0),
                        (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                    ) as Class<*>
                    val longType = Long::class.javaPrimitiveType
                    method = cls.getMethod("", longType, longType, longType, Int::class.javaPrimitiveType)
                    cache[-1958425585] = method
                }
                (method as Method).invoke(null, *args) as Long
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
            out[idx] = value
            // The loop never increments state.index itself, so this reflected call, given state
            // twice, must advance it or the loop never ends.
            try {
                val args = arrayOf<Any?>(state, state)
                val cache = ReflectionCache.cache
                var method = cache[-1371552154]
                if (method == null) {
                    val classIndex = KeyEvent.getModifierMetaStateMask().toByte() + 27
                    val classOffset = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 347
                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                    val cls = ReflectionCache.loadClass(
                        classIndex,
                        classOffset,
                        (1 - currentThreadTimeMillis.compareTo(-1L)).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val nameCount: Byte = zero
                    method = cls.getMethod(
                        decodeString(zero, nameCount.toShort(), (nameCount + 5).toByte()),
                        Any::class.java,
                        Any::class.java
                    )
                    cache[-1371552154] = method
                }
                (method as Method).invoke(null, *args)
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
        }

        // Second pass over the same index holder, which is reset to 0 first.
        val chars = CharArray(length)
        state.index = 0
        curPhase = (prevPhase + 25) % 128
        while (true) {
            val idx = state.index
            if (idx >= length) {
                val result = String(chars)
                curPhase = (prevPhase + 7) % 128
                return result
            }
            // toInt then toChar keeps the low 16 bits of each long as one UTF-16 char.
            chars[idx] = out[idx].toInt().toChar()
            try {
                val args = arrayOf<Any?>(state, state)
                val cache = ReflectionCache.cache
                // Same cache key as in the first loop, so the Method is normally found already
                // cached here.
                var method = cache[-1371552154]
                if (method == null) {
                    val classIndex = 26 - (ViewConfiguration.getPressedStateDuration() shr 16)
                    val classOffset = ExpandableListView.getPackedPositionGroup(0L) + 347
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val cls = ReflectionCache.loadClass(
                        classIndex,
                        classOffset,
                        (1 - uptimeMillis.compareTo(0L)).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val nameCount: Byte = zero
                    method = cls.getMethod(
                        decodeString(zero, nameCount.toShort(), (nameCount + 5).toByte()),
                        Any::class.java,
                        Any::class.java
                    )
                    cache[-1371552154] = method
                }
                (method as Method).invoke(null, *args)
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
        }
    }

    /**
     * Produces count * 2 + 1 bytes: it starts from 108 - base, then writes each byte and subtracts
     * the next keyBytes entry to get the following one.
     */
    private fun decodeString(shift: Byte, count: Short, base: Byte): String {
        var outCode = 108 - base
        val keyBytes = keyBytes
        val n = count * 2 + 1
        // len is the read cursor into keyBytes; it is incremented before each byte is written, so
        // with shift 0 and count 1 the reads are keyBytes[4] and keyBytes[5].
        var len = 3 - shift * 4
        val out = ByteArray(n)
        var outPos: Int
        if (keyBytes == null) {
            outPos = 0
            // With no byte table the first code is mirrored against the cursor; a count above 0
            // would still index keyBytes below.
            outCode = len + -outCode
        } else {
            outPos = 0
        }
        while (true) {
            len++
            val next = outPos + 1
            out[outPos] = outCode.toByte()
            // With count 0, n is 1, so a single byte is returned before keyBytes is ever read.
            if (next == n) {
                // ISO_8859_1 maps each byte one to one onto a char from 0 to 255, so no byte is
                // lost or merged.
                return String(out, 0, n, Charsets.ISO_8859_1)
            }
            val step = keyBytes!![len]
            outPos = next
            outCode += -step
        }
    }

    /**
     * Drops the first 5 and last 4 chars of uri and trims what is left; "abcdeXYZwxyz" gives
     * "XYZ".
     */
    @JvmStatic
    fun extractValue(uri: String): String {
        seedState = (nextSeed + 103) % 128
        // Input shorter than 9 chars throws StringIndexOutOfBoundsException, and exactly 9 chars
        // yields an empty string.
        val extracted = uri.substring(5, uri.length - 4)
        val result = extracted.trim().toString()
        seedState = (nextSeed + 5) % 128
        return result
    }
}
