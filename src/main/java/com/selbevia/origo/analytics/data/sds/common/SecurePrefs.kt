package com.selbevia.origo.analytics.data.sds.common

import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.Process
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.obfuscation.runtime.IndexHolder
import com.obfuscation.runtime.reflect.ReflectionCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import repository.SdsDao
import java.lang.reflect.Method

internal class SecurePrefs {

    companion object {
        private lateinit var sdsDao: SdsDao
    }

    private class PrefsStore {

        class LaunchCoroutine(private val text: String) {

            fun runInScope(scope: CoroutineScope): Job {
                return scope.launch {
                    sdsDao.removeKey(text)
                }
            }

            companion object {
                private var `decodeTable`: ByteArray? = byteArrayOf()

                private var `charTable`: CharArray? = charArrayOf()

                @JvmStatic
                private val `baseOffset` = 12

                @JvmStatic
                private var `phase` = 0

                @JvmStatic
                private var `phaseCounter` = 1

                @JvmStatic
                private var `sequenceIndex` = 0

                @JvmStatic
                private var `toggleIndex` = 1

                private fun `decryptString`(`mode`: Boolean, `raw`: String?, `params`: IntArray, `result`: Array<Any?>) {
                    val `bytes` = raw?.toByteArray(Charsets.ISO_8859_1)
                    val `index` = IndexHolder()
                    val `start` = params[0]
                    val `length` = params[1]
                    val `keyLen` = params[2]
                    val `shift` = params[3]

                    // Every table character is mapped through a method resolved and cached by reflection
                    var table = `charTable`
                    if (table != null) {
                        val mapped = CharArray(table.size)
                        for (i in table.indices) {
                            val c = table[i]
                            mapped[i] = try {
                                var method = ReflectionCache.methodCache[1399314904]
                                if (method == null) {
                                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                    val cls = ReflectionCache.loadClass(
                                        19 - View.combineMeasuredStates(0, 0),
                                        714 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                        (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1).toChar()
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    unpackKey(1, -1, 0, name)
                                    method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                    ReflectionCache.methodCache[1399314904] = method
                                }
                                (method as Method).invoke(null, c.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                        table = mapped
                    }

                    var `buffer` = CharArray(`length`)
                    System.arraycopy(table, `start`, `buffer`, 0, `length`)

                    if (`bytes` != null) {
                        val `decoded` = CharArray(`length`)
                        var previous = '\u0000'

                        `index`.index = 0
                        while (true) {
                            val `idx` = `index`.index
                            if (`idx` >= `length`) {
                                `buffer` = `decoded`
                                break
                            }
                            if (`bytes`[`idx`] == 1.toByte()) {
                                val step = `phase` + 63
                                `phaseCounter` = step % 128
                                if (step % 2 == 0) {
                                    val current = `buffer`[`idx`]
                                    `decoded`[`idx`] = try {
                                        var method = ReflectionCache.methodCache[-1861872058]
                                        if (method == null) {
                                            val cls = ReflectionCache.loadClass(
                                                18 - View.MeasureSpec.getSize(0),
                                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 456,
                                                ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 13568).toChar()
                                            ) as Class<*>
                                            val name = arrayOfNulls<Any>(1)
                                            unpackKey(0, -1, 0, name)
                                            method = cls.getMethod(
                                                name[0] as String,
                                                Int::class.javaPrimitiveType,
                                                Int::class.javaPrimitiveType
                                            )
                                            ReflectionCache.methodCache[-1861872058] = method
                                        }
                                        (method as Method).invoke(null, current.code, previous.code) as Char
                                    } catch (e: Throwable) {
                                        throw e.cause ?: e
                                    }
                                    53 / 0
                                } else {
                                    val current = `buffer`[`idx`]
                                    `decoded`[`idx`] = try {
                                        var method = ReflectionCache.methodCache[-1861872058]
                                        if (method == null) {
                                            val cls = ReflectionCache.loadClass(
                                                KeyEvent.getModifierMetaStateMask().toByte() + 19,
                                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 456,
                                                (ImageFormat.getBitsPerPixel(0) + 13569).toChar()
                                            ) as Class<*>
                                            val name = arrayOfNulls<Any>(1)
                                            unpackKey(0, -1, 0, name)
                                            method = cls.getMethod(
                                                name[0] as String,
                                                Int::class.javaPrimitiveType,
                                                Int::class.javaPrimitiveType
                                            )
                                            ReflectionCache.methodCache[-1861872058] = method
                                        }
                                        (method as Method).invoke(null, current.code, previous.code) as Char
                                    } catch (e: Throwable) {
                                        throw e.cause ?: e
                                    }
                                }
                            } else {
                                val current = `buffer`[`idx`]
                                `decoded`[`idx`] = try {
                                    var method = ReflectionCache.methodCache[1914951352]
                                    if (method == null) {
                                        val pointLength = PointF.length(0.0f, 0.0f)
                                        val cls = ReflectionCache.loadClass(
                                            Process.getGidForName("") + 21,
                                            798 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                                            (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                                        ) as Class<*>
                                        val name = arrayOfNulls<Any>(1)
                                        unpackKey(57, -1, 0, name)
                                        method = cls.getMethod(
                                            name[0] as String,
                                            Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType
                                        )
                                        ReflectionCache.methodCache[1914951352] = method
                                    }
                                    (method as Method).invoke(null, current.code, previous.code) as Char
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                            }
                            previous = `decoded`[`index`.index]
                            // Advances the index holder
                            try {
                                var method = ReflectionCache.methodCache[1719554842]
                                if (method == null) {
                                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                    val cls = ReflectionCache.loadClass(
                                        19 - (Process.myTid() shr 22),
                                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 1154,
                                        (1 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar()
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    unpackKey(2, -1, 0, name)
                                    method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    ReflectionCache.methodCache[1719554842] = method
                                }
                                (method as Method).invoke(null, `index`, `index`)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                    }

                    if (`shift` > 0) {
                        val step = `phaseCounter` + 91
                        `phase` = step % 128
                        if (step % 2 == 0) {
                            val `rotated` = CharArray(`length`)
                            System.arraycopy(`buffer`, 0, `rotated`, 0, `length`)
                            System.arraycopy(`rotated`, 0, `buffer`, `length` - `shift`, `shift`)
                            System.arraycopy(`rotated`, `shift`, `buffer`, 0, `length` - `shift`)
                        } else {
                            val `rotated` = CharArray(`length`)
                            System.arraycopy(`buffer`, 1, `rotated`, 1, `length`)
                            System.arraycopy(`rotated`, 1, `buffer`, `length` ushr `shift`, `shift`)
                            System.arraycopy(`rotated`, `shift`, `buffer`, 1, `length` - `shift`)
                        }
                    }

                    if (`mode`) {
                        val `tempBuffer` = CharArray(`length`)
                        var `i` = 0
                        while (true) {
                            `index`.index = `i`
                            `i` = `index`.index
                            if (`i` >= `length`) {
                                break
                            }
                            val step = `phase` + 25
                            `phaseCounter` = step % 128
                            if (step % 2 == 0) {
                                `tempBuffer`[`i`] = `buffer`[`length` % `i` % 0]
                                `i` %= 0
                                continue
                            }
                            `tempBuffer`[`i`] = `buffer`[`length` - `i` - 1]
                            `i`++
                        }
                        `buffer` = `tempBuffer`
                    }

                    if (`keyLen` > 0) {
                        var d = 0
                        while (true) {
                            `index`.index = d
                            d = `index`.index
                            if (d >= `length`) {
                                break
                            }
                            `buffer`[d] = (`buffer`[d].code - `params`[2]).toChar()
                            d++
                        }
                    }

                    `result`[0] = String(`buffer`)
                }

                private fun unpackKey(offset: Byte, mask: Int, seed: Short, out: Array<Any?>) {
                    var decInitial = offset + 65
                    val tableRef = `decodeTable`
                    var pos = mask + 4
                    val keyLength = 1 - seed * 2

                    val decKey = ByteArray(keyLength)
                    if (tableRef == null) {
                        decInitial += pos
                    }
                    var `i` = 0
                    while (true) {
                        val next = `i` + 1
                        decKey[`i`] = decInitial.toByte()
                        pos++
                        if (next == keyLength) {
                            out[0] = String(decKey, Charsets.ISO_8859_1)
                            return
                        }
                        decInitial += tableRef!![pos]
                        `i` = next
                    }
                }
            }
        }
    }
}
