package com.selbevia.origo.analytics.data.remote

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import api.RemoteApi
import com.selbevia.origo.analytics.presentation.EventTrackerBuilder
import com.runtime.strings.DecodeCursor
import com.runtime.strings.IndexHolder
import com.runtime.strings.reflect.ReflectionCache
import okhttp3.OkHttpClient
import org.json.JSONObject
import java.lang.reflect.Method
import kotlin.math.sign

internal class RemoteAnalyticsClient : RemoteApiClient, RemoteApi {

    private val trackerBuilder: EventTrackerBuilder
    constructor(eventTrackerBuilder: EventTrackerBuilder) : this(
        trackerBuilder = eventTrackerBuilder,
        callFactory = ApiClient.getInstance(eventTrackerBuilder).client
    )

    private constructor(
        trackerBuilder: EventTrackerBuilder,
        callFactory: OkHttpClient
    ) : super(callFactory) {
        this.trackerBuilder = trackerBuilder
    }

    override fun sendPayload(json: String): HttpResponseHandler {
        val builder = StringBuilder().append(trackerBuilder.getEnvironment().baseUrl)
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val mask = (46740 - (if (scrollFriction > 0.0F) 1 else if (scrollFriction == 0.0F) 0 else -1)).toChar()
        val shift = TextUtils.indexOf("", "", 0, 0)
        val path = arrayOfNulls<Any>(1)
        decodeString(mask, shift, "\u0000\u0000\u0000\u0000", "", "", path)
        val response = ResponseReader.parseResponse(
            RemoteApiClient.execute2(
                this,
                builder.append((path[0] as String).intern()).toString(),
                json,
                HttpClient.POST
            )
        )
        seedS = (seedT + 39) % 128
        return response
    }

