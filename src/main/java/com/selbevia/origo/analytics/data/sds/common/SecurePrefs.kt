/*
 * Keeps app settings in an EncryptedSharedPreferences file and runs event-store work on an
 * SdsRepository through coroutines. The companion object PrefsStore is the entry point.
 * initDatabase must run first: it opens the encrypted file under a master key and wraps the Room
 * DAO in a repository. The preference helpers then work on the single private instance, and the
 * suspend helpers each run one repository operation and wait for it. The file name, key alias,
 * error messages and key prefixes are built at run time by private decoders, which combine stored
 * tables with methods looked up by reflection and cached by numeric id.
 */
package com.selbevia.origo.analytics.data.sds.common

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.guard.strings.PairCursor
import com.guard.strings.ShortCursor
import com.guard.strings.reflection.MethodCache
import com.selbevia.origo.analytics.data.sds.roomdb.MelSdsDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.graphics.ImageFormat
import com.obfuscation.runtime.IndexHolder
import com.obfuscation.runtime.reflect.ReflectionCache
import kotlinx.coroutines.Job
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import app.sds.dao.SdsRepository
import java.io.IOException
import java.lang.reflect.Method
import java.security.GeneralSecurityException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The constructor is private, so the only instance is the companion's instance field, and all
 * preference state lives in that one object.
 */
