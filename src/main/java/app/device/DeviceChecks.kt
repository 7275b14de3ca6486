/*
 * Answers device questions for callers: whether Google Play Services reports success for a
 * Context, whether the package manager has each of three system features, and which of two labels
 * fits the screen size. Feature names and labels are not stored as text but rebuilt by
 * decodeString from int arrays, through a 16-round block routine whose key transform, round step
 * and block advance are static methods found by reflection and cached in ReflectionCache. Method
 * names for those lookups come from decodeName, which reads seed and keyBytes set by initTables.
 * The counters stateB to stateE are shared by every method; each call moves them mod 128, and the
 * parity of a sum picks which branch runs.
 */
package app.device

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.guard.runtime.BlockCipher
import com.guard.runtime.reflect.ReflectionCache
import com.google.android.gms.common.GoogleApiAvailability
import java.lang.reflect.Method

object DeviceChecks {

    /**
     * Static entry that takes its arguments as an array; only args is read, args[0] must be a
     * Context, and the three int parameters are ignored.
     */
    @JvmStatic
    fun checkPlayServicesEntry(args: Array<Any?>, reservedFirst: Int, reservedSecond: Int, reservedThird: Int): Any = checkPlayServices(args)

    /**
     * Byte table from which decodeName adds one entry per extra name byte; set by initTables.
     */
    private var keyBytes: ByteArray? = null
    /**
     * Feeds decodeName its opcode and length arguments; initTables leaves it at zero, which makes
     * every decoded name one byte long.
     */
    private var seed: Int = 0
    /**
     * Raw key words that decodeString runs through a reflected int transform each call; its 18
     * entries fill schedule[0..17], and 16 rounds plus two final XORs read exactly that many.
     */
    private var encodedKeys: IntArray? = null
    /**
     * stateB and stateC are shared counters: most methods read one, add a constant, store the sum
     * mod 128 into the other and branch on its parity.
     */
    private var stateB: Int = 0
    private var stateC: Int = 1
    /**
     * stateD and stateE play the same role inside decodeString, alternating in the same way.
     */
    private var stateD: Int = 0
    private var stateE: Int = 1

    /**
     * Runs once, on first use of the object, so the tables, counters and key words are set before
     * any method can call decodeString.
     */
    init {
        seed = 0
        initTables()
        stateD = 0
        stateE = 1
        stateB = 0
        stateC = 1
        encodedKeys = intArrayOf(-231032381, -1533283001, 662239633, 1313498121, 723607315, -756605402, 1779900201, -2043536010, -1425918797, 1684758616, 582681677, 1846663005, -2045250036, 180161193, -899710560, 665986088, 436240696, 413501652)
    }

    /**
     * Result is boxed as Any for the array-based entry point; the branch comes from the parity of
     * stateC + 107.
     */
    private fun checkPlayServices(args: Array<Any?>): Any {
        val context = args[0] as Context
        // With stateC at its initial 1 the sum is 108, so stateB becomes 108 and the even branch
        // below runs.
        val counter = stateC + 107
        stateB = counter % 128
        if (counter % 2 != 0) {
            val instance: GoogleApiAvailability =
                GoogleApiAvailability.getInstance()
            val availability = instance.isGooglePlayServicesAvailable(context)
            // Always throws ArithmeticException
            @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
            val trap = 74 / 0
            if (availability == 0) {
                stateB = (stateC + 23) % 128
                return true
            }
        } else {
            val instance: GoogleApiAvailability =
                GoogleApiAvailability.getInstance()
            // 0 is ConnectionResult.SUCCESS; any other status falls through to return false.
            if (instance.isGooglePlayServicesAvailable(context) == 0) {
                stateB = (stateC + 23) % 128
                return true
            }
        }
        return false
    }

    /** A device that the payment wallet can use: one with the first of the checked system features. */
    @JvmStatic
    fun isDeviceCompatible(context: Context): Boolean = hasFirstSystemFeature(context)