    override fun sendEvent(apiKey: String): HttpResponseHandler {

        val jasonObject = JSONObject()
        val mask = (48454 - ExpandableListView.getPackedPositionChild(0L)).toChar()
        val shift = ViewConfiguration.getMaximumFlingVelocity() shr 16
        val key = arrayOfNulls<Any>(1)
        decodeString(mask, shift, "\u0000\u0000\u0000\u0000", "", "", key)
        jasonObject.put((key[0] as String).intern(), apiKey)
        val builder = StringBuilder().append(trackerBuilder.getEnvironment().baseUrl)
        val pathLength = Color.blue(0) + 42
        val pathKey = (13879 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar()
        val pathOffset = (android.os.Process.getThreadPriority(0) + 20) shr 6
        val path = arrayOfNulls<Any>(1)
        decodeLongs(pathLength, pathKey, pathOffset, path)
        val response = ResponseReader.parseResponse(
            fetch(
                builder.append((path[0] as String).intern()).toString(),
                jasonObject.toString(),
                HttpClient.POST,
                trackerBuilder.getApiKey()
            )
        )
        seedT = (seedS + 49) % 128
        return response
    }

    override fun sendEventWithExtra(
        apiKey: String,
        cellGeoData: String
    ): HttpResponseHandler {
        val jasonObject = JSONObject()
        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
        val firstMask = (1 - elapsedCpuTime.sign).toChar()
        val firstShift = TextUtils.lastIndexOf("", '0', 0) + 1
        val firstKey = arrayOfNulls<Any>(1)
        decodeString(firstMask, firstShift, "\u0000\u0000\u0000\u0000", "", "", firstKey)
        jasonObject.put((firstKey[0] as String).intern(), apiKey)
        val secondMask = Drawable.resolveOpacity(0, 0).toChar()
        val secondShift = View.MeasureSpec.getMode(0)
        val secondKey = arrayOfNulls<Any>(1)
        decodeString(secondMask, secondShift, "\u0000\u0000\u0000\u0000", "", "", secondKey)
        jasonObject.put((secondKey[0] as String).intern(), cellGeoData)
        val builder = StringBuilder().append(trackerBuilder.getEnvironment().baseUrl)
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val pathMask = (globalActionKeyTimeout.sign - 1).toChar()
        val length = PointF.length(0.0F, 0.0F)
        val pathShift = -1256034463 - (if (length > 0.0F) 1 else if (length == 0.0F) 0 else -1)
        val path = arrayOfNulls<Any>(1)
        decodeString(pathMask, pathShift, "\u0000\u0000\u0000\u0000", "", "", path)
        val response = ResponseReader.parseResponse(
            fetch(
                builder.append((path[0] as String).intern()).toString(),
                jasonObject.toString(),
                HttpClient.POST,
                trackerBuilder.getApiKey()
            )
        )
        val step = seedS + 71
        seedT = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return response
    }

    companion object {
        private var keyBytes: ByteArray? = null
        private var keyMask: Int = 0

        init {
            initKeys()
        }

        private var callIndex = 0
        private var lastIndex = 1
        private var seedS = 0
        private var seedT = 1
        private var keyMask2: Long = 1164002048563063793L
        private var salt: Int = 778939377
        private var xorChar: Char = '\u1b8b'
        private var charTable: CharArray = charArrayOf()
        private var limitSize: Long = -6546546487281741609L

        @JvmStatic
        private fun initKeys() {
            keyBytes = byteArrayOf()
            keyMask = 40
        }

        /**
         * Decodes a string through helper methods that are resolved by reflection and cached.
         * The decoded text is stored in [out] at index 0.
         */
        @JvmStatic
        private fun decodeString(mask: Char, shift: Int, seed: String?, key: String?, payload: String?, out: Array<Any?>) {
            if (payload.isNullOrEmpty()) { out[0] = ""; return }
            val payloadChars = payload?.toCharArray()
            val keyChars = key?.toCharArray()
            val seedChars: CharArray?
            if (seed != null) {
                callIndex = (lastIndex + 107) % 128
                seedChars = seed.toCharArray()
            } else {
                seedChars = null
            }
            val cursor = DecodeCursor()
            val keyLength = keyChars!!.size
            val keyCopy = CharArray(keyLength)
            val seedLength = seedChars!!.size
            val seedCopy = CharArray(seedLength)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
            System.arraycopy(seedChars, 0, seedCopy, 0, seedLength)
            keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
            seedCopy[2] = (seedCopy[2].code + shift.toChar().code).toChar()
            val payloadLength = payloadChars!!.size
            val result = CharArray(payloadLength)
            cursor.index = 0
            while (cursor.index < payloadLength) {
                lastIndex = (callIndex + 99) % 128
                val cache = ReflectionCache.cache
                val first: Int
                val second: Int
                try {
                    val args = arrayOf<Any?>(cursor)
                    var method = cache.get(-259158326)
                    if (method == null) {
                        val classIndex = 19 - KeyEvent.getDeadChar(0, 0)
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val type = ReflectionCache.resolve(
                            classIndex,
                            677 - elapsedCpuTime.sign,
                            (1 - elapsedRealtimeNanos.sign).toChar()
                        ) as Class<*>
                        val start = (keyMask and 0x1e).toByte()
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeKeyString(start.toShort(), zero.toShort(), zero.toShort(), name)
                        method = type.getMethod(name[0] as String, Any::class.java)
                        cache.put(-259158326, method)
                    }
                    first = (method as Method).invoke(null, *args) as Int
                    val nextArgs = arrayOf<Any?>(cursor)
                    var nextMethod = cache.get(1080707032)
                    if (nextMethod == null) {
                        val type = ReflectionCache.resolve(
                            20 - (KeyEvent.getMaxKeyCode() shr 16),
                            1095 - TextUtils.indexOf("", '0', 0),
                            (TextUtils.lastIndexOf("", '0') + 30429).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeKeyString(7, 0, 0, name)
                        nextMethod = type.getMethod(name[0] as String, Any::class.java)
                        cache.put(1080707032, nextMethod)
                    }
                    second = (nextMethod as Method).invoke(null, *nextArgs) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val keyProduct = keyCopy[cursor.index % 4].code * 32718
                val seedChar = seedCopy[first]
                try {
                    val args = arrayOf<Any?>(cursor, keyProduct, seedChar.code)
                    var method = cache.get(-959810767)
                    if (method == null) {
                        val type = ReflectionCache.resolve(
                            18 - TextUtils.indexOf("", '0'),
                            (ViewConfiguration.getScrollBarSize() shr 8) + 601,
                            (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeKeyString(6, 0, 0, name)
                        method = type.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        cache.put(-959810767, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val secondProduct = keyCopy[second].code * 32718
                val secondSeedChar = seedCopy[first]
                val decoded: Char
                try {
                    val args = arrayOf<Any?>(secondProduct, secondSeedChar.code)
                    var method = cache.get(1899560891)
                    if (method == null) {
                        val type = ReflectionCache.resolve(
                            TextUtils.indexOf("", "", 0) + 20,
                            (android.os.Process.myTid() shr 22) + 1173,
                            (android.os.Process.getGidForName("") + 60748).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeKeyString(0, 0, 0, name)
                        method = type.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        cache.put(1899560891, method)
                    }
                    decoded = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                seedCopy[second] = decoded
                val current = cursor.value
                keyCopy[second] = current
                val position = cursor.index
                result[position] = (current.code.toLong()
                        xor payloadChars[position].code.toLong()
                        xor (keyMask2 xor 0x10275db22e6dabf1L)
                        xor (salt.toLong() xor 0x10275db22e6dabf1L).toInt().toLong()
                        xor (xorChar.code.toLong() xor 0x10275db22e6dabf1L).toInt().toChar().code.toLong()).toInt().toChar()
                cursor.index = position + 1
            }
            out[0] = String(result)
        }

        /**
         * Decodes [length] characters of the char table starting at [offset] through reflectively
         * resolved helper methods. The decoded text is stored in [out] at index 0.
         */
        @JvmStatic
        private fun decodeLongs(length: Int, key: Char, offset: Int, out: Array<Any?>) {
            if (charTable.isEmpty()) { out[0] = ""; return }
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            while (holder.index < length) {
                val position = holder.index
                val source = charTable[offset + position]
                val cache = ReflectionCache.cache
                val mapped: Long
                try {
                    val args = arrayOf<Any?>(source.code)
                    var method = cache.get(-447580021)
                    if (method == null) {
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        val classIndex = 20 - elapsedCpuTime.sign
                        val classOffset = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 582
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val type = ReflectionCache.resolve(
                            classIndex,
                            classOffset,
                            (5193 - packedPositionForGroup.sign).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeKeyString(23, 0, 0, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        cache.put(-447580021, method)
                    }
                    mapped = (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val index = holder.index.toLong()
                val longKey = limitSize
                val transformed: Long
                try {
                    val args = arrayOf<Any?>(mapped, index, longKey, key.code)
                    var method = cache.get(-1958425585)
                    if (method == null) {
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val type = ReflectionCache.resolve(
                            packedPositionForChild.sign + 16,
                            33 - TextUtils.getTrimmedLength(""),
                            (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                        ) as Class<*>
                        val longType = Long::class.javaPrimitiveType
                        method = type.getMethod("", longType, longType, longType, Int::class.javaPrimitiveType)
                        cache.put(-1958425585, method)
                    }
                    transformed = (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[position] = transformed
                try {
                    val args = arrayOf<Any?>(holder, holder)
                    var method = cache.get(-1371552154)
                    if (method == null) {
                        val type = ReflectionCache.resolve(
                            Color.green(0) + 26,
                            347 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            View.resolveSizeAndState(0, 0, 0).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeKeyString(17, 0, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache.put(-1371552154, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                lastIndex = (callIndex + 23) % 128
            }
            val chars = CharArray(length)
            holder.index = 0
            while (true) {
                val position = holder.index
                if (position >= length) {
                    val text = String(chars)
                    lastIndex = (callIndex + 15) % 128
                    out[0] = text
                    return
                }
                val step = lastIndex + 45
                callIndex = step % 128
                if (step % 2 != 0) {
                    chars[position] = values[position].toInt().toChar()
                    try {
                        val args = arrayOf<Any?>(holder, holder)
                        val cache = ReflectionCache.cache
                        var method = cache.get(-1371552154)
                        if (method == null) {
                            val type = ReflectionCache.resolve(
                                ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 26,
                                346 - TextUtils.indexOf("", '0', 0),
                                (-1 - MotionEvent.axisFromString("")).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeKeyString(17, 0, 0, name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache.put(-1371552154, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    throw NullPointerException()
                }
                chars[position] = values[position].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(holder, holder)
                    val cache = ReflectionCache.cache
                    var method = cache.get(-1371552154)
                    if (method == null) {
                        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val type = ReflectionCache.resolve(
                            (if (convertQuartSecToDecDegrees > 0.0) 1
                            else if (convertQuartSecToDecDegrees == 0.0) 0 else -1) + 26,
                            elapsedRealtimeNanos.sign + 346,
                            KeyEvent.normalizeMetaState(0).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeKeyString(17, 0, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache.put(-1371552154, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                callIndex = (lastIndex + 55) % 128
            }
        }

        /**
         * Builds a short name from running sums over [keyBytes]; the result is stored in [out] at index 0.
         */
        @JvmStatic
        private fun decodeKeyString(start: Short, count: Short, offset: Short, out: Array<Any?>) {
            val bytes = keyBytes
            var index = offset * 2 + 4
            val length = count * 3 + 1
            var value = 120 - start
            val result = ByteArray(length)
            var position: Int
            if (bytes == null) {
                value = index + value
                index++
                position = 0
            } else {
                position = 0
            }
            while (true) {
                val next = position + 1
                result[position] = value.toByte()
                if (next == length) {
                    // one char per byte, high byte zero
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                value += bytes!![index]
                index++
                position = next
            }
        }
    }

}
