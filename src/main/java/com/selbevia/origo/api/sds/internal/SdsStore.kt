/*
 * Stores arbitrary objects through SdsEntityDao. Each object is serialized to JSON with Gson and
 * passed through a codec object that is loaded reflectively. It is filed under a key that first
 * goes through OrigoCrypto.encodeKey. Reads run each stored string back through a
 * one-String-argument codec method. The codec is built once per SdsStore, while its constructor
 * and methods are cached in ClassLookup.cache by integer id and shared by every instance and
 * method that uses the same id. Callers always pass plain keys, because every DAO call here
 * encodes them itself.
 */
package com.selbevia.origo.api.sds.internal

import android.os.Process
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.Gson
import com.selbevia.origo.analytics.device.ClassLookup
import com.selbevia.origo.connectivity.OrigoCrypto
import java.lang.reflect.Constructor
import java.lang.reflect.Method
import kotlin.math.sign

internal class SdsStore internal constructor(
    private val service: SdsEntityDao,
) {

    // Codec instance resolved reflectively; its constructor and methods are cached by id in ClassLookup
    private val codec: Any = try {
        val cache = ClassLookup.cache
        var constructor = cache[2065393779]
        // Only a call that finds the cache empty loads the class; later SdsStore instances reuse
        // the cached constructor but still create their own codec instance.
        if (constructor == null) {
            constructor = (ClassLookup.loadClass(
                37 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                View.resolveSizeAndState(0, 0, 0).toChar(),
                66 - View.resolveSizeAndState(0, 0, 0)
            ) as Class<*>).getDeclaredConstructor()
            cache[2065393779] = constructor
        }
        (constructor as Constructor<*>).newInstance()
    } catch (e: Throwable) {
        // Reflection wraps the codec's own exception in an InvocationTargetException, so its cause
        // is rethrown; other failures are rethrown as they are.
        throw e.cause ?: e
    }

    /**
     * Each value listed for the type and encoded key is run through the codec method cached under
     * 1125856892, and the results keep the listing order. An empty listing gives an empty list.
     */
    suspend fun invokeLookup(type: Int, key: String) = mutableListOf<Any?>().apply {
        service.listValues(type, OrigoCrypto.encodeKey(key)).forEach {
            this.add(
                try {
                    val cache = ClassLookup.cache
                    // readValue uses the same id, so whichever of the two runs first resolves the
                    // method, and the other's loadClass arguments are then never evaluated.
                    var method = cache[1125856892]
                    if (method == null) {
                        val cpuTime = Process.getElapsedCpuTime()
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        method = (ClassLookup.loadClass(
                            38 - cpuTime.sign,
                            (Process.myTid() shr 22).toChar(),
                            67 - globalActionKeyTimeout.sign
                        ) as Class<*>).getMethod("", String::class.java)
                        cache[1125856892] = method
                    }
                    (method as Method).invoke(codec, it)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            )
        }
    }

    private fun toJson2(any: Any): String {
        // The result of toJson is already a String, so toString returns it unchanged.
        return Gson().toJson(any).toString()
    }


    /**
     * Overwrites the row with this id with the encoded key and the codec's String result for the
     * object's JSON.
     */
    suspend fun saveValue(id: Long, any: Any, key: String) {
        val encodedKey = OrigoCrypto.encodeKey(key)
        val json = this.toJson2(any)
        val encoded = try {
            val cache = ClassLookup.cache
            // storeEntity uses the same id, so the first of the two to run fills this slot for
            // both.
            var method = cache[703155066]
            if (method == null) {
                method = (ClassLookup.loadClass(
                    37 - View.MeasureSpec.getMode(0),
                    View.MeasureSpec.getSize(0).toChar(),
                    65 - ExpandableListView.getPackedPositionChild(0L)
                ) as Class<*>).getMethod("", String::class.java)
                cache[703155066] = method
            }
            (method as Method).invoke(codec, json) as String
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        service.updateEntry(
            id,
            encodedKey,
            encoded)
    }

    suspend fun readValue(key: String): Any? {
        // Returns early without calling the codec when nothing is stored. A hit costs two DAO
        // queries, because the value is looked up again below.
        if (service.findValue(OrigoCrypto.encodeKey(key)) == null) {
            return ""
        }
        val stored = service.findValue(OrigoCrypto.encodeKey(key))!! as String
        return try {
            val cache = ClassLookup.cache
            var method = cache[1125856892]
            if (method == null) {
                method = (ClassLookup.loadClass(
                    (ViewConfiguration.getLongPressTimeout() shr 16) + 37,
                    View.combineMeasuredStates(0, 0).toChar(),
                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 66
                ) as Class<*>).getMethod("", String::class.java)
                cache[1125856892] = method
            }
            (method as Method).invoke(codec, stored)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /**
     * Inserts a new OrigoSdsEntity rather than updating one. Its arguments are the id, the codec
     * result and the encoded key, which is not the argument order updateEntry uses.
     */
    suspend fun storeEntity(id: Long, any: Any, key: String) {
        val json = toJson2(any)
        val encoded = try {
            val cache = ClassLookup.cache
            var method = cache[703155066]
            if (method == null) {
                val uptimeMillis = SystemClock.uptimeMillis()
                method = (ClassLookup.loadClass(
                    37 - (Process.myTid() shr 22),
                    KeyEvent.getDeadChar(0, 0).toChar(),
                    67 - uptimeMillis.sign
                ) as Class<*>).getMethod("", String::class.java)
                cache[703155066] = method
            }
            (method as Method).invoke(codec, json) as String
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        service.insertAll(OrigoSdsEntity(id, encoded, OrigoCrypto.encodeKey(key)))
    }

    suspend fun removeEntity(type: Int, key: String) {
        service.deleteByIdAndType(type, OrigoCrypto.encodeKey(key))
    }

    suspend fun removeAll(key: List<String>) {
        // Each key is encoded separately and the list keeps the callers' order.
        service.insertList(key.map { OrigoCrypto.encodeKey(it) })
    }

    /**
     * Returns whatever deleteByKey returns for the encoded key.
     */
    suspend fun removeByKey(key: String) = service.deleteByKey(OrigoCrypto.encodeKey(key))

}
