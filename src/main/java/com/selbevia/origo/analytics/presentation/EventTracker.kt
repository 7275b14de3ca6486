/*
 * Declares the tracking contract that subclasses implement and routes the convenience track call
 * through a static helper that settles the flush flag before calling the abstract trackEvent. The
 * companion holds modulo-128 counters (indexA to indexD) that track and the helpers advance on
 * each pass, so their values carry over between calls and are shared by all instances. Text for
 * thrown messages and reflected method names is built at runtime by decodeString and decodeName
 * from companion state that initKeys sets when the companion is initialised.
 */
package com.selbevia.origo.analytics.presentation

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.guard.strings.DecodeState4
import com.guard.strings.lookup.ReflectionCache
import java.lang.reflect.Method

/**
 * Abstract analytics event tracker; instances are created by [EventTrackerBuilder].
 */
abstract class EventTracker {

    /**
     * Tracks an event with optional properties.
     */
    abstract fun trackEvent(
        eventType: String,
        properties: Map<String, Any?>?,
        flush: Boolean
    )

    /**
     * Tracks an event with the default flush flag.
     */
    fun track(eventType: String, properties: Map<String, Any?>?) {
        // From the initial indexC of 0, step is 103, indexD becomes 103 and the odd parity selects
        // defaultMask 4 with flush false.
        val step = indexC + 103
        indexD = step % 128
        val parity = step % 2
        val defaultMask: Int
        val flush: Boolean
        // Both branches end with trackEvent receiving true: the even branch passes true with mask
        // 2, which the helper keeps, and the odd branch passes false with mask 4, which the helper
        // replaces with true.
        if (parity == 0) {
            defaultMask = 2
            flush = true
        } else {
            defaultMask = 4
            flush = false
        }
        // superMarker is null here, so the helper goes straight to trackEvent instead of the
        // branch that builds and throws an UnsupportedOperationException.
        trackEventWithDefaults(this, eventType, properties, flush, defaultMask, null)
        // Continuing the example, the helper leaves indexD at 89, so indexC becomes (89 + 61) %
        // 128 = 22 for the next call.
        indexC = (indexD + 61) % 128
    }

    /**
     * Left to subclasses; no code in this class calls updateProperties or setUserId.
     */
    abstract fun updateProperties(properties: Map<String, Any?>?)
    abstract fun setUserId(userId: String)