internal class SecurePrefs private constructor() {
    /**
     * coroutineContext is plain Dispatchers.IO with no Job, so coroutines launched on this scope
     * run on the IO pool and have no parent that could cancel them as a group.
     */
    companion object PrefsStore : CoroutineScope {
        /**
         * initDatabase assigns this. Any suspend helper, countEvents or LaunchCoroutine.runInScope
         * that runs before then throws UninitializedPropertyAccessException.
         */
        private lateinit var dao: SdsRepository

        // Tables used to decode the stored strings
        private val decodeBytes: ByteArray? = byteArrayOf()
        /**
         * decodeBytes is read by decodeMethodName, and decodeChars by decodePairs as the key
         * square.
         */
        private val decodeChars: CharArray? = charArrayOf()
        private val decodeOffset = 120
        /**
         * decodePairs passes this through a reflective mapping, and the result becomes the width
         * of its key square.
         */
        private val decodeChar = '\uc65f'

        /**
         * nameBytes feeds decodeAccessorName. keyBytes is the main source for decodeShorts, and
         * shortKeys is the source decodeShorts falls back to when keyBytes is null.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        private val keyBytes: ByteArray? = byteArrayOf()
        private val shortKeys: ShortArray? = null
        /**
         * These seeds and SHORTS_KEY are combined inside decodeShorts. indexSeed and countSeed are
         * XORed with SHORTS_KEY and truncated to Int to get index and count offsets.
         */
        private val indexSeed = 425339737
        private val countSeed = 1577875050
        private val charSeed = -381127258
        /**
         * SHORTS_KEY is a 64-bit XOR mask. Every use truncates the result to Int, Short or Byte,
         * so only its low bits change the outcome.
         */
        private const val SHORTS_KEY = -0x5d12f06fa1f38997L

        // Singleton instance
        private val instance = SecurePrefs()

        override val coroutineContext: CoroutineContext
            get() = Dispatchers.IO

        /**
         * This reads through preferences, so it throws IllegalStateException before initPrefs has
         * succeeded. A missing key yields fallback. SharedPreferences throws ClassCastException if
         * the stored value is not a String.
         */
        fun getString(key: String, fallback: String): String? {
            return instance.preferences.getString(key, fallback)
        }


        /**
         * apply() changes the in-memory map at once and writes to disk in the background, so a
         * following read sees the removal.
         */
        fun remove2(key: String) {
            instance.requireEditor().remove(key).apply()
        }

        /**
         * This goes through the shared editor and applies right away, like every other write
         * helper here.
         */
        fun putLong2(key: String, value: Long) {
            instance.requireEditor().putLong(key, value).apply()
        }

        /**
         * A null value removes the key instead of storing it, so a later getString returns its
         * fallback.
         */
        fun putString(key: String, value: String?) {
            if (value != null) {
                instance.requireEditor().putString(key, value).apply()
            } else {
                instance.requireEditor().remove(key).apply()
            }
        }


        /**
         * This removes every entry in the encrypted file. The repository data behind dao is not
         * touched.
         */
        fun clearAll() {
            instance.requireEditor().clear().apply()
        }

        /**
         * Removes every stored entry whose key starts with a decoded prefix. Each key is removed
         * through the shared editor with its own apply().
         */
        fun removeWithPrefix() {
            val all: MutableMap<String?, *> = instance.preferences.all

            for (key in all.keys) {
                // The prefix is decoded and interned again on every pass of the loop. Its
                // arguments are arithmetic over platform calls and are passed straight to
                // decodeShorts.
                val prefix = decodeShorts(
                    (ViewConfiguration.getWindowTouchSlop() shr 8).toShort(),
                    (-119 - Color.alpha(0)).toByte(),
                    1220279431 - TextUtils.lastIndexOf("", '0', 0, 0),
                    -5 - ExpandableListView.getPackedPositionChild(0L),
                    -1196842287 - SystemClock.uptimeMillis().compareTo(0L)
                ).intern()
                // key!! throws NullPointerException if the map holds a null key.
                if (key!!.startsWith(prefix)) {
                    instance.requireEditor().remove(key).apply()
                }
            }
        }

        /**
         * Collects every entry whose key has the decoded prefix into a new HashMap. Each key has a
         * second decoded string removed from it, and each value is parsed as a Long. If two keys
         * become equal after stripping, the one iterated later wins, and HashMap order is
         * unspecified.
         */
        fun getAllWithPrefix(): MutableMap<String?, Long?> {
            val all = instance.preferences.all
            val map: MutableMap<String?, Long?> = HashMap()

            for ((key, value) in all.entries) {
                // The sign of the scroll friction is taken as -1, 0 or 1 and becomes part of the
                // fourth decodeShorts argument.
                val scrollFriction = ViewConfiguration.getScrollFriction()
                val prefix = decodeShorts(
                    (ViewConfiguration.getMaximumFlingVelocity() shr 16).toShort(),
                    (TextUtils.indexOf("", "", 0) - 119).toByte(),
                    1220279432 - View.MeasureSpec.makeMeasureSpec(0, 0),
                    -3 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                    KeyEvent.getDeadChar(0, 0) - 1196842288
                ).intern()
                // Entries with a null value are skipped, so they never reach the toLong parse
                // below.
                if (key.startsWith(prefix) && value != null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val complexToFloat = TypedValue.complexToFloat(0)
                    // This second decoded string is removed from the key. It is a separate
                    // decodeShorts call with its own arguments, so it does not have to equal the
                    // prefix.
                    val stripped = decodeShorts(
                        (TextUtils.indexOf("", '0') + 1).toShort(),
                        (-118 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toByte(),
                        1220279433 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                        -4 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                        -1196842288 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                    ).intern()
                    // The value is parsed through toString. A stored Long 42 becomes "42" and then
                    // 42L; an Int or numeric String also parses. A Float such as 1.5 or a
                    // non-numeric String throws NumberFormatException and aborts the whole
                    // collection.
                    val longValue = value.toString().toLong()
                    // String.replace removes every occurrence of the stripped text, not only a
                    // leading one.
                    map[key.replace(stripped, "")] = longValue
                }
            }
            return map
        }

        /**
         * With an empty fallback, a missing key comes back as an empty string rather than null.
         */
        fun getStringValue(key: String): String? {
            return getString(key, "")
        }


        // The companion instance, as the sync steps name it.
        val store: PrefsStore get() = this

        // Loads one page of stored events (code 1: page of `args[1]` events), else deletes the uploaded rows `args[1]`.
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, salt: Int): Any? {
            // args must hold the PrefsStore at index 0, an Int or a List at index 1, and a
            // Continuation at index 2. Any other types throw ClassCastException at the casts.
            val store = args[0] as PrefsStore
            @Suppress("UNCHECKED_CAST")
            val block: suspend () -> Any? =
                if (first + second == 1) { { store.loadEntities(args[1] as Int) } } else { { store.joinWithList(args[1] as List<Any?>) } }
            @Suppress("UNCHECKED_CAST")
            return block.startCoroutineUninterceptedOrReturn(args[2] as Continuation<Any?>)
        }

        /**
         * coroutineScope waits for its async child before returning, so await gets an already
         * finished value. The call runs in the caller's dispatcher, not on IO. A failure in the
         * DAO call is thrown from coroutineScope.
         */
        suspend fun loadEntities(page: Int): Any? = coroutineScope { async { dao.loadEntities(page) } }.await()

        /**
         * The async runs in a fresh IO scope that is not a child of the caller. Cancelling the
         * caller stops the wait but not the count. Example: a count of 5 with threshold 5 gives
         * true, and threshold 6 gives false.
         */
        suspend fun hasAtLeast(threshold: Int): Boolean =
            CoroutineScope(Dispatchers.IO).async { countEvents() >= threshold }.await()

        /**
         * Makes the same >= comparison as hasAtLeast but is structured: it runs in the caller's
         * context and is cancelled with it.
         */
        suspend fun awaitAtLeast(threshold: Int): Boolean =
            coroutineScope { async { countEvents() >= threshold } }.await()

        /**
         * Passes sleepMs to dao.clearBefore and returns once that finishes. By the time join is
         * called the scope has already waited for the launch, so join returns at once.
         */
        suspend fun delayThenJoin(sleepMs: Long) {
            coroutineScope { launch { dao.clearBefore(sleepMs) } }.join()
        }


        /**
         * Waits for dao.deleteAll to finish. Its failures propagate to the caller.
         */
        suspend fun joinAll() {
            coroutineScope { async { dao.deleteAll() } }.await()
        }


        /**
         * Returns the repository count from countEvents, boxed as Any.
         */
        suspend fun awaitDeferred(): Any? {
            return coroutineScope { async { countEvents() } }.await()
        }


        suspend fun joinWith(
            key: String,
            value: Any,
            sleepMs: Long,
            tag: String
        ) {
            // Any Exception from dao.insert is caught and its message dropped, so the caller
            // returns normally even when the insert fails. Errors still propagate.
            coroutineScope { launch { try { dao.insert(key, value, sleepMs, tag) } catch (e: Exception) { e.message } } }.join()
        }

        suspend fun handleCorruptEntry(key: String) {
            // Waits for dao.delete(key). Unlike joinWith, failures are not caught here.
            coroutineScope { launch { dao.delete(key) } }.join()
        }

        suspend fun joinWithList(list: List<Any?>) {
            // Waits for dao.insertAll with the whole list in one call. Failures propagate through
            // coroutineScope.
            coroutineScope { launch { dao.insertAll(list) } }.join()
        }

        // Init preferences and repository
        fun initDatabase(context: Context, db: MelSdsDatabase) {
            // The preferences open first. If initPrefs throws, dao stays unset and the repository
            // helpers cannot be used. A second call leaves prefs as they are but replaces dao with
            // a new repository.
            instance.initPrefs(context)
            dao = SdsRepository(db.getMelSdsDao())
        }

        // Asks the repository for its stored count
        private suspend fun countEvents(): Int {
            // The repository is read into a local once, so the same object is both args[0] and the
            // identity hash.
            val store = dao
            // dispatch receives the continuation. It either returns the count directly, or returns
            // COROUTINE_SUSPENDED and resumes the continuation later with the value.
            val count = suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                SdsRepository.dispatch(
                    arrayOf<Any?>(store, continuation),
                    -1886072702,
                    1886072702,
                    System.identityHashCode(store)
                )
            }
            // The result must be a Number; anything else throws ClassCastException. Wider numbers
            // are truncated by toInt.
            return (count as Number).toInt()
        }

