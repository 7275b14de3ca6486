/*
 * Supplies java.security.KeyStore instances to secured storage in two ways. createKeyStore builds
 * a type name with decodeString, gets the store from KeyStore.getInstance and loads it with a null
 * parameter, turning any Exception into an OrigoMobileKeysException with
 * ORIGO_SDS_ENCRYPTION_ERROR. lazyKeyStore instead calls a no-argument static method that it finds
 * by reflection and caches in ClassLookup.methodCache, and takes the store from the returned Lazy.
 * getKeyStore fronts the first path and getSecureKeyStore the second. Most methods also update
 * shared companion counters modulo 128, with no synchronization.
 */
package com.selbevia.origo.api.sds.internal

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.guard.decoder.DecodeState4
import com.guard.decoder.reflection.ReflectionCache
import com.selbevia.origo.analytics.device.ClassLookup
import com.selbevia.origo.api.OrigoMobileKeysException
import com.selbevia.origo.api.sds.OrigoSecuredStorageErrorCode
import java.lang.reflect.Method
import java.security.KeyStore

/**
 * Provides the key store used by the secured storage.
 */
class KeyStoreAccess private constructor() {
    companion object {
        /**
         * Byte table that decodeName reads when it builds a name longer than one byte; initTable
         * assigns it.
         */
        private var nameTable: ByteArray? = null

        private var nameOffset = 0

        /**
         * This block sits after the nameTable and nameOffset declarations, so their initializers
         * run first and cannot overwrite what initTable assigns; the counters declared below are
         * not touched by initTable.
         */
        init {
            initTable()
        }

        /**
         * decodeStep and decodeCount are advanced only by decodeString; % 128 keeps each in
         * 0..127.
         */
        private var decodeStep = 0

        private var decodeCount = 1

        /**
         * accessStep and accessCount are shared by the four key store methods below, each value
         * kept in 0..127 by % 128.
         */
        private var accessStep = 0

        private var accessCount = 1

        /**
         * Passed unchanged as the second int argument of the per-character reflective call in
         * decodeString.
         */
        private var decodeKey = 933433426

        /**
         * Makes a new store on every call through createKeyStore; nothing is cached here.
         */
        @JvmStatic
        fun getKeyStore(): KeyStore {
            // Worked case on the first call: accessCount 1 gives step 22, so accessStep becomes 22
            // and the even step skips the branch below.
            val step = accessCount + 21
            accessStep = step % 128
            if (step % 2 != 0) {
                createKeyStore()
                throw NullPointerException()
            }
            val store = createKeyStore()
            // Continuing that case: 22 + 85 = 107, so accessCount becomes 107 and the odd value
            // reaches the return.
            val next = accessStep + 85
            accessCount = next % 128
            if (next % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return store
        }

        /**
         * Resolves the supplier method once, stores it under a fixed key in
         * ClassLookup.methodCache and reuses it on later calls; invoke(null) requires that method
         * to be static.
         */
        private fun lazyKeyStore(): KeyStore {
            accessCount = (accessStep + 117) % 128
            val lazy: Lazy<*>
            try {
                val cache = ClassLookup.methodCache
                var method = cache[-773448633]
                if (method == null) {
                    // With positive uptime and non-negative thread time, the three findClass
                    // arguments work out to 37, char 0 and 66.
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val uptimeMillis1 = SystemClock.uptimeMillis()
                    val threadMillis = SystemClock.currentThreadTimeMillis()
                    method = (ClassLookup.findClass(
                        38 - uptimeMillis.compareTo(0L),
                        (uptimeMillis1.compareTo(0L) - 1).toChar(),
                        threadMillis.compareTo(-1L) + 65
                    ) as Class<*>).getMethod("")
                    cache[-773448633] = method
                }
                // Reflection wraps the target's exceptions in InvocationTargetException; the catch
                // below rethrows the cause so callers see the original exception.
                lazy = (method as Method).invoke(null) as Lazy<*>
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // A value that is not a KeyStore fails here with ClassCastException.
            val value = lazy.value as KeyStore
            val next = accessCount + 37
            accessStep = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return value
        }

        private fun createKeyStore(): KeyStore {
            accessStep = (accessCount + 51) % 128
            val keyStore: KeyStore
            try {
                // Color.argb(0, 0, 0, 0) is 0, so the decoded name is 15 chars long.
                val length = 15 - Color.argb(0, 0, 0, 0)
                val rotation = 9 - MotionEvent.axisFromString("")
                val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                // A positive key timeout makes compareTo return 1, so offset is 212.
                val offset = 213 - timeout.compareTo(0L)
                // One-element array that decodeString fills as an out parameter.
                val decoded = arrayOfNulls<Any>(1)
                decodeString(length, rotation, true, offset, "", decoded)
                val instance = KeyStore.getInstance((decoded[0] as String).intern())
                // A null LoadStoreParameter asks the provider to initialize the store without a
                // password or stream.
                instance.load(null)
                keyStore = instance!!
            } catch (exception: Exception) {
                throw OrigoMobileKeysException(
                    OrigoSecuredStorageErrorCode.ORIGO_SDS_ENCRYPTION_ERROR,
                    exception.message,
                )
            }
            val next = accessStep + 21
            accessCount = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return keyStore
        }

        /**
         * Takes the same lazyKeyStore call on both branches; the parity of the step decides only
         * what follows it.
         */
        @JvmStatic
        fun getSecureKeyStore(): KeyStore {
            val step = accessStep + 125
            accessCount = step % 128
            val store: KeyStore
            if (step % 2 == 0) {
                store = lazyKeyStore()
                throw ArithmeticException("/ by zero")
            } else {
                store = lazyKeyStore()
            }
            accessStep = (accessCount + 53) % 128
            return store
        }

        // Decodes a hidden string: shifts each char, rotates the result and optionally reverses it.
        private fun decodeString(
            length: Int,
            rotation: Int,
            reverse: Boolean,
            offset: Int,
            source: String?,
            out: Array<Any?>
        ) {
            // Null or empty input yields "" at once, before any counter or reflective call.
            if (source.isNullOrEmpty()) { out[0] = ""; return }
            val step = decodeStep + 5
            decodeCount = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            val chars = source?.toCharArray()
            val state = DecodeState4()
            var result = CharArray(length)
            state.position = 0
            // Per index, the loop shifts the source char by offset, replaces it with the first
            // reflective helper's result, then passes state to the second helper; nothing here
            // increments state.position, so the loop ends only if that helper advances it.
            while (true) {
                val index = state.position
                if (index >= length) {
                    // Left rotation: chars from index rotation onward move to the front and the
                    // first rotation chars go to the end, e.g. "abcde" with rotation 2 becomes
                    // "cdeab"; rotation must not exceed length or arraycopy throws.
                    if (rotation > 0) {
                        decodeStep = (decodeCount + 5) % 128
                        state.rotation = rotation
                        val copy = CharArray(length)
                        System.arraycopy(result, 0, copy, 0, length)
                        val tail = state.rotation
                        System.arraycopy(copy, 0, result, length - tail, tail)
                        val head = state.rotation
                        System.arraycopy(copy, head, result, 0, length - head)
                    }
                    // Reverses the rotated chars, e.g. "cdeab" becomes "baedc", and again relies
                    // on the reflective helper to advance state.position.
                    if (reverse) {
                        decodeStep = (decodeCount + 121) % 128
                        val reversed = CharArray(length)
                        state.position = 0
                        while (true) {
                            val position = state.position
                            if (position >= length) {
                                result = reversed
                                break
                            }
                            reversed[position] = result[length - position - 1]
                            try {
                                val cache = ReflectionCache.methodCache
                                var method = cache[990057081]
                                if (method == null) {
                                    // Long-press timeouts below 65536 ms shift to 0, giving class
                                    // index 19.
                                    val classIndex = 19 - (ViewConfiguration.getLongPressTimeout() shr 16)
                                    val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                    val owner = ReflectionCache.loadClass(
                                        classIndex,
                                        1117 - timeout.compareTo(0L),
                                        Color.red(0).toChar()
                                    ) as Class<*>
                                    val key: Byte = 0
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(key.toInt(), key.toShort(), (key + 1).toByte(), name)
                                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    cache[990057081] = method
                                }
                                (method as Method).invoke(null, state, state)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                    }
                    out[0] = String(result)
                    return
                }
                decodeCount = (decodeStep + 15) % 128
                state.sourceChar = chars!![index]
                // Adds offset to the char code; toChar keeps only the low 16 bits, so sums above
                // 65535 wrap.
                val shifted = (offset + state.sourceChar.code).toChar()
                result[index] = shifted
                val cache = ReflectionCache.methodCache
                val decoded: Char
                try {
                    var method = cache[1683789280]
                    if (method == null) {
                        val classIndex = 18 - ExpandableListView.getPackedPositionType(0L)
                        val minVolume = AudioTrack.getMinVolume()
                        val owner = ReflectionCache.loadClass(
                            classIndex,
                            (if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1) + 620,
                            (Gravity.getAbsoluteGravity(0, 0) + 42851).toChar()
                        ) as Class<*>
                        val key: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeName(key.toInt(), key.toShort(), key, name)
                        method = owner.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        cache[1683789280] = method
                    }
                    // The helper receives the shifted code and decodeKey, and its Char result
                    // overwrites the shifted value at this index.
                    decoded = (method as Method).invoke(null, shifted.code, decodeKey) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                result[index] = decoded
                try {
                    // Method cache key 990057081 is shared with the reversal loop, so whichever
                    // path resolves it first serves both.
                    var method = cache[990057081]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            19 - ExpandableListView.getPackedPositionGroup(0L),
                            1116 - Color.blue(0),
                            (ViewConfiguration.getJumpTapTimeout() shr 16).toChar()
                        ) as Class<*>
                        val key: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeName(key.toInt(), key.toShort(), (key + 1).toByte(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[990057081] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        }

        /**
         * Builds 1 - 2 * lengthKey bytes starting from valueKey + 118 and adds nameTable entries
         * for each later byte; lengthKey above 0 gives a negative size and
         * NegativeArraySizeException.
         */
        private fun decodeName(lengthKey: Int, indexKey: Short, valueKey: Byte, out: Array<Any?>) {
            var value = valueKey + 118
            var tableIndex = 3 - indexKey * 4
            val table = nameTable
            val doubled = lengthKey * 2
            val bytes = ByteArray(1 - doubled)
            // For lengthKey 0, last is 0, so the loop writes one byte, valueKey + 118, and returns
            // without reading the table.
            val last = 0 - doubled
            var position = 0
            if (table == null) {
                value = last + value
            }
            while (true) {
                bytes[position] = value.toByte()
                if (position == last) {
                    // each byte becomes the low half of a char, as String(byte[], 0) does
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                position++
                tableIndex++
                value += table!![tableIndex]
            }
        }

        /**
         * Called from the companion init block; it sets nameTable to an empty array and nameOffset
         * to 152.
         */
        @JvmStatic
        internal fun initTable() {
            nameTable = byteArrayOf()
            nameOffset = 152
        }
    }
}
