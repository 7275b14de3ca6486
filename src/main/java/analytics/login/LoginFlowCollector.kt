/*
 * Decodes strings for the login code from a character key, a byte key or an int key, using a
 * shared character table and a shift value. decodeString first remaps every table character
 * through a reflectively resolved static method and gets the shift from decodeSalt the same way.
 * It then walks the chosen key from its last element to its first, indexes the remapped table and
 * subtracts the shift from each result. The names of those reflective methods come from decodeKey,
 * which reads keyBytes, so the companion's init must have run first. Resolved Method objects are
 * stored in ReflectionCache.methods under fixed integer keys, so later calls reuse them.
 */
package analytics.login

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.protect.runtime.DecodeCursor2
import com.protect.runtime.reflect.ReflectionCache

import java.lang.reflect.Method

internal class LoginFlowCollector {
    internal companion object {
        /**
         * Bytes that decodeKey subtracts, one by one, from its running value; set by initKeyBytes.
         */
        private var  keyBytes: ByteArray? = null
        private var  keySalt: Int = 0

        /**
         * Property initializers and init blocks in the companion run in textual order on first
         * access, so keyBytes is set before any decodeKey call.
         */
        init {
            initKeyBytes()
        }

        /**
         * seqA and seqB are counters that decodeString advances; each update takes % 128, so they
         * stay within 0..127.
         */
        private var  seqA: Int = 0
        private var  seqB: Int = 1
        /**
         * decodeString indexes this table with key values shifted by offset; it remaps a local
         * copy and never writes this field.
         */
        private var  charTable: CharArray? = charArrayOf()
        /**
         * Passed to a reflective Int method whose Int result is subtracted from every decoded
         * character.
         */
        private var  decodeSalt: Int = 799272985
        // When false, the characters are taken from the int array source.
        private var  useIntSource: Boolean = true
        /**
         * When true, decodeString decodes the bytes of input and returns before it reaches the int
         * or char branches.
         */
        private var  useByteSource: Boolean = true

        private fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keySalt  = 237
        }