        /**
         * Holds a single key. runInScope launches dao.removeKey for it in the scope it is given
         * and returns the Job, so the caller can join or cancel it. dao is read only when the
         * coroutine body runs.
         */
        class LaunchCoroutine(private val text: String) {

            fun runInScope(scope: CoroutineScope): Job {
                return scope.launch {
                    dao.removeKey(text)
                }
            }

            companion object {
                /**
                 * decodeTable is read by unpackKey and charTable by decryptString. Both are shared
                 * by every call of this nested companion.
                 */
                private var `decodeTable`: ByteArray? = byteArrayOf()

                private var `charTable`: CharArray? = charArrayOf()

                @JvmStatic
                private val `baseOffset` = 12

                /**
                 * phase and phaseCounter are shared across calls. Each decryptString call advances
                 * them by fixed steps modulo 128, and their parity picks a branch, so the path
                 * taken depends on earlier calls.
                 */
                @JvmStatic
                private var `phase` = 0

                @JvmStatic
                private var `phaseCounter` = 1

                @JvmStatic
                private var `sequenceIndex` = 0

                @JvmStatic
                private var `toggleIndex` = 1

                /**
                 * Builds one string in result[0]. It copies length characters from the mapped char
                 * table starting at params[0], then chain-decodes them against raw, rotates them
                 * left by params[3], reverses them when mode is set, and lowers each character by
                 * params[2] when that is positive.
                 */
                private fun `decryptString`(`mode`: Boolean, `raw`: String?, `params`: IntArray, `result`: Array<Any?>) {
                    // ISO-8859-1 gives one byte per character, so bytes[idx] lines up with the
                    // character at the same index. raw must hold at least length characters.
                    val `bytes` = raw?.toByteArray(Charsets.ISO_8859_1)
                    val `index` = IndexHolder()
                    val `start` = params[0]
                    val `length` = params[1]
                    val `keyLen` = params[2]
                    val `shift` = params[3]

                    // Every table character is mapped through a method resolved and cached by reflection
                    var table = `charTable`
                    if (table != null) {
                        // Each table character goes through a one-Int reflective method, giving a
                        // mapped copy. charTable itself is left unchanged.
                        val mapped = CharArray(table.size)
                        for (i in table.indices) {
                            val c = table[i]
                            mapped[i] = try {
                                // The Method is stored under a fixed id after the first lookup, so
                                // loadClass and unpackKey run only until the cache holds it.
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
                                // Method.invoke wraps what the target throws in
                                // InvocationTargetException. Rethrowing the cause passes the
                                // original exception up.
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
                            // A byte value of 1 selects the method cached under -1861872058. Any
                            // other byte uses the one under 1914951352. Both take the current
                            // character code and the previous decoded one.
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
                            // The character just decoded becomes previous for the next step, so
                            // each output character depends on the one before it.
                            previous = `decoded`[`index`.index]
                            // Advances the index holder
                            try {
                                // The loop ends only when index.index reaches length, so this
                                // cached method, called with the holder twice, is what moves the
                                // loop forward.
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

                    // The even-step branch rotates left by shift. Example: with length 5, shift 2
                    // and "abcde", the first copy puts a and b at positions 3 and 4, the second
                    // puts c, d and e at positions 0 to 2, giving "cdeab".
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

                    // On the odd-step branch each position takes its mirror character,
                    // tempBuffer[i] = buffer[length - i - 1], so "abc" becomes "cba".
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

                    // Each character is lowered by params[2]. Example: with params[2] = 3, 'd'
                    // (100) becomes 'a' (97).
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

                /**
                 * Writes an ISO-8859-1 string of 1 - 2 * seed bytes into out[0]. A positive seed
                 * gives a negative size, and ByteArray throws. The first byte is offset + 65. Each
                 * later byte adds the next decodeTable entry, with reading starting at index mask
                 * + 5. Example: seed -1 gives three bytes, offset + 65, plus table[mask + 5], plus
                 * table[mask + 6].
                 */
                private fun unpackKey(offset: Byte, mask: Int, seed: Short, out: Array<Any?>) {
                    var decInitial = offset + 65
                    val tableRef = `decodeTable`
                    var pos = mask + 4
                    val keyLength = 1 - seed * 2

                    val decKey = ByteArray(keyLength)
                    if (tableRef == null) {
                        // When the table is null the start value is moved by mask + 4 instead. A
                        // one-byte result then never touches the table.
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
        // Looks a reflective method up once and keeps it in the shared cache
        private inline fun cachedMethod(id: Int, lookup: () -> Method): Method {
            // The lookup lambda runs only on a cache miss. Ids are shared between call sites:
            // decodePairs uses -1255240849 with two different loadClass argument sets, so
            // whichever runs first fills the slot and the other lookup is skipped.
            val cache = MethodCache.cache
            var method = cache[id]
            if (method == null) {
                method = lookup()
                cache[id] = method
            }
            return method as Method
        }

        // Decodes a string from character pairs, using the char table as the key square
        private fun decodePairs(shift: Byte, length: Int, data: String): String {
            // Empty input returns an empty string before any table mapping or reflection takes
            // place.
            if (data.isEmpty()) return ""
            try {
                val input = data.toCharArray()
                val cursor = PairCursor()
                var table = decodeChars
                if (table != null) {
                    val mapped = CharArray(table.size)
                    for (index in table.indices) {
                        // Every key-square character goes through the one-Int method cached under
                        // -1255240849, giving a mapped copy. decodeChars itself is left unchanged.
                        val method = cachedMethod(-1255240849) {
                            (MethodCache.loadClass(
                                View.resolveSizeAndState(0, 0, 0) + 18,
                                KeyEvent.normalizeMetaState(0) + 620,
                                (42852 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).toChar()
                            ) as Class<*>).getMethod(decodeMethodName(0, -1, 0), Int::class.javaPrimitiveType)
                        }
                        mapped[index] = method.invoke(null, table[index].code) as Char
                    }
                    table = mapped
                }
                val key = cachedMethod(-1255240849) {
                    (MethodCache.loadClass(
                        18 - (Process.myTid() shr 22),
                        620 - (Process.myTid() shr 22),
                        (View.combineMeasuredStates(0, 0) + 42851).toChar()
                    ) as Class<*>).getMethod(decodeMethodName(0, -1, 0), Int::class.javaPrimitiveType)
                }.invoke(null, decodeChar.code) as Char
                // keyCode is the square's width. A cell at a given row and column is found at row
                // * keyCode + column, as the lookups below show.
                val keyCode = key.code
                val output = CharArray(length)
                val pairLength: Int
                // With an odd length the last character is not paired and is only lowered by
                // shift. Example: for length 5, pairs are 0–1 and 2–3, and output[4] = input[4] -
                // shift. input must hold at least length characters.
                if (length % 2 != 0) {
                    pairLength = length - 1
                    output[pairLength] = (input[pairLength].code - shift).toChar()
                } else {
                    pairLength = length
                }
                if (pairLength > 1) {
                    cursor.position = 0
                    while (cursor.position < pairLength) {
                        var index = cursor.position
                        val first = input[index]
                        cursor.firstChar = first
                        val second = input[index + 1]
                        cursor.secondChar = second
                        // Two identical characters are not looked up in the square. Each is
                        // lowered by shift.
                        if (first == second) {
                            output[index] = (first.code - shift).toChar()
                            index++
                            output[index] = (second.code - shift).toChar()
                        } else {
                            // The reflective call receives the cursor and the square width and
                            // returns a column. The rows and columns read below are taken from the
                            // cursor after this call.
                            val column = cachedMethod(1623062197) {
                                val intType = Int::class.javaPrimitiveType
                                val objectType = Any::class.java
                                (MethodCache.loadClass(
                                    KeyEvent.normalizeMetaState(0) + 17,
                                    (ViewConfiguration.getTouchSlop() shr 8) + 1193,
                                    (ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 18009).toChar()
                                ) as Class<*>).getMethod(
                                    "",
                                    objectType, objectType, intType, objectType, objectType, intType,
                                    objectType, objectType, intType, objectType, objectType, intType, objectType
                                )
                            }.invoke(
                                null,
                                cursor, cursor, keyCode, cursor, cursor, keyCode,
                                cursor, cursor, keyCode, cursor, cursor, keyCode, cursor
                            ) as Int
                            val secondColumn = cursor.secondColumn
                            // When the columns match, the first character comes from the index
                            // returned by a second reflective call, and the second from secondRow
                            // * keyCode + secondColumn.
                            if (column == secondColumn) {
                                val sourceIndex = cachedMethod(915455915) {
                                    val intType = Int::class.javaPrimitiveType
                                    val objectType = Any::class.java
                                    (MethodCache.loadClass(
                                        AndroidCharacter.getMirror('0').code - 33,
                                        TextUtils.indexOf("", "", 0) + 33,
                                        (SystemClock.uptimeMillis().compareTo(0L) - 1).toChar()
                                    ) as Class<*>).getMethod(
                                        "",
                                        objectType, objectType, intType, intType, objectType, objectType,
                                        intType, intType, objectType, intType, objectType
                                    )
                                }.invoke(
                                    null,
                                    cursor, cursor, keyCode, keyCode, cursor, cursor,
                                    keyCode, keyCode, cursor, keyCode, cursor
                                ) as Int
                                val nextIndex = cursor.secondRow * keyCode + cursor.secondColumn
                                val position = cursor.position
                                output[position] = table!![sourceIndex]
                                output[position + 1] = table[nextIndex]
                            } else {
                                val firstRow = cursor.firstRow
                                val secondRow = cursor.secondRow
                                if (firstRow == secondRow) {
                                    // When the rows match, both columns move one to the left and
                                    // wrap around. Example: with keyCode 5, column 0 becomes 4 and
                                    // column 3 becomes 2.
                                    cursor.firstColumn = (cursor.firstColumn + keyCode - 1) % keyCode
                                    cursor.secondColumn = (secondColumn + keyCode - 1) % keyCode
                                    val position = cursor.position
                                    output[position] = table!![firstRow * keyCode + cursor.firstColumn]
                                    output[position + 1] = table[secondRow * keyCode + cursor.secondColumn]
                                } else {
                                    // Otherwise the pair swaps columns. Example: with keyCode 5,
                                    // cells (1,2) and (3,4) give indices 1*5+4 = 9 and 3*5+2 = 17.
                                    val nextIndex = secondRow * keyCode + cursor.firstColumn
                                    val position = cursor.position
                                    output[position] = table!![firstRow * keyCode + secondColumn]
                                    output[position + 1] = table[nextIndex]
                                }
                            }
                        }
                        // The cursor moves two characters at a time, and the loop stops before
                        // pairLength, so an unpaired last character stays as set above.
                        cursor.position += 2
                    }
                }
                for (index in 0 until length) {
                    // Every output character, including an unpaired last one, is XORed with 0x359a
                    // after the pair step.
                    output[index] = (output[index].code xor 0x359a).toChar()
                }
                return String(output)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Builds a reflective method name from the byte table
        private fun decodeMethodName(seed: Byte, offset: Byte, span: Byte): String {
            // Builds a 1 - 2 * span byte string. The first byte is seed * 3 + 108, and each later
            // byte adds the next decodeBytes entry, with reading starting at offset + 5. Example:
            // span -1 gives three bytes, seed*3+108, plus table[offset+5], plus table[offset+6].
            // When the table is null the start value is moved by -2 * span instead.
            var index = offset + 4
            val doubled = span * 2
            val table = decodeBytes
            var value = seed * 3 + 108
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var position = 0
            if (table == null) {
                value += last
            }
            while (true) {
                index++
                bytes[position] = value.toByte()
                if (position == last) {
                    break
                }
                position++
                value += table!![index]
            }
            return String(bytes, Charsets.ISO_8859_1)
        }

        // Decodes a string that is stored backwards as running character deltas
        private fun decodeShorts(delta: Short, mask: Byte, seed: Int, lengthKey: Int, offset: Int): String {
            try {
                val cursor = ShortCursor()
                val builder = StringBuilder()
                // The count of characters comes from a two-Int reflective method given lengthKey
                // and countSeed. A result of -1 means the count is read from keyBytes, or from
                // shortKeys when keyBytes is null.
                var count = cachedMethod(-529135782) {
                    val intType = Int::class.javaPrimitiveType
                    (MethodCache.loadClass(
                        68 - AndroidCharacter.getMirror('0').code,
                        1016 - Gravity.getAbsoluteGravity(0, 0),
                        (Color.argb(0, 0, 0, 0) + 14777).toChar()
                    ) as Class<*>).getMethod(decodeAccessorName(0, 6, 0), intType, intType)
                }.invoke(null, lengthKey, countSeed) as Int
                // fromTable is 1 only when the count came from the tables, and it is added to the
                // start position below.
                val fromTable = if (count == -1) 1 else 0
                if (fromTable != 0) {
                    var bytes = keyBytes
                    if (bytes != null) {
                        val mapped = ByteArray(bytes.size)
                        for (index in bytes.indices) {
                            // Each keyBytes value goes through a one-Int reflective method. The
                            // mapped copy here is only checked for null before keyBytes is read
                            // directly.
                            mapped[index] = cachedMethod(-447043783) {
                                (MethodCache.loadClass(
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 19,
                                    SystemClock.uptimeMillis().compareTo(0L) + 581,
                                    (Color.rgb(0, 0, 0) + 16782409).toChar()
                                ) as Class<*>).getMethod(decodeAccessorName(0, 1, 0), Int::class.javaPrimitiveType)
                            }.invoke(null, bytes[index].toInt()) as Byte
                        }
                        bytes = mapped
                    }
                    if (bytes != null) {
                        val original = keyBytes
                        val index = cachedMethod(-529135782) {
                            val intType = Int::class.javaPrimitiveType
                            (MethodCache.loadClass(
                                TextUtils.indexOf("", '0', 0) + 21,
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 1016,
                                (Process.getElapsedCpuTime().compareTo(0L) + 14776).toChar()
                            ) as Class<*>).getMethod(decodeAccessorName(0, 6, 0), intType, intType)
                        }.invoke(null, offset, indexSeed) as Int
                        count = ((original!![index].toLong() xor SHORTS_KEY).toInt().toByte()
                                + (countSeed.toLong() xor SHORTS_KEY).toInt()).toByte().toInt()
                    } else {
                        count = ((shortKeys!![offset + (indexSeed.toLong() xor SHORTS_KEY).toInt()].toLong()
                                xor SHORTS_KEY).toInt().toShort()
                                + (countSeed.toLong() xor SHORTS_KEY).toInt()).toShort().toInt()
                    }
                }
                // A count of zero or less skips decoding and returns an empty string.
                if (count > 0) {
                    // Reading starts at the highest index and moves down by one per character, so
                    // count - 1 table entries below this position are read after the first
                    // character.
                    cursor.position = offset + count - 2 + (indexSeed.toLong() xor SHORTS_KEY).toInt() + fromTable
                    val result = cachedMethod(-532590579) {
                        val intType = Int::class.javaPrimitiveType
                        val objectType = Any::class.java
                        (MethodCache.loadClass(
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 20,
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 956,
                            View.resolveSize(0, 0).toChar()
                        ) as Class<*>).getMethod(decodeAccessorName(0, 0, 0), objectType, intType, intType, objectType)
                    }.invoke(null, cursor, seed, charSeed, builder) as StringBuilder
                    // The first character comes from the reflective call. It is appended to the
                    // builder that call returns and becomes the previous character for the delta
                    // loop.
                    result.append(cursor.current)
                    cursor.previous = cursor.current
                    var bytes = keyBytes
                    if (bytes != null) {
                        val mapped = ByteArray(bytes.size)
                        for (index in bytes.indices) {
                            mapped[index] = (bytes[index].toLong() xor SHORTS_KEY).toInt().toByte()
                        }
                        bytes = mapped
                    }
                    // The XOR-mapped copy only decides which table the loop reads. The loop reads
                    // keyBytes or shortKeys directly and applies SHORTS_KEY to each value itself.
                    val fromBytes = bytes != null
                    cursor.count = 1
                    while (cursor.count < count) {
                        if (fromBytes) {
                            val value = (keyBytes!![cursor.position--].toLong() xor SHORTS_KEY).toInt().toByte()
                            // Each character is the previous one plus the table value plus delta,
                            // truncated to a byte and XORed with mask. Example: previous 'a' (97),
                            // truncated sum 3 and mask 1 give 3 xor 1 = 2, so 'c' (99).
                            cursor.current = (cursor.previous.code + ((value + delta).toByte().toInt() xor mask.toInt())).toChar()
                        } else {
                            val value = (shortKeys!![cursor.position--].toLong() xor SHORTS_KEY).toInt().toShort()
                            cursor.current = (cursor.previous.code + ((value + delta).toShort().toInt() xor mask.toInt())).toChar()
                        }
                        builder.append(cursor.current)
                        cursor.previous = cursor.current
                        cursor.count++
                    }
                }
                return builder.toString()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Builds a reflective method name for the delta decoder
        private fun decodeAccessorName(seed: Byte, offset: Int, start: Short): String {
            // Builds a seed * 4 + 1 byte string starting at 116 - offset. Each later byte
            // subtracts the next nameBytes entry, with reading starting at index 4 - 3 * start.
            // When the table is null the start value becomes seed * 4 minus that value. A negative
            // seed gives a negative size and throws.
            var value = 116 - offset
            val table = nameBytes
            val last = seed * 4
            var index = 3 - start * 3
            val bytes = ByteArray(last + 1)
            var position = -1
            if (table == null) {
                value = -value + last
            }
            while (true) {
                position++
                bytes[position] = value.toByte()
                index++
                if (position == last) {
                    break
                }
                value = -table!![index] + value
            }
            return String(bytes, Charsets.ISO_8859_1)
        }
    }

    /**
     * prefs is null until initPrefs succeeds, and the preferences getter throws while it is null.
     */
    private var prefs: SharedPreferences? = null
    /**
     * One editor is shared by every write helper. initPrefs creates it, or requireEditor does
     * later, and each helper applies its change straight away.
     */
    private var editor: SharedPreferences.Editor? = null
    /**
     * fileName and keyAlias are decoded once in the init block and interned, then used only by
     * initPrefs.
     */
    private val fileName: String
    private val keyAlias: String

    init {
        // The length of a zero vector is 0, so its sign contributes 0 and fileShift comes out as
        // 37.
        val length = PointF.length(0.0f, 0.0f)
        val fileShift = ((if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 37).toByte()
        val fileLength = 16 - (ViewConfiguration.getPressedStateDuration() shr 16)
        fileName = decodePairs(fileShift, fileLength, "").intern()
        val aliasShift = (SystemClock.currentThreadTimeMillis().compareTo(-1L) + 59).toByte()
        val aliasLength = 16 - Gravity.getAbsoluteGravity(0, 0)
        keyAlias = decodePairs(aliasShift, aliasLength, "").intern()
    }

    /**
     * Does nothing once prefs is set. After a failure both fields stay null, so a later call tries
     * again.
     */
    private fun initPrefs(context: Context) {
        if (prefs == null) {
            try {
                // Create or retrieve the master key for encryption
                val masterKey =
                    MasterKey.Builder(context, keyAlias) // Use the decoded keyAlias
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build()


                // Preference names are encrypted with deterministic AES-256-SIV, so a key looks up
                // the same entry every time. Values use AES-256-GCM.
                val sharedPreferences = EncryptedSharedPreferences.create(
                    context,
                    fileName, // Use the decoded fileName
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )
                // The editor is set before prefs, so once prefs is non-null the shared editor
                // exists too.
                editor = sharedPreferences.edit()
                prefs = sharedPreferences
            } catch (e: GeneralSecurityException) {
                // Keystore or crypto failures become a RuntimeException whose message is a decoded
                // text followed by e.message, with the original kept as cause.
                val shift = (108 - (Process.myTid() shr 22)).toByte()
                val length = -16777168 - Color.rgb(0, 0, 0)
                throw RuntimeException(decodePairs(shift, length, "").intern() + e.message, e)
            } catch (e: IOException) {
                // I/O failures opening the file are wrapped the same way, with a separately
                // decoded message.
                val shift = (ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 108).toByte()
                val length = (ViewConfiguration.getWindowTouchSlop() shr 8) + 48
                throw RuntimeException(decodePairs(shift, length, "").intern() + e.message, e)
            }
        }
    }

    private val preferences: SharedPreferences
        get() {
            // Any read or write before initPrefs succeeds ends here with an IllegalStateException
            // carrying a decoded message.
            if (prefs == null) {
                val shift = (SystemClock.elapsedRealtimeNanos().compareTo(0L) + 115).toByte()
                val length = SystemClock.currentThreadTimeMillis().compareTo(-1L) + 98
                throw IllegalStateException(decodePairs(shift, length, "").intern())
            }
            return prefs!!
        }

    private fun requireEditor(): SharedPreferences.Editor {
        // The editor is normally already set by initPrefs. This lazy path still goes through
        // preferences, so it throws too when the file is not open.
        if (editor == null) {
            editor = preferences.edit()
        }
        return editor!!
    }
}