    /**
     * Decodes a feature name from 12 ints and returns PackageManager.hasSystemFeature for it; both
     * branches decode the same array and differ only in how many chars they keep.
     */
    @JvmStatic
    fun hasFirstSystemFeature(context: Context): Boolean {
        val counter = stateB + 5
        stateC = counter % 128
        if (counter % 2 == 0) {
            // 12 ints decode to 24 chars, so the char count must lie in 0..24 or concatToString in
            // decodeString throws.
            val decoded1 = decodeString(89 % android.view.KeyEvent.getDeadChar(1, 1), intArrayOf(-1093997626, 145842579, 2119533771, 1413445394, 1115428060, -1773282241, -1969881346, 1626452144, 1190140366, -1284294482, 1452339420, 1289788019))
            val hasSystemFeature =
                context.packageManager.hasSystemFeature((decoded1 as java.lang.String).intern())
            stateB = (stateC + 21) % 128
            return hasSystemFeature
        }
        // Same array as above; only the count of kept chars is worked out differently.
        val decoded2 = decodeString(24 - android.view.KeyEvent.getDeadChar(0, 0), intArrayOf(-1093997626, 145842579, 2119533771, 1413445394, 1115428060, -1773282241, -1969881346, 1626452144, 1190140366, -1284294482, 1452339420, 1289788019))
        val hasSystemFeature =
            context.packageManager.hasSystemFeature((decoded2 as java.lang.String).intern())
        stateB = (stateC + 21) % 128
        return hasSystemFeature
    }

    /**
     * Decodes a second feature name from 10 ints, whose first 10 words equal those of the first
     * feature's array, then checks it the same way.
     */
    @JvmStatic
    fun hasSecondSystemFeature(context: Context): Boolean {
        val counter = stateB + 109
        stateC = counter % 128
        if (counter % 2 == 0) {
            val decoded1 = decodeString(58 % android.text.TextUtils.getTrimmedLength(""), intArrayOf(-1093997626, 145842579, 2119533771, 1413445394, 1115428060, -1773282241, -1969881346, 1626452144, 1190140366, -1284294482))
            val hasSystemFeature =
                context.packageManager.hasSystemFeature((decoded1 as java.lang.String).intern())
            val next = stateB + 101
            stateC = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return hasSystemFeature
        }
        // The 10 ints give 20 chars, so this count must fall in 0..20.
        val decoded2 = decodeString(20 - android.text.TextUtils.getTrimmedLength(""), intArrayOf(-1093997626, 145842579, 2119533771, 1413445394, 1115428060, -1773282241, -1969881346, 1626452144, 1190140366, -1284294482))
        val hasSystemFeature =
            context.packageManager.hasSystemFeature((decoded2 as java.lang.String).intern())
        val next = stateB + 101
        stateC = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return hasSystemFeature
    }

    /**
     * Decodes a third feature name from 10 ints; the first 8 match the other feature arrays and
     * the last 2 differ. Here stateC picks the branch and stateB is written, the reverse of the
     * second check.
     */
    @JvmStatic
    fun hasThirdSystemFeature(context: Context): Boolean {
        val counter = stateC + 3
        stateB = counter % 128
        if (counter % 2 != 0) {
            val decoded1 = decodeString(ViewConfiguration.getScrollDefaultDelay() % 48 * 32, intArrayOf(-1093997626, 145842579, 2119533771, 1413445394, 1115428060, -1773282241, -1969881346, 1626452144, 973264735, -1198934292))
            val hasSystemFeature =
                context.packageManager.hasSystemFeature((decoded1 as java.lang.String).intern())
            val next = stateC + 77
            stateB = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return hasSystemFeature
        }
        // Shifting the delay right by 16 keeps only its high bits; the count must land in 0..20.
        val decoded2 = decodeString(20 - (ViewConfiguration.getScrollDefaultDelay() shr 16), intArrayOf(-1093997626, 145842579, 2119533771, 1413445394, 1115428060, -1773282241, -1969881346, 1626452144, 973264735, -1198934292))
        val hasSystemFeature =
            context.packageManager.hasSystemFeature((decoded2 as java.lang.String).intern())
        val next = stateC + 77
        stateB = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return hasSystemFeature
    }

    /**
     * The low four bits of screenLayout are the size class; 3 and 4 are LARGE and XLARGE, so only
     * those pick the first label, and every other size, including undefined 0, picks the second.
     */
    @JvmStatic
    fun getScreenSizeName(context: Context): String {
        stateB = (stateC + 97) % 128
        val isLarge = (context.resources.configuration.screenLayout and 0x0F) >= 3
        return if (isLarge) {
            // Four ints decode to 8 chars and the count keeps the first 6; the label is interned
            // like the feature names.
            val result = (decodeString((android.view.ViewConfiguration.getDoubleTapTimeout() shr 16) + 6, intArrayOf(-956077173, -940733869, 2008887374, -816568348)) as java.lang.String).intern()
            val counter = stateB + 19
            stateC = counter % 128
            if (counter % 2 == 0) {
                throw NullPointerException()
            }
            result
        } else {
            (decodeString(android.graphics.Color.alpha(0) + 6, intArrayOf(-2094048963, -1357244156, 696382020, -1752996230)) as java.lang.String).intern()
        }
    }