        /**
         * Writes the result into out[0] rather than returning it. The key is chosen in this order:
         * the bytes of input if useByteSource is set, otherwise allBytes if useIntSource is clear,
         * otherwise chars. Output position i reads key element limit-1-i, so a key of length 3
         * fills result[0] from element 2 and result[2] from element 0.
         */
        @JvmStatic
        internal fun decodeString(chars: String?, offset: Int, allBytes: IntArray?, input: String?, out: Array<Any?>) {
            val step = seqA + 35
            seqB = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            // The bytes of input are computed up front, even when a branch that does not use them
            // is taken.
            val byteKey = input?.toByteArray(charset(""))
            val charKey: CharArray?
            if (chars != null) {
                seqA = (seqB + 119) % 128
                charKey = chars.toCharArray()
            } else {
                charKey = null
            }
            // Holds index and limit for the decoding loops. In the byte and char branches, the
            // loop never advances cursor.index itself; the reflective call that receives the
            // cursor must do so.
            val cursor = DecodeCursor2()
            var table = charTable
            // Each table character's code goes to a static method that takes an Int and returns a
            // Char. The remapped copy replaces table only inside this call.
            if (table != null) {
                seqB = (seqA + 55) % 128
                val length = table.size
                val mapped = CharArray(length)
                var position = 0
                while (position < length) {
                    val branch = seqA + 117
                    seqB = branch % 128
                    // The parity of branch picks one of two copies of the same lookup. The copies
                    // differ only in the expressions that build the loadClass arguments, and both
                    // use cache key 1698195682.
                    if (branch % 2 == 0) {
                        val source = table[position]
                        val mappedChar = try {
                            val args = arrayOf<Any?>(source.code)
                            val methods = ReflectionCache.methods
                            // On first use, the class comes from ReflectionCache.loadClass and the
                            // method name from decodeKey. The Method is then stored so later
                            // characters skip both steps.
                            var method = methods[1698195682]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(26 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                    TextUtils.indexOf("", "", 0, 0) + 347,
                                    (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar()) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeKey(0, 0, 0, name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                methods[1698195682] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            // rethrowCause returns Nothing, so the try expression still has type
                            // Char.
                            rethrowCause(e)
                        }
                        mapped[position] = mappedChar
                        continue
                    }
                    val source = table[position]
                    val mappedChar = try {
                        val args = arrayOf<Any?>(source.code)
                        val methods = ReflectionCache.methods
                        var method = methods[1698195682]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(26 - Color.red(0),
                                TextUtils.getOffsetAfter("", 0) + 347,
                                (ViewConfiguration.getPressedStateDuration() shr 16).toChar()) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeKey(0, 0, 0, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            methods[1698195682] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        rethrowCause(e)
                    }
                    mapped[position] = mappedChar
                    position++
                }
                table = mapped
            }
            // The shift comes from one reflective call per decodeString invocation. Its method
            // name is produced by decodeKey with offsetSeed 3 and cached under 1874382661.
            val salt = decodeSalt
            val shift = try {
                val args = arrayOf<Any?>(salt)
                val methods = ReflectionCache.methods
                var method = methods[1874382661]
                if (method == null) {
                    val type = ReflectionCache.loadClass(20 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                        956 - View.combineMeasuredStates(0, 0),
                        ExpandableListView.getPackedPositionGroup(0L).toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeKey(0, 0, 3, name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    methods[1874382661] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                rethrowCause(e)
            }
            if (useByteSource) {
                seqA = (seqB + 85) % 128
                // This branch requires input to be non-null, because byteKey is null otherwise.
                cursor.limit = byteKey!!.size
                val result = CharArray(cursor.limit)
                cursor.index = 0
                while (true) {
                    val index = cursor.index
                    var end = cursor.limit
                    if (index >= end) {
                        out[0] = String(result)
                        return
                    }
                    seqB = (seqA + 67) % 128
                    // After the decrement, end is the last valid position, so end - index reads
                    // from the back: with limit 4 and index 1, byte 2 is used. Here offset is
                    // added to the byte value.
                    end--
                    result[index] = table!![byteKey[end - index] + offset] - shift
                    // The cursor is passed as both arguments to the method cached under
                    // -1722141746. The loop exits only once cursor.index reaches cursor.limit.
                    try {
                        val args = arrayOf<Any?>(cursor, cursor)
                        val methods = ReflectionCache.methods
                        var method = methods[-1722141746]
                        if (method == null) {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val type = ReflectionCache.loadClass(
                                (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 17,
                                AndroidCharacter.getMirror('0').code + 408,
                                ((ViewConfiguration.getWindowTouchSlop() shr 8) + 13568).toChar()) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeKey(0, 0, 5, name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            methods[-1722141746] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        rethrowCause(e)
                    }
                }
            }
            // Unlike the other two branches, this loop advances cursor.index itself and subtracts
            // offset instead of adding it.
            if (!useIntSource) {
                cursor.limit = allBytes!!.size
                val result = CharArray(cursor.limit)
                cursor.index = 0
                while (true) {
                    var index = cursor.index
                    var end = cursor.limit
                    if (index >= end) {
                        break
                    }
                    end--
                    result[index] = table!![allBytes[end - index] - offset] - shift
                    index++
                    cursor.index = index
                }
                out[0] = String(result)
                return
            }
            // The fallback branch requires chars to be non-null. It subtracts offset from each
            // character's code before the table lookup.
            cursor.limit = charKey!!.size
            val result = CharArray(cursor.limit)
            cursor.index = 0
            while (true) {
                val index = cursor.index
                var end = cursor.limit
                if (index >= end) {
                    out[0] = String(result)
                    return
                }
                end--
                result[index] = table!![charKey[end - index].code - offset] - shift
                // This is the same cached advancing method as in the byte branch; only the
                // expressions that build its loadClass arguments differ.
                try {
                    val args = arrayOf<Any?>(cursor, cursor)
                    val methods = ReflectionCache.methods
                    var method = methods[-1722141746]
                    if (method == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val classId = 19 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                        val nameId = 456 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        val length = PointF.length(0.0f, 0.0f)
                        val type = ReflectionCache.loadClass(classId, nameId,
                            ((if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 13568).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeKey(0, 0, 5, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        methods[-1722141746] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    rethrowCause(e)
                }
            }
        }

        /**
         * Builds a string of keyLength*2+1 bytes read as ISO-8859-1. The first byte is
         * offsetSeed+68, and each later byte is the previous value minus the next key byte,
         * starting at index keySeed1*4+4. For example, with keyLength 1, a start of 70 and key
         * bytes 5 and 2 give 70, 65, 63.
         */
        @JvmStatic
        internal fun decodeKey(keyLength: Int, keySeed1: Short, offsetSeed: Short, out: Array<Any?>) {
            val key = keyBytes
            var value = offsetSeed + 68
            var keyIndex = keySeed1 * 4 + 4
            val last = keyLength * 2
            val decodedChars = ByteArray(last + 1)
            var index: Int
            // With no key, the start value is reduced by the start index and reading begins one
            // position later.
            if (key == null) {
                var next = keyIndex
                next++
                index = 0
                value = -keyIndex + value
                keyIndex = next
            } else {
                index = 0
            }
            while (true) {
                decodedChars[index] = value.toByte()
                // The loop stops right after writing position last. toByte keeps only the low 8
                // bits, so a value that goes negative still becomes a character in 0..255.
                if (index == last) {
                    out[0] = String(decodedChars, Charsets.ISO_8859_1)
                    return
                }
                val b = key!![keyIndex]
                index++
                keyIndex++
                value = -b + value
            }
        }

        // Reflective calls report the failure of the invoked method, not the wrapper.
        private fun rethrowCause(e: Throwable): Nothing {
            // When the throwable has no cause, the throwable itself is rethrown unchanged.
            val cause = e.cause
            if (cause != null) {
                throw cause
            }
            throw e
        }
    }
}
