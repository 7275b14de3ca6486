package com.selbevia.origo.provisioning.data.request

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import com.obfuscation.runtime.DecodeCursor2
import com.obfuscation.runtime.reflection.ReflectionCache
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/**
 * Lookup table of characters indexed during decoding; when non-null, each entry is first passed
 * through a reflectively resolved int-to-char method before use.
 */
private val charTable: CharArray? = charArrayOf()
/**
 * Byte source that buildName walks to derive method names, subtracting one byte per output
 * character.
 */
private val encodedBytes: ByteArray? = byteArrayOf()
/**
 * Seed passed to a reflectively resolved int method; its return value is the key subtracted from
 * every decoded character.
 */
private val keyValue: Int = 799273051
private val keyOffset: Int = 158
/**
 * Both flags are fixed true, so decodeString always takes the byte-input path and returns from
 * inside it.
 */
private val forwardFlag: Boolean = true
private val reverseFlag: Boolean = true
/**
 * Counters rewritten by the data class methods; each write is reduced modulo 128, so they stay
 * within 0 to 127.
 */
private var scratchIndex: Int = 0
private var shiftOffset: Int = 1
private var decodeCounter: Int = 0
private val decodeStep: Int = 1
/**
 * Value object carrying the SDK version under the JSON key "version" for Gson; equality, hashing
 * and the text form all derive from that single field.
 */
