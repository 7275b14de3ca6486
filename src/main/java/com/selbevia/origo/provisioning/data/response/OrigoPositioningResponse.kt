/*
 * Holds one provisioning response as Serializable data, with Gson SerializedName keys for its six
 * properties. equals and hashCode both use all six properties in declaration order, so the two
 * stay consistent. toString gets each field label from one of two companion decoders, which write
 * their result into a one-element array instead of returning it. Both decoders, and decodeName,
 * resolve their per-character helper static methods by reflection and cache them in
 * ReflectionCache under fixed integer ids. decodeName builds the names of those helper methods.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.guard.strings.CursorState
import com.guard.strings.KeystreamState
import com.guard.strings.reflect.ReflectionCache
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * The explicit toString, equals and hashCode below replace the ones a data class would generate.
 * All properties are var, so changing one after the object is stored in a hash-based collection
 * changes its hashCode.
 */
data class OrigoPositioningResponse(
        @SerializedName("siteIds")
        var siteIds: Set<String>,
        @SerializedName("type")
        var type: String,
        @SerializedName("deviceTrackingId")
        var deviceTrackingId: String,
        @SerializedName("apiKey")
        var apiKey: String,
        @SerializedName("provisioningId")
        var provisioningId: String,
        @SerializedName("synchronization")
        var synchronization: OrigoProvisioningSynchronization
) : Serializable {

    override fun toString(): String {
        // 200 is only the starting capacity; StringBuilder grows past it for long site sets or
        // ids.
        val builder = StringBuilder(200)
        // The decoders return nothing and leave their result in out[0], so the cast to String
        // depends on the decoder having filled slot 0.
        val siteIdsLabel = arrayOfNulls<Any>(1)
        decodeMasked(false, "", intArrayOf(), siteIdsLabel)
        builder.append((siteIdsLabel[0] as String).intern()).append(siteIds)
        val typeLabel = arrayOfNulls<Any>(1)
        // The seed passed to decodeKeyed comes from a platform call rather than a literal; it is
        // forwarded unchanged to KeystreamState.prepare.
        decodeKeyed("", View.MeasureSpec.getMode(0), typeLabel)
        builder.append((typeLabel[0] as String).intern()).append(type)
        val deviceTrackingIdLabel = arrayOfNulls<Any>(1)
        decodeMasked(false, "", intArrayOf(), deviceTrackingIdLabel)
        builder.append((deviceTrackingIdLabel[0] as String).intern()).append(deviceTrackingId)
        val apiKeyLabel = arrayOfNulls<Any>(1)
        // Only this label passes reverse = true, so its characters are reversed after rotation and
        // before the shift.
        decodeMasked(true, "", intArrayOf(), apiKeyLabel)
        builder.append((apiKeyLabel[0] as String).intern()).append(apiKey)
        val provisioningIdLabel = arrayOfNulls<Any>(1)
        decodeMasked(false, "", intArrayOf(), provisioningIdLabel)
        builder.append((provisioningIdLabel[0] as String).intern()).append(provisioningId)
        val synchronizationLabel = arrayOfNulls<Any>(1)
        decodeKeyed("", KeyEvent.getModifierMetaStateMask().toByte() + 1, synchronizationLabel)
        builder.append((synchronizationLabel[0] as String).intern()).append(synchronization)
        val suffix = arrayOfNulls<Any>(1)
        decodeKeyed("", TextUtils.indexOf("", ""), suffix)
        // The closing label is appended after the last property, then the whole builder becomes
        // the result.
        return builder.append((suffix[0] as String).intern()).toString()
    }

    /**
     * An identical reference is equal at once. A null or foreign-typed argument fails the is
     * check. Otherwise the properties are compared in order, and the first mismatch decides the
     * result.
     */
    override fun equals(other: Any?): Boolean {
        var result = true
        if (this !== other) {
            if (other is OrigoPositioningResponse) {
                if (siteIds != other.siteIds) {
                    result = false
                } else if (type != other.type) {
                    result = false
                } else if (deviceTrackingId != other.deviceTrackingId) {
                    result = false
                } else if (apiKey != other.apiKey) {
                    result = false
                } else if (provisioningId != other.provisioningId) {
                    result = false
                } else if (synchronization != other.synchronization) {
                    result = false
                }
            } else {
                result = false
            }
        }
        return result
    }

    override fun hashCode(): Int {
        var result = siteIds.hashCode()
        result = result * 31 + type.hashCode()
        result = result * 31 + deviceTrackingId.hashCode()
        result = result * 31 + apiKey.hashCode()
        result = result * 31 + provisioningId.hashCode()
        return result * 31 + synchronization.hashCode()
    }

    companion object {

        private val nameTable: ByteArray? = byteArrayOf()
        private const val nameSeed = 97
        private val charTable: CharArray? = charArrayOf()
        /**
         * Used in two ways: XORed with a constant to form the prepare key, and passed raw to the
         * per-character helper in decodeKeyed.
         */
        private const val keystreamKey = 402075391192873411L

        // Looks up a static method once, caches it by id and invokes it; failures surface as their cause.
        private fun invokeCached(id: Int, args: Array<out Any?>, lookup: () -> Method): Any? {
            // The lookup lambda runs only on a cache miss, and its Method is stored under id for
            // later calls. invoke uses a null receiver, so every cached method must be static.
            try {
                val methods = ReflectionCache.methods
                var method = methods[id]
                if (method == null) {
                    method = lookup()
                    methods[id] = method
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflection wraps the helper's own exception in InvocationTargetException, so the
                // cause is rethrown. Lookup errors without a cause are rethrown as they are.
                throw e.cause ?: e
            }
        }

        // Decodes a label from the character table: optional per-position masking, rotation, reversal and shift.
        private fun decodeMasked(reverse: Boolean, mask: String?, params: IntArray, out: Array<Any?>) {
            val maskBytes = mask?.toByteArray(charset(""))
            val cursor = CursorState()
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = charTable
            if (table != null) {
                val mapped = CharArray(table.size)
                for (i in table.indices) {
                    // Every table character is mapped through a one-argument helper, and the
                    // mapped copy replaces the table before slicing.
                    mapped[i] = invokeCached(1399314904, arrayOf(table[i].code)) {
                        val first = (ViewConfiguration.getLongPressTimeout() shr 16) + 19
                        val second = 714 - (ViewConfiguration.getLongPressTimeout() shr 16)
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val owner = ReflectionCache.loadClass(first, second,
                                (zoomControlsTimeout.sign - 1).toChar()) as Class<*>
                        val nameStart = (nameSeed and 7).toByte()
                        val nameLength = (nameStart - 1).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeName(nameStart.toInt(), nameLength, nameLength.toInt(), names)
                        owner.getMethod(names[0] as String, Int::class.java)
                    } as Char
                }
                table = mapped
            }
            var chars = CharArray(length)
            System.arraycopy(table, start, chars, 0, length)
            if (maskBytes != null) {
                val masked = CharArray(length)
                cursor.position = 0
                var previous = '\u0000'
                while (cursor.position < length) {
                    val position = cursor.position
                    // A mask byte of 1 selects one two-argument helper, and any other value
                    // selects the other. Both receive the current character and the previous
                    // output character, so each output depends on the one before it.
                    if (maskBytes[position].toInt() == 1) {
                        masked[position] = invokeCached(-1861872058, arrayOf(chars[position].code, previous.code)) {
                            val owner = ReflectionCache.loadClass(18 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                    Color.alpha(0) + 456, (Color.rgb(0, 0, 0) + 16790784).toChar()) as Class<*>
                            val names = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, names)
                            owner.getMethod(names[0] as String, Int::class.java, Int::class.java)
                        } as Char
                    } else {
                        masked[position] = invokeCached(1914951352, arrayOf(chars[position].code, previous.code)) {
                            val owner = ReflectionCache.loadClass(TextUtils.indexOf("", "", 0, 0) + 20,
                                    AndroidCharacter.getMirror('0').code + 750,
                                    TextUtils.getCapsMode("", 0, 0).toChar()) as Class<*>
                            val names = arrayOfNulls<Any>(1)
                            decodeName(57, 0, 0, names)
                            owner.getMethod(names[0] as String, Int::class.java, Int::class.java)
                        } as Char
                    }
                    previous = masked[cursor.position]
                    // The loop never increments cursor.position itself. This helper gets the
                    // cursor in both arguments and must advance it, or the loop would not end.
                    invokeCached(1719554842, arrayOf(cursor, cursor)) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val degreesSign = if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1
                        val owner = ReflectionCache.loadClass(Color.argb(0, 0, 0, 0) + 19, 1154 - degreesSign,
                                (-1 - Process.getGidForName("")).toChar()) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeName(2, 0, 0, names)
                        owner.getMethod(names[0] as String, Any::class.java, Any::class.java)
                    }
                }
                chars = masked
            }
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                // Rotates left by rotation. With length 5 and rotation 2, split is 3, so "abcde"
                // becomes "cdeab". A rotation greater than length makes split negative and
                // arraycopy throws.
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            if (reverse) {
                val reversed = CharArray(length)
                cursor.position = 0
                while (cursor.position < length) {
                    // Mirrors the buffer, so "cdeab" becomes "baedc".
                    reversed[cursor.position] = chars[length - cursor.position - 1]
                    cursor.position++
                }
                chars = reversed
            }
            if (shift > 0) {
                cursor.position = 0
                while (cursor.position < length) {
                    // Subtracts the shift from every character, so with shift 1 'b' becomes 'a'. A
                    // zero or negative shift skips this step.
                    chars[cursor.position] -= params[2]
                    cursor.position++
                }
            }
            out[0] = String(chars)
        }

        // Decodes a label with the keystream; the first four characters are key material and are dropped.
        private fun decodeKeyed(encoded: String?, seed: Int, out: Array<Any?>) {
            val chars = encoded?.toCharArray()
            val state = KeystreamState()
            // prepare returns a character array whose first four entries are key material.
            // Decoding starts at index 4.
            val decoded = KeystreamState.prepare(keystreamKey xor 0xf18fb05350ea61b9uL.toLong(), chars, seed)
            state.index = 4
            while (state.index < decoded.size) {
                val index = state.index
                val offset = index - 4
                state.offset = offset
                // Each payload character is XORed with key character index % 4. For example, index
                // 6 (offset 2) uses decoded[2]. The result goes to the three-long helper together
                // with the offset and the raw key.
                val value = (decoded[index].code xor decoded[index % 4].code).toLong()
                decoded[index] = invokeCached(-1548376856, arrayOf(value, offset.toLong(), keystreamKey)) {
                    val owner = ReflectionCache.loadClass(Color.red(0) + 19, 1153 - ImageFormat.getBitsPerPixel(0),
                            TextUtils.getOffsetAfter("", 0).toChar()) as Class<*>
                    val names = arrayOfNulls<Any>(1)
                    decodeName(36, 0, 0, names)
                    owner.getMethod(names[0] as String, Long::class.java, Long::class.java, Long::class.java)
                } as Char
                // As in decodeMasked, this loop does not advance state.index itself. The helper
                // receiving state twice must move it forward.
                invokeCached(1589161007, arrayOf(state, state)) {
                    val elapsedCpuTime = Process.getElapsedCpuTime()
                    val owner = ReflectionCache.loadClass(20 - elapsedCpuTime.sign, Color.green(0) + 714,
                            View.resolveSizeAndState(0, 0, 0).toChar()) as Class<*>
                    val names = arrayOfNulls<Any>(1)
                    decodeName(35, 0, 0, names)
                    owner.getMethod(names[0] as String, Any::class.java, Any::class.java)
                }
            }
            // Drops the four key characters. An array of exactly four yields an empty string, and
            // a shorter one makes the length negative and the constructor throws.
            out[0] = String(decoded, 4, decoded.size - 4)
        }

        // Builds a method name from the name table; each byte becomes one character (high byte zero).
        private fun decodeName(start: Int, lengthIndex: Byte, offset: Int, out: Array<Any?>) {
            var index = 3 - offset * 2
            val table = nameTable
            // lengthIndex is scaled to lengthIndex * 4 + 1 characters. For example, 0 gives one
            // character and 1 gives five.
            val length = lengthIndex * 4 + 1
            // The first character is 'A' plus start. Each later character adds the next signed
            // table byte to the running value.
            var value = start + 65
            val bytes = ByteArray(length)
            if (table == null) {
                value = length + index
            }
            var position = 0
            while (true) {
                bytes[position] = value.toByte()
                // The length check comes before any table read, so a one-character name never
                // touches the table.
                if (++position == length) {
                    out[0] = String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                // index starts at 3 - offset * 2 and is pre-incremented, so the first delta is
                // read from table[4 - offset * 2]. With offset 0 the deltas come from indices 4,
                // 5, 6 and onward.
                index++
                value += table!![index]
            }
        }
    }
}
