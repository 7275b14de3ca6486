/*
 * Provides static helpers that read the app label, ensure, clear or delete directories, format log
 * messages in English, and substitute default strings, logging through an SLF4J logger built from
 * OrigoLogger's factory. Each text literal comes from one of three decoders that return through a
 * one-element out array: decodeGrid for pair-wise grid decoding, decodeStream for the keyed
 * CharCipher stream, and decodeName for method names that are then resolved by reflection. The
 * init block must load the name table and cipher fields before it decodes the logger name, because
 * the decoders read them. Four shared counters are stepped modulo 128 by most methods, and their
 * parity chooses between branches.
 */
package com.selbevia.origo.api.logger

import android.content.Context
import android.content.pm.PackageItemInfo
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.stringcrypt.runtime.CharCipher
import com.stringcrypt.runtime.DecodeState2
import com.stringcrypt.runtime.reflect.ReflectionCache
import com.selbevia.origo.logger.OrigoLogger

import java.io.File
import java.lang.reflect.Method
import java.util.Arrays
import java.util.Locale

import org.slf4j.ILoggerFactory
import org.slf4j.Logger

/**
 * App label and file helpers with debug logging.
 *
 * Strings used here are stored encoded and decoded at run time.
 */
object AppFileHelper {

    // Grid cipher alphabet and its width key
    private var cipherAlphabet: CharArray? = null
    /**
     * Passed through a reflected char method in decodeGrid; the char code it yields is the grid
     * width used for every row and column calculation.
     */
    private var gridSizeKey: Char = '\u0000'
    /**
     * decodeStream XORs this value with a fixed constant to form the CharCipher.decrypt key, and
     * also passes it unchanged to the per-character reflected method.
     */
    private var cipherKey: Long = 0L

    // Byte table used to build reflected method names
    private var nameBytes: ByteArray? = null
    private var nameSeed: Int = 0

    // Counters that drive the branch checks in the decoding and helper methods
    private var decodeSeed: Int = 0
    /**
     * Every update adds a constant and reduces modulo 128, so each counter stays in 0..127.
     * decodeGrid and decodeStream step decodeSeed and decodeState, while the public helpers step
     * branchSeed and branchState.
     */
    private var decodeState: Int = 0
    private var branchSeed: Int = 0
    private var branchState: Int = 0

    /**
     * Assigned once in init and named by a decoded string, so it is ready before any public helper
     * logs.
     */
    private val logger: Logger

    init {
        // This must run first, because decodeName reads nameBytes when the decoders resolve their
        // reflected methods.
        initNameTables()
        decodeSeed = 0
        decodeState = 1
        branchSeed = 0
        branchState = 1
        // This must precede the decodeStream call below, since decodeStream reads cipherKey.
        initCipherData()
        val loggerFactory: ILoggerFactory = OrigoLogger.getLoggerFactory()
        // Color.alpha(0) is the top byte of 0, so the seed passed to decodeStream is 0.
        val alpha = Color.alpha(0)
        val nameOut = arrayOfNulls<Any>(1)
        decodeStream("", alpha, nameOut)
        // The decoded name is interned, so later lookups with an equal string share one instance.
        logger = loggerFactory.getLogger((nameOut[0] as String).intern())
        // With branchSeed still 0, next is 115, so branchState becomes 115; because 115 is odd,
        // the following branch is not taken.
        val next = branchSeed + 115
        branchState = next % 128
        if (next % 2 == 0) {
            val trap = 57 / 0
        }
    }