data class OrigoSdkProperties(

	@SerializedName("version")
	var version: String
) {

	override fun hashCode(): Int {
		val __leftRight = scratchIndex + 93
		shiftOffset = __leftRight % 128
		if (__leftRight % 2 == 0) {
			version.hashCode()
			throw NullPointerException()
		}
		// Returns the hash of version alone, which matches equals, since equals compares only
		// version.
		return version.hashCode()
	}

	override fun equals(other: Any?): Boolean {
		val __leftRight = scratchIndex + 63
		val index = __leftRight % 128
		shiftOffset = index
		if (__leftRight % 2 == 0) {
			throw NullPointerException()
		}
		// The identity check comes first, so the string comparison is skipped when an instance is
		// compared with itself.
		if (this === other) {
			return true
		}
		// Any argument that is not an OrigoSdkProperties, null included, falls through to false.
		if (other is OrigoSdkProperties) {
			if (version != other.version) {
				scratchIndex = (shiftOffset + 5) % 128
				return false
			}
			return true
		}
		scratchIndex = (index + 93) % 128
		return false
	}

	override fun toString(): String {
		val version = this.version
		// Capacity 44 is only an initial size; the StringBuilder grows if prefix, version and
		// suffix together are longer.
		val builder = StringBuilder(44)
		// The prefix and suffix both come from decodeString with an empty encoded input and differ
		// only in the offset passed.
		val prefixOffset = 126 - TextUtils.indexOf("", '0', 0, 0)
		val prefix = arrayOfNulls<Any>(1)
		decodeString(null, prefixOffset, null, "", prefix)
		// Interning means repeated toString calls share one instance of the decoded prefix, and
		// the same holds for the suffix below.
		val withVersion = builder.append((prefix[0] as String).intern()).append(version)
		// Color.red(0) extracts the red channel of 0, which is 0, so the suffix offset is 127.
		val suffixOffset = Color.red(0) + 127
		val suffix = arrayOfNulls<Any>(1)
		decodeString(null, suffixOffset, null, "", suffix)
		val result = withVersion.append((suffix[0] as String).intern()).toString()
		scratchIndex = (shiftOffset + 77) % 128
		return result
	}

	private companion object {

		// Decodes an obfuscated string into out[0]; helper methods are resolved reflectively and cached.
		fun decodeString(chars: String?, offset: Int, codes: IntArray?, encoded: String?, out: Array<Any?>) {
			// Encoded input is read as ISO-8859-1, so each char maps to exactly one byte.
			var bytes: ByteArray? = null
			if (encoded != null) {
				decodeCounter = (decodeStep + 61) % 128
				bytes = encoded.toByteArray(Charsets.ISO_8859_1)
			}
			val charArray = chars?.toCharArray()
			val cursor = DecodeCursor2()
			var table = charTable
			if (table != null) {
				decodeCounter = (decodeStep + 41) % 128
				val length = table.size
				val mapped = CharArray(length)
				for (position in 0 until length) {
					val current = table[position]
					val charValue: Char = try {
						val args = arrayOf<Any?>(current.code)
						val cache = ReflectionCache.methodCache
						// Resolved Method objects are cached under fixed integer ids, so class
						// lookup and buildName run only on the first call for each id.
						var method = cache[1698195682]
						if (method == null) {
							val type = ReflectionCache.resolveClass(
								26 - TextUtils.indexOf("", "", 0, 0),
								347 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
								(ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
							) as Class<*>
							val first: Byte = 0
							val second: Byte = first
							val name = arrayOfNulls<Any>(1)
							buildName(first.toShort(), second.toInt(), second.toShort(), name)
							method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
							cache.put(1698195682, method)
						}
						(method as Method).invoke(null, *args) as Char
					} catch (error: Throwable) {
						// Reflective invoke wraps failures in InvocationTargetException;
						// rethrowing the cause surfaces the underlying exception to the caller.
						throw error.cause ?: error
					}
					mapped[position] = charValue
				}
				// From here on the remapped copy replaces the table for this call only; the
				// charTable field itself is never reassigned.
				table = mapped
			}
			val seed = keyValue
			// The key is recomputed on every call by invoking the cached method with keyValue.
			val key: Int = try {
				val args = arrayOf<Any?>(seed)
				val cache = ReflectionCache.methodCache
				var method = cache[1874382661]
				if (method == null) {
					val classCode = View.combineMeasuredStates(0, 0) + 20
					val threadTime = SystemClock.currentThreadTimeMillis()
					val type = ReflectionCache.resolveClass(
						classCode,
						957 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
						TextUtils.indexOf("", "", 0).toChar()
					) as Class<*>
					val first: Byte = 3
					val second = (first - 3).toByte()
					val name = arrayOfNulls<Any>(1)
					buildName(first.toShort(), second.toInt(), second.toShort(), name)
					method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
					cache.put(1874382661, method)
				}
				(method as Method).invoke(null, *args) as Int
			} catch (error: Throwable) {
				throw error.cause ?: error
			}
			if (forwardFlag) {
				val data = bytes!!
				cursor.length = data.size
				val result = CharArray(cursor.length)
				cursor.index = 0
				// Output is filled front to back from input read back to front: with length 3,
				// index 0 reads data[2] and index 2 reads data[0].
				while (true) {
					val index = cursor.index
					var last = cursor.length
					if (index >= last) {
						out[0] = String(result)
						return
					}
					// last becomes length minus one. Each byte is signed, so a byte of -3 with
					// offset 127 indexes table slot 124, and that table character minus key gives
					// the output character.
					last--
					result[index] = (table!![data[last - index] + offset].code - key).toChar()
					// The loop has no local increment; whether it ends depends on this reflective
					// call advancing cursor.index.
					try {
						val args = arrayOf<Any?>(cursor, cursor)
						val cache = ReflectionCache.methodCache
						var method = cache[-1722141746]
						if (method == null) {
							val type = ReflectionCache.resolveClass(
								TextUtils.indexOf("", "") + 18,
								456 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
								(13568 - View.MeasureSpec.getMode(0)).toChar()
							) as Class<*>
							val first = (encodedBytes!![2] - 1).toByte()
							val second = (first - 5).toByte()
							val name = arrayOfNulls<Any>(1)
							buildName(first.toShort(), second.toInt(), second.toShort(), name)
							method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
							cache.put(-1722141746, method)
						}
						(method as Method).invoke(null, *args)
					} catch (error: Throwable) {
						throw error.cause ?: error
					}
				}
			}
			if (reverseFlag) {
				val data = charArray!!
				cursor.length = data.size
				val result = CharArray(cursor.length)
				cursor.index = 0
				while (true) {
					val index = cursor.index
					var last = cursor.length
					if (index >= last) {
						out[0] = String(result)
						return
					}
					last--
					result[index] = (table!![data[last - index].code - offset].code - key).toChar()
					try {
						val args = arrayOf<Any?>(cursor, cursor)
						val cache = ReflectionCache.methodCache
						var method = cache[-1722141746]
						if (method == null) {
							val complexToFloat = TypedValue.complexToFloat(0)
							val type = ReflectionCache.resolveClass(
								18 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
								456 - View.resolveSizeAndState(0, 0, 0),
								(13568 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar()
							) as Class<*>
							val first = (encodedBytes!![2] - 1).toByte()
							val second = (first - 5).toByte()
							val name = arrayOfNulls<Any>(1)
							buildName(first.toShort(), second.toInt(), second.toShort(), name)
							method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
							cache.put(-1722141746, method)
						}
						(method as Method).invoke(null, *args)
					} catch (error: Throwable) {
						throw error.cause ?: error
					}
				}
			}
			var index = 0
			val data = codes!!
			cursor.length = data.size
			val result = CharArray(cursor.length)
			while (true) {
				cursor.index = index
				index = cursor.index
				var last = cursor.length
				if (index >= last) {
					break
				}
				last--
				result[index] = (table!![data[last - index] - offset].code - key).toChar()
				index++
			}
			out[0] = String(result)
		}

		// Builds a reflective method name from encodedBytes into out[0].
		fun buildName(seed: Short, length: Int, start: Short, out: Array<Any?>) {
			val bytes = encodedBytes
			// Each output byte is the running value. It starts at seed plus 68 and is reduced by
			// each successive encodedBytes entry, read from position 4 minus three times start.
			var value = seed + 68
			var position = 4 - start * 3
			// length counts groups of four, so the name has length*4+1 characters; length 0, as
			// passed in the table and key paths, yields a one-character name that reads nothing
			// from encodedBytes.
			val last = length * 4
			val rawData = ByteArray(last + 1)
			var index: Int
			// Without a byte source, the starting value becomes position minus last, and position
			// moves one step on.
			if (bytes == null) {
				var next = position
				index = 0
				next++
				value = position + -last
				position = next
			} else {
				index = 0
			}
			while (true) {
				// toByte keeps only the low 8 bits, and ISO-8859-1 then turns each byte into one
				// character in the 0 to 255 range.
				rawData[index] = value.toByte()
				if (index == last) {
					out[0] = String(rawData, Charsets.ISO_8859_1)
					return
				}
				index++
				val current = bytes!![position]
				position++
				value += -current
			}
		}
	}
}
