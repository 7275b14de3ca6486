/*
 * Provides one shared Room database per process, built lazily behind a double-checked lock, whose
 * file name comes from decodeString at runtime. decodeString reads entries of a character table
 * and sends each one through two methods found by reflection. A third reflected method moves a
 * shared IndexHolder forward. decodeName supplies the method names from a byte table. Resolved
 * Method objects are stored in ReflectionCache.methodCache under fixed integer keys, so each one
 * is looked up only on its first use.
 */
package com.selbevia.origo.api.sds.internal

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.room.Room
import androidx.room.RoomDatabase
import com.protection.runtime.IndexHolder
import com.protection.runtime.reflect.ReflectionCache
import java.lang.reflect.Method

abstract class OrigoSdsDatabase : RoomDatabase() {

    /**
     * Room generates the body of this method; callers reach the DAO through the instance that
     * getInstance returns.
     */
    abstract fun getDao(): SdsEntityDao

    companion object {
        /**
         * Volatile, so the unlocked first read in getInstance sees a database that another thread
         * has fully built and published.
         */
        @Volatile
        private var instance: OrigoSdsDatabase? = null

        // Character table and key used to decode obfuscated strings
        private val charTable = charArrayOf()
        private val decodeKey = 7665816104535628519L

        // Byte table used to decode reflective method names
        private val byteTable: ByteArray? = byteArrayOf()

        fun getInstance(context: Context): OrigoSdsDatabase {
            // Fast path: the field is read once into a local, so no lock is taken after the
            // database exists.
            val database = instance
            if (database != null) {
                return database
            }
            synchronized(this) {
                // Checks again under the lock, because another thread may have built the database
                // while this one waited; building twice would create two Room instances for one
                // file.
                instance?.let { return it }
                // Using the application context keeps the long-lived singleton from holding on to
                // an Activity or other short-lived context.
                val applicationContext = context.applicationContext
                val name = arrayOfNulls<Any>(1)
                // decodeString takes these three computed values as the result length, the key
                // char given to the combining step, and the start offset into the character table;
                // the name arrives in name[0].
                decodeString(
                    TextUtils.getOffsetAfter("", 0) + 16,
                    ((Process.myTid() shr 22) + 3874).toChar(),
                    Color.argb(0, 0, 0, 0),
                    name
                )
                // The decoded string is the database file name; build() returns without opening
                // the file, since Room opens it on first access.
                val sds = Room.databaseBuilder(
                    applicationContext,
                    OrigoSdsDatabase::class.java,
                    (name[0] as String).intern()
                ).build()
                // The field is assigned only after build() returns, so no reader ever sees a
                // partly built database.
                instance = sds
                return sds
            }
        }

        // Decodes a string from the character table, resolving the mixing steps by reflection
        private fun decodeString(length: Int, key: Char, offset: Int, out: Array<Any?>) {
            // An empty character table gives an empty string at once, and no reflective lookup
            // runs.
            if (charTable.isEmpty()) { out[0] = ""; return }
            // The holder's index is shared with the reflected step further down, which gets the
            // holder as both of its arguments.
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            // First pass: each table char is turned into a Long by one method, then combined with
            // the running index, decodeKey and the key char by a second method, and the result is
            // stored in values.
            while (holder.index < length) {
                val position = holder.index
                val tableChar = charTable[offset + position]
                val cache = ReflectionCache.methodCache
                val mixed = try {
                    // On a cache miss the owner class is loaded and the method resolved once, then
                    // stored under this key for every later char and call.
                    var method = cache[-447580021]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            TextUtils.getOffsetBefore("", 0) + 19,
                            582 - View.getDefaultSize(0, 0),
                            (View.resolveSize(0, 0) + 5193).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(1, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        cache[-447580021] = method
                    }
                    (method as Method).invoke(null, tableChar.code) as Long
                } catch (error: Throwable) {
                    // Reflection wraps failures in InvocationTargetException, so the cause is
                    // rethrown to let callers see the invoked method's own exception.
                    throw error.cause ?: error
                }
                val decoded = try {
                    var method = cache[-1958425585]
                    if (method == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val owner = ReflectionCache.loadClass(
                            Color.red(0) + 15,
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 33,
                            (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1).toChar()
                        ) as Class<*>
                        val longType = Long::class.javaPrimitiveType
                        method = owner.getMethod("", longType, longType, longType, Int::class.javaPrimitiveType)
                        cache[-1958425585] = method
                    }
                    (method as Method).invoke(null, mixed, holder.index.toLong(), decodeKey, key.code) as Long
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                values[position] = decoded
                // The loop has no increment of its own, so it ends only because this call changes
                // holder.index.
                try {
                    var method = cache[-1371552154]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            MotionEvent.axisFromString("") + 27,
                            347 - ExpandableListView.getPackedPositionType(0L),
                            Color.green(0).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[-1371552154] = method
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            // Second pass keeps the low 16 bits of each Long as a char; for example, 0x10041L
            // becomes the int 65601, and toChar keeps 0x0041.
            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                val position = holder.index
                chars[position] = values[position].toInt().toChar()
                try {
                    val cache = ReflectionCache.methodCache
                    // This uses the same cache key as the first pass's advance step, so the stored
                    // Method is normally reused here and the lookup below is skipped.
                    var method = cache[-1371552154]
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 26,
                            347 - Drawable.resolveOpacity(0, 0),
                            ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[-1371552154] = method
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            out[0] = String(chars)
        }

        // Decodes a method name from the byte table
        private fun decodeName(seedCode: Byte, startCode: Int, sizeCode: Byte, out: Array<Any?>) {
            // seedCode sets the first byte's value, startCode sets where table reading begins, and
            // sizeCode sets the output length as 1 - 2*sizeCode. Every call in this class passes
            // sizeCode 0, so there is one byte, last is 0, and the loop returns before it reads
            // the table.
            var value = 103 - seedCode * 6
            var position = startCode * 3 + 4
            val scaled = sizeCode * 2
            val table = byteTable
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index = -1
            // When there is no table, the start value becomes the position minus the seed value,
            // and the position moves on by one.
            if (table == null) {
                value = -value + position
                position++
                index = -1
            }
            while (true) {
                index++
                bytes[index] = value.toByte()
                if (index == last) {
                    // Each byte becomes the char of its unsigned value
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                // Each later byte is the previous value minus the next table byte, a running
                // difference.
                value = -table!![position] + value
                position++
            }
        }
    }
}