    /** Returns the application's label, or a default string when it has none. */
    @JvmStatic
    fun getAppLabel(context: Context): String {
        // The label is resolved in this order: a string resource id above zero, then the
        // non-localized label, then a decoded default.
        val applicationInfo: PackageItemInfo = context.applicationInfo
        val labelRes = applicationInfo.labelRes
        if (labelRes > 0) {
            val next = branchState + 47
            branchSeed = next % 128
            if (next % 2 != 0) {
                val label = context.getString(labelRes)
                val trap = 46 / 0
                return label
            }
            // context.getString resolves the resource against the context's current configuration,
            // so the label follows the device locale.
            return context.getString(labelRes)
        }
        // TextUtils.isEmpty treats both null and a zero-length CharSequence as empty, so either
        // case falls through to the default.
        if (!TextUtils.isEmpty(applicationInfo.nonLocalizedLabel)) {
            val label = applicationInfo.nonLocalizedLabel.toString()
            branchState = (branchSeed + 91) % 128
            return label
        }
        // Color.green(0) is 0, so the shift is 66; lastIndexOf on an empty string returns -1, so
        // the length is 3.
        val shift = (Color.green(0) + 66).toByte()
        val length = 2 - TextUtils.lastIndexOf("", '0')
        val out = arrayOfNulls<Any>(1)
        decodeGrid(shift, length, "", out)
        return (out[0] as String).intern()
    }

    /**
     * Deletes the direct children of [dir] and logs whether each one was removed.
     */
    @JvmStatic
    fun clearDirectory(dir: File) {
        // The parity check runs before the existence test, so the counters move even when the
        // directory is missing.
        val next = branchState + 97
        branchSeed = next % 128
        if (next % 2 != 0) {
            dir.exists()
            throw NullPointerException()
        }
        // A missing path or a plain file returns silently, without logging anything.
        if (!dir.exists() || !dir.isDirectory) return

        // Only the direct children are visited; File.delete does not recurse, so a non-empty
        // subdirectory is left in place and logged as not deleted.
        val files: Array<File> = dir.listFiles()
        val length = files.size
        var index = 0
        while (index < length) {
            val step = branchState + 119
            branchSeed = step % 128
            if (step % 2 != 0) {
                val deleted = files[index].delete()
                // complexToFraction with data 0 yields 0.0, so the seed passed to decodeStream is
                // 0.
                val fraction = TypedValue.complexToFraction(0, 1.0f, 1.0f)
                val seed = if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1
                val out = arrayOfNulls<Any>(1)
                decodeStream("", seed, out)
                // The decoded pattern receives the Boolean delete result as its single argument.
                logger.debug((out[0] as String).intern(), deleted)
                index += 101
                continue
            }
            val deleted = files[index].delete()
            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val seed = if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1
            val out = arrayOfNulls<Any>(1)
            decodeStream("", seed, out)
            logger.debug((out[0] as String).intern(), deleted)
            index++
        }
    }

    /** Packs nothing extra: formats the pattern and arguments held in [args]; the integer parameters are not used. */
    @JvmStatic
    fun forwardFormat(args: Array<Any?>, mask: Int, marker: Int, flags: Int): Any {
        // The mask, marker and flags values are ignored; only args reaches formatMessage.
        return formatMessage(args)
    }

    /**
     * Ensures [dir] exists as a directory, replacing a plain file at that path.
     */
    @JvmStatic
    fun ensureDirectory(dir: File): Boolean {
        // An existing directory returns true at once. A plain file at the path is deleted first,
        // and false is returned if that deletion fails.
        if (dir.exists()) {
            branchState = (branchSeed + 61) % 128
            if (dir.isDirectory) {
                return true
            }
            if (!dir.delete()) {
                return false
            }
        }
        // File.mkdir creates only the last path component, so it returns false when the parent is
        // missing.
        val created = dir.mkdir()
        val next = branchSeed + 31
        branchState = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return created
    }