    /**
     * Takes the ints two at a time, splits each pair into two halves, runs 16 Feistel rounds keyed
     * by a schedule built from encodedKeys, writes four chars per pair into outBuf and returns the
     * first charCount of them. encoded.size must be even, since each block also reads
     * encoded[block + 1].
     */
    private fun decodeString(charCount: Int, encoded: IntArray): String {
        val cipher = BlockCipher()
        val charBuf = CharArray(4)
        val outBuf = CharArray(encoded.size * 2)

        // Key schedule, each entry passed through the reflected int transform
        var keys = encodedKeys
        // First pass transforms the key words, but its output only supplies the length used for
        // schedule below.
        if (keys != null) {
            val counter = stateD + 9
            stateE = counter % 128
            val length = keys.size
            val decodedKeys = IntArray(length)
            // An even sum starts at index 1, leaving decodedKeys[0] at zero; harmless here because
            // only the array length is used.
            var index = if (counter % 2 == 0) 1 else 0
            while (index < length) {
                stateD = (stateE + 41) % 128
                val key = keys[index]
                val decodedKey = try {
                    val args = arrayOf<Any?>(key)
                    val cache = ReflectionCache.methodCache
                    // Both key loops use this cache id, so the class lookup and name decoding
                    // happen at most once, in whichever loop reaches it first.
                    var method = cache[-1660148936]
                    if (method == null) {
                        val type = ReflectionCache.resolveClass(
                            View.MeasureSpec.getMode(0) + 20,
                            837 - TextUtils.getTrimmedLength(""),
                            ((ViewConfiguration.getScrollBarSize() shr 8) + 16489).toChar()
                        ) as Class<*>
                        val seedValue = seed
                        val seedByte = seedValue.toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName((seedValue + 2).toByte().toInt(), seedByte.toShort(), seedByte.toShort(), name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        cache[-1660148936] = method
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (failure: Throwable) {
                    // Method.invoke wraps a thrown exception in InvocationTargetException;
                    // rethrowing its cause surfaces the original error, and other failures are
                    // rethrown as they are.
                    throw failure.cause ?: failure
                }
                decodedKeys[index] = decodedKey
                index++
            }
            keys = decodedKeys
        }
        val length = keys!!.size
        val schedule = IntArray(length)
        // Second pass transforms every key word from index 0; this array, not the first pass's, is
        // what fills schedule.
        var source = encodedKeys
        if (source != null) {
            stateD = (stateE + 105) % 128
            val sourceLength = source.size
            val decodedSource = IntArray(sourceLength)
            for (index in 0 until sourceLength) {
                val key = source[index]
                val decodedKey = try {
                    val args = arrayOf<Any?>(key)
                    val cache = ReflectionCache.methodCache
                    var method = cache[-1660148936]
                    if (method == null) {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val classIndex = 20 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
                        val classOffset = MotionEvent.axisFromString("") + 838
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val type = ReflectionCache.resolveClass(
                            classIndex,
                            classOffset,
                            (16490 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val seedValue = seed
                        val seedByte = seedValue.toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName((seedValue + 2).toByte().toInt(), seedByte.toShort(), seedByte.toShort(), name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        cache[-1660148936] = method
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (failure: Throwable) {
                    throw failure.cause ?: failure
                }
                decodedSource[index] = decodedKey
            }
            source = decodedSource
        }
        // Both arrays come from encodedKeys, so length fits source and all 18 words are copied.
        System.arraycopy(source, 0, schedule, 0, length)

        // Each decode restarts at block 0; nothing in this method moves position after this, so
        // the loop can end only through the reflected calls that receive the cipher.
        cipher.position = 0
        stateE = (stateD + 13) % 128
        while (true) {
            val block = cipher.position
            if (block >= encoded.size) {
                break
            }
            val first = encoded[block]
            // Splitting each int into high and low 16-bit chars and rejoining them gives back the
            // same int: 0x12345678 becomes 0x1234 and 0x5678, then (0x1234 shl 16) + 0x5678. This
            // holds for negative words too.
            charBuf[0] = (first shr 16).toChar()
            charBuf[1] = first.toChar()
            charBuf[2] = (encoded[block + 1] shr 16).toChar()
            charBuf[3] = encoded[block + 1].toChar()

            cipher.left = (charBuf[0].code shl 16) + charBuf[1].code
            cipher.right = (charBuf[2].code shl 16) + charBuf[3].code

            // The schedule is rotated before and after each block, so the keys a block sees depend
            // on how many blocks came before it.
            BlockCipher.rotateKeys(schedule)

            // Rounds use schedule[0..15]; entries 16 and 17 are left for the final XOR.
            for (round in 0 until 16) {
                stateE = (stateD + 81) % 128
                cipher.left = cipher.left xor schedule[round]
                val mixed = BlockCipher.scramble(cipher.left)
                val roundValue = try {
                    val args = arrayOf<Any?>(cipher, mixed, cipher, cipher)
                    val cache = ReflectionCache.methodCache
                    var method = cache[861490889]
                    if (method == null) {
                        val classIndex = 18 - View.MeasureSpec.getSize(0)
                        val classOffset = 528 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val type = ReflectionCache.resolveClass(
                            classIndex,
                            classOffset,
                            (16183 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val seedByte = seed.toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(seedByte.toInt(), seedByte.toShort(), seedByte.toShort(), name)
                        method = type.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        cache[861490889] = method
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (failure: Throwable) {
                    throw failure.cause ?: failure
                }
                // Feistel swap: the old right half becomes the left and the reflected round result
                // becomes the new right.
                cipher.left = cipher.right
                cipher.right = roundValue
            }

            val left = cipher.left
            val right = cipher.right
            // After the last round the halves are XORed with schedule[16] and schedule[17] and
            // swapped back.
            val finalXor0 = left xor schedule[16]
            cipher.right = finalXor0
            val finalXor1 = right xor schedule[17]
            cipher.left = finalXor1

            // ushr versus shr makes no difference here, because toChar keeps only the low 16 bits.
            charBuf[0] = (finalXor1 ushr 16).toChar()
            charBuf[1] = finalXor1.toChar()
            charBuf[2] = (finalXor0 ushr 16).toChar()
            charBuf[3] = finalXor0.toChar()

            BlockCipher.rotateKeys(schedule)

            // Writes at position * 2, so position must step by 2 per block: block 0 fills chars
            // 0..3 and block 2 fills chars 4..7.
            val position = cipher.position
            outBuf[position * 2] = charBuf[0]
            outBuf[position * 2 + 1] = charBuf[1]
            outBuf[position * 2 + 2] = charBuf[2]
            outBuf[position * 2 + 3] = charBuf[3]

            try {
                val args = arrayOf<Any?>(cipher, cipher)
                val cache = ReflectionCache.methodCache
                var method = cache[-1440020416]
                if (method == null) {
                    val type = ReflectionCache.resolveClass(
                        20 - TextUtils.indexOf("", "", 0, 0),
                        (ViewConfiguration.getScrollDefaultDelay() shr 16) + 1096,
                        ((KeyEvent.getMaxKeyCode() shr 16) + 30428).toChar()
                    ) as Class<*>
                    val seedValue = seed
                    val seedByte = seedValue.toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName((seedValue + 3).toByte().toInt(), seedByte.toShort(), seedByte.toShort(), name)
                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    cache[-1440020416] = method
                }
                (method as Method).invoke(null, *args)
            } catch (failure: Throwable) {
                throw failure.cause ?: failure
            }
            stateE = (stateD + 95) % 128
        }

        // Keeps only the first charCount chars, so trailing chars of the last block are dropped,
        // as when 6 of 8 are kept for a screen label.
        val result = outBuf.concatToString(0, charCount)
        val counter = stateD + 15
        stateE = counter % 128
        if (counter % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Builds a string of 1 - 3 * offset bytes into target[0]. The first byte is opcode + 102, and
     * each later byte adds keyBytes[pos] to the running value, starting at pos = 4 - 3 *
     * locations. With offset 0, as seed gives, the buffer has one byte, last is 0, and the loop
     * returns after the first write without reading the table.
     */
    private fun decodeName(opcode: Int, offset: Short, locations: Short, target: Array<Any?>) {
        val lengthShift = offset * 3
        val table = keyBytes
        var value = opcode + 102
        var pos = 4 - locations * 3
        val buf = ByteArray(1 - lengthShift)
        val last = 0 - lengthShift
        var index: Int
        if (table == null) {
            val step = pos
            index = 0
            pos++
            value += step
        } else {
            index = 0
        }
        while (true) {
            buf[index] = value.toByte()
            if (index == last) {
                // Each byte becomes the char with the same low eight bits
                target[0] = String(CharArray(buf.size) { (buf[it].toInt() and 0xFF).toChar() })
                return
            }
            index++
            val delta = table!![pos]
            pos++
            value += delta
        }
    }

    /**
     * Called from init before encodedKeys is set; reset seed to zero so decodeName yields one-byte
     * names.
     */
    private fun initTables() {
        keyBytes = byteArrayOf(21, -120, 10, -87)
        seed = 0
    }
}