    companion object {
        private var keyBytes: ByteArray? = null
        private var keySize: Int = 0
        // indexA and indexB are advanced by decodeString, and indexC and indexD by track and
        // trackEventWithDefaults; each update reduces modulo 128.
        private var indexA: Int = 0
        private var indexB: Int = 1
        private var indexC: Int = 0
        private var indexD: Int = 1
        private var cipherSeed: Int = 933433504

        // initKeys runs first, then the counters and seed are set again to the values their
        // declarations already give.
        init {
            initKeys()
            indexA = 0
            indexB = 1
            indexC = 0
            indexD = 1
            cipherSeed = 933433504
        }

        // Calls trackEvent, applying the default flush flag when bit 4 of defaultMask is set.
        @JvmStatic
        fun trackEventWithDefaults(
            tracker: EventTracker,
            eventType: String,
            properties: Map<String, Any?>?,
            flush: Boolean,
            defaultMask: Int,
            superMarker: Any?
        ) {
            var flushValue = flush
            // With indexD at 103 from the track example, step is 228, so indexC and state become
            // 100.
            val step = indexD + 125
            var state = step % 128
            indexC = state
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            // A null superMarker is the only way to reach trackEvent; any other value ends in a
            // decoded message thrown as UnsupportedOperationException, and trackEvent is not
            // called.
            if (superMarker == null) {
                // Only the 4 bit is tested: masks such as 4 or 6 force flush to true, while 2 or 0
                // keep the caller's value; in the example state goes from 100 to 217 and indexD to
                // 89.
                if ((defaultMask and 4) != 0) {
                    state += 117
                    indexD = state % 128
                    flushValue = true
                }
                tracker.trackEvent(eventType, properties, flushValue)
                return
            }
            // Color.blue(0) and Color.alpha(0) are 0, so length is 80 and rotation is 21.
            val length = 80 - Color.blue(0)
            val rotation = 21 - Color.alpha(0)
            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
            val key = 253 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
            val decoded = arrayOfNulls<Any>(1)
            decodeString(length, rotation, false, key, "", decoded)
            val message = (decoded[0] as String).intern()
            throw UnsupportedOperationException(message)
        }

        // Decodes an obfuscated string into decodedResult[0].
        @JvmStatic
        private fun decodeString(decodedStart: Int, decodedEnd: Int, decodedModeFlag: Boolean, decodedEncKey: Int, decodedInput: String?, decodedResult: Array<Any?>) {
            // Produces decodedStart characters and reads the input at the same index for each one,
            // so decodedInput must hold at least decodedStart characters.
            var counter = indexA
            indexB = (counter + 87) % 128
            val source: CharArray? = if (decodedInput != null) {
                counter += 67
                indexB = counter % 128
                if (counter % 2 == 0) {
                    decodedInput.toCharArray()
                    throw NullPointerException()
                }
                decodedInput.toCharArray()
            } else {
                null
            }
            val decodedDecodeState = DecodeState4()
            var decodedChars = CharArray(decodedStart)
            decodedDecodeState.position = 0
            // The loop body never increments position itself; it relies on the reflected advance
            // call at the end of each pass to move decodedDecodeState.position forward.
            while (decodedDecodeState.position < decodedStart) {
                val position = decodedDecodeState.position
                decodedDecodeState.current = source!![position].code
                // Each character first gets decodedEncKey added to its code, then is passed with
                // cipherSeed to the reflected method, whose returned Char replaces it.
                decodedChars[position] = (decodedEncKey + decodedDecodeState.current).toChar()
                val encodedChar = decodedChars[position].code
                val seed = cipherSeed
                decodedChars[position] = try {
                    val methodCache = ReflectionCache.methodCache
                    // The Method is cached in ReflectionCache.methodCache under a fixed integer
                    // key, so class resolution and decodeName run only when that key has no entry
                    // yet.
                    var charMethod = methodCache[1683789280]
                    if (charMethod == null) {
                        val charClass = ReflectionCache.resolveClass(
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 18,
                            TextUtils.getOffsetBefore("", 0) + 620,
                            (42850 - TextUtils.indexOf("", '0')).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        charMethod = charClass.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        methodCache[1683789280] = charMethod
                    }
                    (charMethod as Method).invoke(null, encodedChar, seed) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions from the target in InvocationTargetException;
                    // rethrowing the cause surfaces the target's own exception, or the throwable
                    // itself when it has no cause.
                    throw e.cause ?: e
                }
                try {
                    val methodCache = ReflectionCache.methodCache
                    var advanceMethod = methodCache[990057081]
                    if (advanceMethod == null) {
                        val advanceClass = ReflectionCache.resolveClass(
                            19 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            1116 - Drawable.resolveOpacity(0, 0),
                            ExpandableListView.getPackedPositionType(0L).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, name)
                        advanceMethod = advanceClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        methodCache[990057081] = advanceMethod
                    }
                    (advanceMethod as Method).invoke(null, decodedDecodeState, decodedDecodeState)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates the buffer left by offset: with decodedStart 5, offset 2 and "abcde", the
            // first copy puts "ab" at positions 3 and 4 and the second puts "cde" at 0 to 2,
            // giving "cdeab"; an offset above decodedStart makes arraycopy throw.
            if (decodedEnd > 0) {
                indexA = (indexB + 19) % 128
                decodedDecodeState.offset = decodedEnd
                val copy = CharArray(decodedStart)
                System.arraycopy(decodedChars, 0, copy, 0, decodedStart)
                val shift = decodedDecodeState.offset
                System.arraycopy(copy, 0, decodedChars, decodedStart - shift, shift)
                val rest = decodedDecodeState.offset
                System.arraycopy(copy, rest, decodedChars, 0, decodedStart - rest)
            }
            // Builds a new array whose entry at position comes from the mirrored index of
            // decodedChars, so "abc" becomes "cba" when filling starts at 0.
            if (decodedModeFlag) {
                val step = indexA + 45
                indexB = step % 128
                val reversed: CharArray
                if (step % 2 == 0) {
                    reversed = CharArray(decodedStart)
                    decodedDecodeState.position = 1
                } else {
                    reversed = CharArray(decodedStart)
                    decodedDecodeState.position = 0
                }
                while (decodedDecodeState.position < decodedStart) {
                    val position = decodedDecodeState.position
                    reversed[position] = decodedChars[decodedStart - position - 1]
                    try {
                        val methodCache = ReflectionCache.methodCache
                        var advanceMethod = methodCache[990057081]
                        if (advanceMethod == null) {
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val advanceClass = ReflectionCache.resolveClass(
                                TextUtils.lastIndexOf("", '0', 0) + 20,
                                (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 1116,
                                (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 1, name)
                            advanceMethod = advanceClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            methodCache[990057081] = advanceMethod
                        }
                        (advanceMethod as Method).invoke(null, decodedDecodeState, decodedDecodeState)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                decodedChars = reversed
            }
            decodedResult[0] = String(decodedChars)
        }

        // Decodes a reflected method name from keyBytes into decodedResult[0].
        @JvmStatic
        private fun decodeName(soStart: Short, prefixBase: Byte, keyOffset: Byte, decodedResult: Array<Any?>) {
            // Fills a byte array of length 1 − 2·prefixBase, starting from keyOffset + 118 and
            // subtracting successive keyBytes entries read from soStart·2 + 4; with prefixBase 0,
            // as both callers pass, the loop stores one byte and stops before reading keyBytes.
            var decodedPos: Int = soStart * 2 + 4
            val indexBase = prefixBase * 2
            val key = keyBytes
            var charVal: Int = keyOffset + 118
            val decodedStream = ByteArray(1 - indexBase)
            val limit = 0 - indexBase
            var streamIdx = -1
            if (key == null) {
                charVal = decodedPos - charVal
                decodedPos += 1
            }
            while (true) {
                streamIdx += 1
                decodedStream[streamIdx] = charVal.toByte()
                if (streamIdx == limit) {
                    break
                }
                val q = key!![decodedPos]
                decodedPos += 1
                charVal += -q
            }
            // ISO-8859-1 maps each byte to the code point with the same unsigned value, so
            // negative bytes become characters 128 to 255.
            decodedResult[0] = String(decodedStream, Charsets.ISO_8859_1)
        }

        @JvmStatic
        private fun initKeys() {
            keyBytes = ByteArray(0)
            keySize = 0x16
        }
    }
}