    /**
     * [args] holds the pattern (null for a default one) and an array of format arguments.
     * A fixed token in the pattern is replaced before formatting with [Locale.ENGLISH].
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    private fun formatMessage(args: Array<Any?>): Any {
        // args[1] must be an array, or the cast fails with ClassCastException.
        var pattern = args[0] as String?
        val formatArgs = args[1] as Array<Any?>
        if (pattern == null) {
            // getPackedPositionGroup(0L) and Color.red(0) are both 0, so the default pattern is
            // decoded with shift 49 and length 4.
            val shift = (ExpandableListView.getPackedPositionGroup(0L) + 49).toByte()
            val length = Color.red(0) + 4
            val out = arrayOfNulls<Any>(1)
            decodeGrid(shift, length, "", out)
            pattern = (out[0] as String).intern()
        }
        // The token to replace is decoded with shift 53, since Color.red(0) is 0.
        val targetShift = (Color.red(0) + 53).toByte()
        val targetLength = 1 - MotionEvent.axisFromString("")
        val targetOut = arrayOfNulls<Any>(1)
        decodeGrid(targetShift, targetLength, "", targetOut)
        val target = (targetOut[0] as String).intern()
        // makeMeasureSpec(0, 0) packs a size and mode of zero into 0, so the replacement shift is
        // 65.
        val replacementShift = (65 - View.MeasureSpec.makeMeasureSpec(0, 0)).toByte()
        val threadTime = SystemClock.currentThreadTimeMillis()
        // Any thread time of 0 or more maps to 1, so the replacement length is 2.
        val replacementLength = 3 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
        val replacementOut = arrayOfNulls<Any>(1)
        decodeGrid(replacementShift, replacementLength, "", replacementOut)
        // String.replace substitutes every occurrence of the token, not only the first.
        val resolvedPattern = pattern!!.replace(target, (replacementOut[0] as String).intern())
        // With no arguments, the pattern is returned without String.format, so any percent
        // sequences in it stay literal.
        if (formatArgs.isEmpty()) {
            branchSeed = (branchState + 51) % 128
            val next = branchSeed + 19
            branchState = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return resolvedPattern
        }
        // Arrays.copyOf makes a shallow copy that is spread as varargs. Locale.ENGLISH keeps
        // digits and separators the same on every device locale.
        return String.format(Locale.ENGLISH, resolvedPattern, *Arrays.copyOf(formatArgs, formatArgs.size))
    }

    /**
     * Returns [value], or a default string when it is null.
     */
    @JvmStatic
    fun orDefaultString(value: String?): String {
        // For a null value, the parity of next picks one of two decodeGrid calls that differ in
        // their shift.
        if (value == null) {
            val next = branchSeed + 9
            branchState = next % 128
            if (next % 2 == 0) {
                // normalizeMetaState(0) returns 0, so this branch decodes with shift 122 and the
                // other with shift 49.
                val shift = (122 ushr KeyEvent.normalizeMetaState(0)).toByte()
                val length = KeyEvent.keyCodeFromString("") + 4
                val out = arrayOfNulls<Any>(1)
                decodeGrid(shift, length, "", out)
                return (out[0] as String).intern()
            }
            val shift = (49 - KeyEvent.normalizeMetaState(0)).toByte()
            val length = 4 - KeyEvent.keyCodeFromString("")
            val out = arrayOfNulls<Any>(1)
            decodeGrid(shift, length, "", out)
            return (out[0] as String).intern()
        }
        val next = branchState + 91
        branchSeed = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        // A non-null value is returned as it is, without being interned.
        return value
    }

    @JvmStatic
    internal fun initCipherData() {
        // Fills the grid alphabet, grid-size key and stream key that decodeGrid and decodeStream
        // read; init calls it before any decoding.
        cipherAlphabet = charArrayOf()
        gridSizeKey = '\uc65b'
        cipherKey = -1643625513053696681L
    }

    /**
     * Deletes [file] when it exists and is not a regular file; throws if the deletion fails.
     */
    @JvmStatic
    fun deleteFileOrThrow(file: File) {
        branchState = (branchSeed + 79) % 128
        // Only a path that exists and is not a regular file, such as a directory, is deleted.
        // Regular files and missing paths are left untouched, and a non-empty directory fails to
        // delete and triggers the exception.
        if (file.exists() && !file.isFile) {
            branchSeed = (branchState + 13) % 128
            if (!file.delete()) {
                branchState = (branchSeed + 3) % 128
                val absolutePath = file.absolutePath
                // The message is a decoded prefix, then the absolute path, then a decoded suffix;
                // 74 is only the initial capacity.
                val builder = StringBuilder(74)
                // lastIndexOf on an empty string returns -1, so the prefix seed is 0.
                val prefixSeed = TextUtils.lastIndexOf("", '0') + 1
                val prefixOut = arrayOfNulls<Any>(1)
                decodeStream("", prefixSeed, prefixOut)
                val withPath = builder.append((prefixOut[0] as String).intern()).append(absolutePath)
                val suffixSeed = TextUtils.getOffsetAfter("", 0)
                val suffixOut = arrayOfNulls<Any>(1)
                decodeStream("", suffixSeed, suffixOut)
                val message = withPath.append((suffixOut[0] as String).intern()).toString()
                throw IllegalStateException(message)
            }
        }
    }

