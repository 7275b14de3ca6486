/*
 * Holds five device feature flags that Gson serializes under their own names, with hand-written
 * equals, hashCode and toString over those flags in declaration order. The companion object keeps
 * counters that these methods and the decoder update; they are shared by every instance. toString
 * builds its text by calling decodeString for each label. decodeString gets its per-character
 * steps through methods loaded by reflection, named by decodeMethodName and kept in
 * ReflectionCache.methodCache.
 */
package com.selbevia.origo.provisioning.data.request

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.runtime.cipher.CharCipher
import com.runtime.cipher.reflect.ReflectionCache
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/**
 * All five flags are var, so changing one after the object is stored in a hash-based collection
 * changes its hashCode.
 */
data class Capabilities(
	@SerializedName("bluetooth") var bluetooth: Boolean,
	@SerializedName("nfc") var nfc: Boolean,
	@SerializedName("hce") var hce: Boolean,
	@SerializedName("ultraWideBand") var ultraWideBand: Boolean,
	@SerializedName("ultraWideBandSecure") var ultraWideBandSecure: Boolean) {
	override fun equals(other: Any?): Boolean {
		sequenceC = (sequenceE + 19) % 128
		if (this === other) return true
		if (other !is Capabilities) return false
		if (bluetooth != other.bluetooth) {
			sequenceE = (sequenceC + 33) % 128
			val next = sequenceE + 45
			sequenceC = next % 128
			if (next % 2 == 0) throw NullPointerException()
			return false
		}
		if (nfc != other.nfc) return false
		if (hce != other.hce) return false
		if (ultraWideBand != other.ultraWideBand) return false
		return ultraWideBandSecure == other.ultraWideBandSecure
	}

	override fun hashCode(): Int {
		sequenceE = (sequenceC + 7) % 128
		// Combines the flags with the usual multiply-by-31 scheme. Boolean hashes are 1231 for
		// true and 1237 for false, so all-false flags give 1180475285.
		val i0 = (((((bluetooth.hashCode() * 31) + nfc.hashCode()) * 31 + hce.hashCode()) *
				31 + ultraWideBand.hashCode()) * 31) + ultraWideBandSecure.hashCode()
		sequenceE = (sequenceC + 51) % 128
		if (sequenceE % 2 == 0) return i0
		throw NullPointerException()
	}

	override fun toString(): String {
		// Each label is decoded and interned, and Kotlin's String.plus appends each Boolean as
		// "true" or "false".
		val s = decodeString("", ViewConfiguration.getPressedStateDuration() shr 16).intern()
			.plus(bluetooth)
			.plus(decodeString("", View.MeasureSpec.makeMeasureSpec(0, 0)).intern())
			.plus(nfc)
			.plus(decodeString("", Color.alpha(0)).intern())
			.plus(hce)
			.plus(decodeString("", TextUtils.getCapsMode("", 0, 0)).intern())
			.plus(ultraWideBand)
			.plus(decodeString("", Gravity.getAbsoluteGravity(0, 0)).intern())
			.plus(ultraWideBandSecure)
			.plus(decodeString("", Process.myTid() shr 22).intern())
		sequenceE = (sequenceC + 57) % 128
		return s
	}

	companion object {
		private var sequenceE = 0
		private var sequenceC = 1
		private var decodeSequence = 0
		private var decodeCheck = 1
		private val nameBytes = byteArrayOf()
		/**
		 * Key passed to CharCipher.transform and to each reflective per-character call.
		 */
		private var iv = -7410203052138168353

		// Decrypts an encoded string literal; the per-character step is resolved reflectively.
		private fun decodeString(s: String, i: Int): String {
			val check = decodeSequence + 63
			decodeCheck = check % 128
			if (check % 2 == 0) throw NullPointerException()
			val chars = s.toCharArray()
			decodeSequence = (decodeCheck + 41) % 128
			val cc = CharCipher()
			// Position starts at 4 because the first four transformed chars act as a rotating mask
			// (cs[position % 4]) and are dropped from the result.
			val cs = CharCipher.transform(iv xor -0xe704facaf159e47L, chars, i)
			cc.position = 4
			while (cc.position < cs.size) {
				decodeCheck = (decodeSequence + 65) % 128
				val position = cc.position
				cc.offset = position - 4
				val mixed = (cs[position].code xor cs[position % 4].code).toLong()
				val offset = cc.offset.toLong()
				val decoded = try {
					val methodCache = ReflectionCache.methodCache
					// The method is looked up by a fixed cache key and loaded only on the first
					// miss, so later characters skip class loading.
					var method = methodCache.get(-1548376856)
					if (method == null) {
						val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
						val cls = ReflectionCache.loadClass(
							TextUtils.getCapsMode("", 0, 0) + 19,
							1154 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
							(1 - java.lang.Long.signum(zoomControlsTimeout)).toChar()) as Class<*>
						method = cls.getMethod(decodeMethodName(0, 0, 0),
							java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
						methodCache.put(-1548376856, method)
					}
					(method as Method).invoke(null, mixed, offset, iv) as Char
				} catch (t: Throwable) {
					// Reflection wraps failures in InvocationTargetException, so the cause is
					// rethrown to surface the underlying error.
					throw t.cause ?: t
				}
				cs[position] = decoded
				try {
					val methodCache = ReflectionCache.methodCache
					var method = methodCache.get(1589161007)
					if (method == null) {
						val cls = ReflectionCache.loadClass(
							(Process.myTid() shr 22) + 19,
							714 - ExpandableListView.getPackedPositionGroup(0L),
							(ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()) as Class<*>
						method = cls.getMethod(decodeMethodName(0, 1, 0), Any::class.java, Any::class.java)
						methodCache.put(1589161007, method)
					}
					(method as Method).invoke(null, cc, cc)
				} catch (t: Throwable) {
					throw t.cause ?: t
				}
			}
			// For example, a 10-char cs yields the 6 chars at indices 4 to 9.
			return String(cs, 4, cs.size - 4)
		}

		// Builds the name of a reflectively called method from the encoded byte table.
		private fun decodeMethodName(start: Int, shift: Int, length: Int): String {
			var index = 4 - start * 2
			// With length 0, last is 0, so the loop returns after writing one byte of value 101 -
			// shift and never reads nameBytes.
			val last = length * 3
			var value = 101 - shift
			val bytes = ByteArray(last + 1)
			var pos = 0
			while (true) {
				bytes[pos] = value.toByte()
				if (pos == last) {
					// Each byte is masked with 0xff so values above 127 become chars 128 to 255
					// instead of negative codes.
					return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
				}
				val b = nameBytes[index]
				index++
				pos++
				value = -b + value
			}
		}
	}
}