    /**
     * Decodes [encoded] with the character grid cipher: pairs of characters are mapped
     * through the alphabet grid, then every character is XOR-ed with a fixed mask.
     */
    @JvmStatic
    private fun decodeGrid(shift: Byte, length: Int, encoded: String?, out: Array<Any?>) {
        // Null or empty input yields an empty string before any counter, cipher field or
        // reflection is touched.
        if (encoded.isNullOrEmpty()) { out[0] = ""; return }
        val chars: CharArray? = if (encoded != null) {
            decodeState = (decodeSeed + 63) % 128
            encoded.toCharArray()
        } else {
            null
        }
        val state = DecodeState2()
        // Each alphabet char is mapped through a reflected method into a new array; only the local
        // copy changes, and cipherAlphabet itself is not modified.
        var alphabet = cipherAlphabet
        try {
            if (alphabet != null) {
                decodeSeed = (decodeState + 15) % 128
                val size = alphabet.size
                val decodedAlphabet = CharArray(size)
                for (index in 0 until size) {
                    decodeSeed = (decodeState + 101) % 128
                    val cache = ReflectionCache.methodCache
                    // The methodCache is keyed by integer id. The first miss loads the class and
                    // method and stores them, and later calls reuse the cached Method.
                    var charMethod = cache[-1255240849]
                    if (charMethod == null) {
                        val type = ReflectionCache.loadClass(
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 18,
                            619 - TextUtils.indexOf("", '0', 0),
                            ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 42851).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val nameOut = arrayOfNulls<Any>(1)
                        // (0 or 8) gives 8, so decodeName builds a one-character name from start 8
                        // and offset 0.
                        decodeName(zero, (zero.toInt() or 8).toByte().toInt(), zero.toInt(), nameOut)
                        charMethod = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        cache[-1255240849] = charMethod
                    }
                    decodedAlphabet[index] = (charMethod as Method).invoke(null, alphabet[index].code) as Char
                }
                alphabet = decodedAlphabet
            }

            val cache = ReflectionCache.methodCache
            // This lookup uses the same cache id as the alphabet loop, so a Method resolved there
            // is reused here without another lookup.
            var sizeMethod = cache[-1255240849]
            if (sizeMethod == null) {
                val quartDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val uptime = SystemClock.uptimeMillis()
                val type = ReflectionCache.loadClass(
                    18 - (if (quartDegrees > 0.0) 1 else if (quartDegrees == 0.0) 0 else -1),
                    (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 619,
                    (42851 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                ) as Class<*>
                val zero: Byte = 0
                val nameOut = arrayOfNulls<Any>(1)
                decodeName(zero, (zero.toInt() or 8).toByte().toInt(), zero.toInt(), nameOut)
                sizeMethod = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                cache[-1255240849] = sizeMethod
            }
            val gridSize = (sizeMethod as Method).invoke(null, gridSizeKey.code) as Char
            val gridWidth = gridSize.code

            // The output size comes from length, not from encoded, so chars must hold at least
            // length characters.
            val result = CharArray(length)
            val pairEnd: Int
            // For an odd length, the last char is decoded alone by subtracting shift, and the loop
            // covers only the even prefix. For example, length 5 gives pairEnd 4, with pairs at
            // 0-1 and 2-3.
            if (length % 2 != 0) {
                pairEnd = length - 1
                result[pairEnd] = (chars!![pairEnd].code - shift).toChar()
            } else {
                pairEnd = length
            }
            if (pairEnd > 1) {
                state.position = 0
                while (true) {
                    var position = state.position
                    if (position >= pairEnd) {
                        break
                    }
                    val next = decodeSeed + 37
                    decodeState = next % 128
                    state.firstChar = chars!![position]
                    // When next is even, the second char is read from the same position, so the
                    // pair always takes the equal-char path.
                    state.secondChar = if (next % 2 == 0) chars[position] else chars[position + 1]
                    // A pair of equal chars is decoded by subtracting shift from each, with no
                    // grid lookup.
                    if (state.firstChar == state.secondChar) {
                        result[position] = (state.firstChar.code - shift).toChar()
                        position++
                        result[position] = (state.secondChar.code - shift).toChar()
                    } else {
                        var pairMethod = cache[1623062197]
                        if (pairMethod == null) {
                            val type = ReflectionCache.loadClass(
                                16 - ImageFormat.getBitsPerPixel(0),
                                1193 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 18009).toChar()
                            ) as Class<*>
                            val objectType = Any::class.java
                            val intType = Int::class.javaPrimitiveType
                            pairMethod = type.getMethod(
                                "",
                                objectType, objectType, intType,
                                objectType, objectType, intType,
                                objectType, objectType, intType,
                                objectType, objectType, intType,
                                objectType
                            )
                            cache[1623062197] = pairMethod
                        }
                        // The reflected call fills the row and column fields of state for both
                        // chars and returns a column, which is compared with firstColumn to choose
                        // the case.
                        val column = (pairMethod as Method).invoke(
                            null,
                            state, state, gridWidth,
                            state, state, gridWidth,
                            state, state, gridWidth,
                            state, state, gridWidth,
                            state
                        ) as Int
                        val firstColumn = state.firstColumn
                        if (column == firstColumn) {
                            var columnMethod = cache[915455915]
                            if (columnMethod == null) {
                                val type = ReflectionCache.loadClass(
                                    TextUtils.lastIndexOf("", '0', 0) + 16,
                                    View.resolveSize(0, 0) + 33,
                                    Color.red(0).toChar()
                                ) as Class<*>
                                val objectType = Any::class.java
                                val intType = Int::class.javaPrimitiveType
                                columnMethod = type.getMethod(
                                    "",
                                    objectType, objectType, intType, intType,
                                    objectType, objectType, intType, intType,
                                    objectType, intType, objectType
                                )
                                cache[915455915] = columnMethod
                            }
                            val firstIndex = (columnMethod as Method).invoke(
                                null,
                                state, state, gridWidth, gridWidth,
                                state, state, gridWidth, gridWidth,
                                state, gridWidth, state
                            ) as Int
                            // In the same-column case, the second index is secondRow times the
                            // width plus the shared column.
                            val secondIndex = state.secondRow * gridWidth + state.firstColumn
                            val target = state.position
                            result[target] = alphabet!![firstIndex]
                            result[target + 1] = alphabet[secondIndex]
                        } else {
                            val firstRow = state.firstRow
                            val secondRow = state.secondRow
                            // In the same-row case, each column moves one step left with
                            // wraparound; adding gridWidth - 1 before the modulo keeps the result
                            // non-negative. For example, width 5 maps column 0 to (0 + 4) % 5 = 4.
                            if (firstRow == secondRow) {
                                val shiftedSecond = (state.secondColumn + gridWidth - 1) % gridWidth
                                state.secondColumn = shiftedSecond
                                val shiftedFirst = (firstColumn + gridWidth - 1) % gridWidth
                                state.firstColumn = shiftedFirst
                                val target = state.position
                                // The shifted columns are crossed: the first output uses the
                                // second char's shifted column, and the second output uses the
                                // first char's.
                                result[target] = alphabet!![firstRow * gridWidth + shiftedSecond]
                                result[target + 1] = alphabet[secondRow * gridWidth + shiftedFirst]
                            } else {
                                // Otherwise, each output char keeps its own row and its own
                                // column.
                                val secondIndex = secondRow * gridWidth + state.secondColumn
                                val target = state.position
                                result[target] = alphabet!![firstRow * gridWidth + firstColumn]
                                result[target + 1] = alphabet[secondIndex]
                            }
                        }
                    }
                    // The position advances by two, so each pair is visited once.
                    state.position += 2
                }
            }
            for (index in 0 until length) {
                decodeState = (decodeSeed + 43) % 128
                // The mask is applied after pair decoding, including the odd trailing char.
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        } catch (t: Throwable) {
            // Method.invoke wraps exceptions in InvocationTargetException, so the cause is
            // rethrown to surface the original exception.
            throw t.cause ?: t
        }
    }

    /**
     * Decodes [encoded] with the keyed stream cipher; the first four characters of the
     * decrypted buffer are key material and are dropped from the result.
     */
    @JvmStatic
    private fun decodeStream(encoded: String?, seed: Int, out: Array<Any?>) {
        val next = decodeState + 115
        var counter = next % 128
        decodeSeed = counter
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        val chars: CharArray? = if (encoded != null) {
            counter += 67
            decodeState = counter % 128
            encoded.toCharArray()
        } else {
            null
        }
        val cipher = CharCipher()
        // The decrypt key is cipherKey XOR a fixed 64-bit constant; seed is passed through
        // unchanged.
        val decoded = CharCipher.decrypt(cipherKey xor 0xf18fb05350ea61b9uL.toLong(), chars, seed)
        // Decoding starts at index 4, because the first four chars are key material that is
        // dropped from the result.
        cipher.index = 4
        while (true) {
            val index = cipher.index
            if (index >= decoded.size) {
                break
            }
            val offset = index - 4
            cipher.offset = offset
            // Each char is XOR-ed with one of the four key chars in rotation. For example, index 9
            // uses decoded[1], and its offset is 5.
            val mixed = (decoded[index].code xor decoded[index % 4].code).toLong()
            val position = offset.toLong()
            val key = cipherKey
            try {
                val cache = ReflectionCache.methodCache
                var charMethod = cache[-1548376856]
                if (charMethod == null) {
                    val classSeed = 19 - View.MeasureSpec.getMode(0)
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val type = ReflectionCache.loadClass(
                        classSeed,
                        1155 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                        ExpandableListView.getPackedPositionType(0L).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val one = (zero + 1).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    // Here decodeName gets start 1 and offset 0; the step method below uses start
                    // 0 and offset 0.
                    decodeName(zero, one.toInt(), (one - 1).toByte().toInt(), nameOut)
                    val longType = Long::class.javaPrimitiveType
                    charMethod = type.getMethod(nameOut[0] as String, longType, longType, longType)
                    cache[-1548376856] = charMethod
                }
                decoded[index] = (charMethod as Method).invoke(null, mixed, position, key) as Char

                var stepMethod = cache[1589161007]
                if (stepMethod == null) {
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val type = ReflectionCache.loadClass(
                        20 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                        715 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1),
                        View.resolveSizeAndState(0, 0, 0).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(zero, zero.toInt(), zero.toInt(), nameOut)
                    stepMethod = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    cache[1589161007] = stepMethod
                }
                (stepMethod as Method).invoke(null, cipher, cipher)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }
        // A buffer shorter than four chars yields an empty string; otherwise everything after the
        // key material is kept.
        out[0] = if (decoded.size < 4) "" else String(decoded, 4, decoded.size - 4)
    }

    /** Builds a reflected method name of `count * 2 + 1` characters from [nameBytes]. */
    @JvmStatic
    private fun decodeName(count: Byte, start: Int, offset: Int, out: Array<Any?>) {
        // index starts at 3 - offset * 3 and value at start + 100. Each written byte is the low 8
        // bits of the running value, and the next table entry is then subtracted.
        var index = 3 - offset * 3
        var value = start + 100
        val size = count * 2 + 1
        val table = nameBytes
        val bytes = ByteArray(size)
        var written: Int
        if (table == null) {
            // Without a table, the starting index is subtracted once, and the loop can write only
            // its first byte.
            value += -index
            written = 0
        } else {
            written = 0
        }
        while (true) {
            index++
            val next = written + 1
            bytes[written] = value.toByte()
            // For count 0, size is 1, so a single byte is written and the table is never read.
            if (next == size) {
                // Each byte becomes the char with the same low byte and a zero high byte
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            // index is incremented before this read, so the first table entry used is the starting
            // index plus one.
            value += -table!![index]
            written = next
        }
    }

    @JvmStatic
    internal fun initNameTables() {
        // init calls this first, so the table is loaded before any decoder runs.
        nameBytes = byteArrayOf()
        nameSeed = 148
    }
}
