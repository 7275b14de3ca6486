/*
 * Routes log calls from static entry points through a level filter and two enabled checks, formats
 * each line with the configured formatter, and hands it to SecureLogUploader for enqueueing. The
 * shared state is the volatile enabled flag, the store holder and lastCheckMillis, which limits
 * how often sendLog re-reads the stored flag. A store must be installed through dispatch, with
 * selector 3 or the create path, before any log call, because sendLog calls checkStore and throws
 * without one. setEnabled drives the side effects: turning on makes sure a key exists in
 * SecurePrefs and passes it to the uploader, while turning off deletes a file under filesDir and
 * schedules a second delayed delete. Literal strings are built at run time by decodeString and
 * decodeChars, which resolve their helpers by reflection and cache them in ReflectionCache.
 */
package com.selbevia.origo.api.logger

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.guard.runtime.DecodeState
import com.guard.runtime.IndexHolder
import com.guard.runtime.cache.ReflectionCache
import com.selbevia.origo.api.sds.SdsKeyGenerator
import com.selbevia.origo.api.sds.internal.SecurePrefs
import java.io.File
import java.io.IOException
import java.lang.reflect.Method
import java.security.GeneralSecurityException
import java.util.Calendar
import com.selbevia.origo.api.logger.StringTable.Strings

/**
 * Has only a private constructor, and all behaviour sits in the companion, so callers use the
 * static methods and never hold an instance of their own.
 */
class LogRouter private constructor() {

    companion object {

        /**
         * Volatile because the delayed-delete thread reads it after sleeping and must see a later
         * setEnabled call made from another thread.
         */
        @Volatile
        private var enabled = false

        /**
         * Stays null until setStore runs through dispatch or createStore; until then every sendLog
         * call fails in checkStore.
         */
        @Volatile
        private var store: LogConfigHolder? = null
        /**
         * Starts at 0, so the first sendLog always re-reads the stored enabled state through
         * restoreEnabled.
         */
        private var lastCheckMillis: Long = 0L

        // Tables used to decode the encoded string literals of this class
        private var nameBytes: ByteArray? = null
        /**
         * Masked with different constants in decodeString and decodeChars to derive the seed
         * passed to decodeName.
         */
        private var nameSeed: Int = 0
        private var charTable: CharArray? = null
        /**
         * Mixed into every value in decodeString's first pass before the value is narrowed to a
         * char.
         */
        private var charKey: Long = 0L

        /**
         * Companion initialisers run in textual order, so both tables are filled before instance
         * is created and before any decode call can read them.
         */
        init {
            initNameTable()
            initCharTable()
        }

        private val instance = LogRouter()

        /**
         * Returns early when the value does not change, so repeated calls (restoreEnabled runs on
         * the log path) neither repeat key handling nor delete files again.
         */
        @JvmStatic
        fun setEnabled(value: Boolean) {
            if (enabled == value) return
            // Written before the side effects so that the thread started below already sees the
            // new value.
            enabled = value

            var path: String? = null
            if (!value) {
                path = store?.config?.appContext?.filesDir?.absolutePath
                val builder = StringBuilder(34).append(path)
                val suffix = arrayOfNulls<Any>(1)
                // Decode helpers return their result through a one-element array, which is read
                // back and interned.
                decodeString("", ExpandableListView.getPackedPositionChild(0L) + 43500, suffix)
                // Builds the target as the absolute filesDir path followed directly by the decoded
                // suffix, with no separator added here.
                AppFileHelper.deleteFileOrThrow(
                    File(builder.append((suffix[0] as String).intern()).toString())
                )
                // Performs a second delete two minutes later, unless logging has been turned back
                // on in the meantime.
                Thread { deleteLogsIfDisabled() }.start()
            } else {
                val prefs = SecurePrefs.helper
                val keyName = arrayOfNulls<Any>(1)
                decodeChars(false, "", intArrayOf(), keyName)
                // A missing key and an empty array are treated the same way, and both lead to a
                // new key.
                var key: ByteArray? = SecurePrefs.Helper.readBytes(prefs, (keyName[0] as String).intern())
                if (key == null || key.isEmpty()) {
                    // The new key is stored under the decoded name, so later enables reuse it
                    // instead of generating another.
                    key = SdsKeyGenerator.generateKey()
                    val storeKeyName = arrayOfNulls<Any>(1)
                    decodeChars(false, "", intArrayOf(), storeKeyName)
                    SecurePrefs.Helper.putBytes((storeKeyName[0] as String).intern(), key)
                }
                // Covers the case where generateKey itself returns null; the exception message is
                // decoded the same way as other literals.
                if (key == null) {
                    val error = arrayOfNulls<Any>(1)
                    decodeString("", TextUtils.getTrimmedLength("") + 14347, error)
                    throw IllegalStateException((error[0] as String).intern())
                }

                // Gets the uploader from the factory with fixed selector arguments; the result is
                // cast, so a different return type fails with ClassCastException.
                val uploader = SecureLogUploader.Factory.dispatch(
                    arrayOf<Any?>(), 839586486, -839586485, System.currentTimeMillis().toInt()
                ) as SecureLogUploader
                // Hands the uploader and the key to SecureLogUploader.dispatch before any line can
                // be enqueued with logging on.
                SecureLogUploader.dispatch(
                    arrayOf<Any?>(uploader, key), 991126733, -991126733, System.identityHashCode(uploader)
                )

                // After the key setup, the enable branch also deletes a file under filesDir, built
                // the same way as in the disable branch.
                path = store?.config?.appContext?.filesDir?.absolutePath
                val builder = StringBuilder(36).append(path)
                val suffix = arrayOfNulls<Any>(1)
                decodeString("", TextUtils.getOffsetBefore("", 0) + 34747, suffix)
                AppFileHelper.deleteFileOrThrow(
                    File(builder.append((suffix[0] as String).intern()).toString())
                )
            }
            enabled = value
        }

        /**
         * Reports only the global flag; sendLog also needs the config's own isEnabled before it
         * writes anything.
         */
        @JvmStatic
        fun isEnabled(): Boolean {
            return enabled
        }

        // Runs on a background thread: waits two minutes, then removes the log file if logging stayed off
        private fun deleteLogsIfDisabled() {
            // Blocks only the spawned thread; an interrupt ends that thread with
            // InterruptedException, and nothing is deleted.
            Thread.sleep(120000L)

            // Re-enabling within the two-minute window makes this check fail, so the file is kept.
            if (!enabled) {
                val path = store?.config?.appContext?.filesDir?.absolutePath
                val builder = StringBuilder(36).append(path)
                val suffix = arrayOfNulls<Any>(1)
                decodeString("", TextUtils.getOffsetAfter("", 0) + 34747, suffix)
                AppFileHelper.deleteFileOrThrow(
                    File(builder.append((suffix[0] as String).intern()).toString())
                )
            }
        }

        /**
         * Reads a boolean from private SharedPreferences and applies it through setEnabled, which
         * may delete files or touch keys when the value changes.
         */
        @JvmStatic
        fun restoreEnabled(context: Context) {
            val prefsName = arrayOfNulls<Any>(1)
            decodeString("", 22343 - Color.blue(0), prefsName)
            val prefs = context.getSharedPreferences((prefsName[0] as String).intern(), Context.MODE_PRIVATE)
            val keyName = arrayOfNulls<Any>(1)
            decodeChars(true, "", intArrayOf(), keyName)
            // A missing preference yields false, so logging is switched off.
            val storedState = prefs.getBoolean((keyName[0] as String).intern(), false)
            setEnabled(storedState)
        }

        /**
         * Uses the given context rather than the store, so it works before a store is installed.
         */
        @JvmStatic
        fun clearCache(context: Context) {
            val filesDir = context.filesDir
            val path = filesDir?.absolutePath
            val builder = StringBuilder(36).append(path)
            val suffix = arrayOfNulls<Any>(1)
            decodeString("", 34747 - (ViewConfiguration.getJumpTapTimeout() shr 16), suffix)

            AppFileHelper.deleteFileOrThrow(
                File(builder.append((suffix[0] as String).intern()).toString())
            )
        }

        /**
         * Formats through AppFileHelper.forwardFormat with the format and a copy of the varargs,
         * then sends the result at level 1.
         */
        @JvmStatic
        fun logDebugf(
            logId: LogSink?,
            formatArgs: String?,
            vararg textArgs: Any?
        ) {
            // copyOf passes a separate array, so the callee cannot change the caller's vararg
            // array.
            val message = AppFileHelper.forwardFormat(
                arrayOf<Any?>(formatArgs, textArgs.copyOf()), -1577964691, 1577964691,
                System.currentTimeMillis().toInt()
            ) as String?
            sendLog(1, logId, message)
        }

        /**
         * Level 4, the only level whose upload is forced in sendLog; the stack trace is appended
         * right after the message with no separator.
         */
        @JvmStatic
        fun logErrorThrowable(
            logId: LogSink?,
            formatArgs: String?,
            errorRef: Throwable?
        ) {
            // orDefaultString lets a null message still produce a line when only a throwable is
            // given.
            val composer = StringBuilder(AppFileHelper.orDefaultString(formatArgs))

            errorRef?.let {
                composer.append(Log.getStackTraceString(it))
            }

            val final = composer.toString()
            sendLog(4, logId, final)
        }

        /**
         * Same formatting path as logDebugf, sent at level 0, the lowest level.
         */
        @JvmStatic
        fun logVerbosef(
            tag: LogSink?,
            message: String?,
            vararg args: Any?
        ) {
            val formatted = AppFileHelper.forwardFormat(
                arrayOf<Any?>(message, args.copyOf()), -1577964691, 1577964691,
                System.currentTimeMillis().toInt()
            ) as String?
            sendLog(0, tag, formatted)
        }

        /**
         * Level 2; a null throwable leaves only the message.
         */
        @JvmStatic
        fun logInfoThrowable(tag: LogSink?, msg: String?, errRef: Throwable?) {
            val builder = StringBuilder(AppFileHelper.orDefaultString(msg))

            errRef?.let {
                builder.append(Log.getStackTraceString(it))
            }

            val message = builder.toString()
            sendLog(2, tag, message)
        }

        /**
         * Formatted like the other varargs methods, sent at level 3.
         */
        @JvmStatic
        fun logWarnf(logTag: LogSink?, format: String?, vararg fields: Any?) {
            val message = AppFileHelper.forwardFormat(
                arrayOf<Any?>(format, fields.copyOf()), -1577964691, 1577964691,
                System.currentTimeMillis().toInt()
            ) as String?
            sendLog(3, logTag, message)
        }

        /**
         * Level 1 counterpart of logErrorThrowable; the stack trace is appended when err is not
         * null.
         */
        @JvmStatic
        fun logDebugThrowable(tag: LogSink?, msg: String?, err: Throwable?) {
            val message = StringBuilder(AppFileHelper.orDefaultString(msg))
            if (err != null) {
                message.append(Log.getStackTraceString(err))
            }

            sendLog(1, tag, message.toString())
        }

        /**
         * Level 0 counterpart; with a config threshold above 0 these lines are dropped first in
         * sendLog.
         */
        @JvmStatic
        fun logVerboseThrowable(tag: LogSink?, msg: String?, err: Throwable?) {
            val message = StringBuilder(AppFileHelper.orDefaultString(msg))
            if (err != null) {
                message.append(Log.getStackTraceString(err))
            }

            sendLog(0, tag, message.toString())
        }

        /**
         * The parameter named level is the sink used as tag; the level itself is the fixed 2
         * below.
         */
        @JvmStatic
        fun logInfof(
            level: LogSink?,
            format: String?,
            vararg args: Any?
        ) {
            val tag = level
            val message = AppFileHelper.forwardFormat(
                arrayOf<Any?>(format, args.copyOf()), -1577964691, 1577964691,
                System.currentTimeMillis().toInt()
            ) as String?
            sendLog(2, tag, message)
        }

        /**
         * data is the level 0 to 4 and indexes the level-name table when the line is built; every
         * public log method funnels through here.
         */
        private fun sendLog(data: Int, tag: LogSink?, message: String?) {
            // A null sink gives a null tag, which is replaced by the config default below.
            var tagName = tag?.toString()
            // Fails if no store was set yet
            checkStore()
            // The holder is read once into s, so every later step in this call works on the same
            // holder.
            val s = store!!
            // Level threshold filter. For example, with lp 2, calls at levels 0 and 1 return here,
            // while levels 2 to 4 continue.
            if (data < (LogConfigHolder.dispatch(
                    arrayOf<Any?>(s), -2040612947, 2040612947, System.identityHashCode(s)
                ) as LogConfigHolder.LogConfig).lp
            ) return

            // Resolve tag
            if (TextUtils.isEmpty(tagName)) {
                // An empty or null tag is replaced with the default tag taken from the config.
                val config = LogConfigHolder.dispatch(
                    arrayOf<Any?>(s), -2040612947, 2040612947, System.identityHashCode(s)
                ) as LogConfigHolder.LogConfig
                tagName = LogConfigHolder.LogConfig.dispatch(
                    arrayOf<Any?>(config), 503472944, -503472943, System.identityHashCode(config)
                ) as String?
            }

            (LogConfigHolder.dispatch(
                arrayOf<Any?>(s), -2040612947, 2040612947, System.identityHashCode(s)
            ) as LogConfigHolder.LogConfig).prepare()

            // Re-read the stored enabled state at most every two seconds
            if (Calendar.getInstance().timeInMillis - lastCheckMillis > 2000L) {
                // With lastCheckMillis 10000, a call at 11500 skips the refresh and a call at
                // 12001 reloads the stored flag.
                lastCheckMillis = Calendar.getInstance().timeInMillis
                // Can switch logging on or off from inside a log call, with the file and key side
                // effects of setEnabled.
                restoreEnabled(
                    (LogConfigHolder.dispatch(
                        arrayOf<Any?>(s), -2040612947, 2040612947, System.identityHashCode(s)
                    ) as LogConfigHolder.LogConfig).appContext
                )
            }
            // Both the config flag and the global flag must be true; otherwise the line is dropped
            // after prepare has already run.
            val levelEnabled = (LogConfigHolder.dispatch(
                arrayOf<Any?>(s), -2040612947, 2040612947, System.identityHashCode(s)
            ) as LogConfigHolder.LogConfig).isEnabled
            if (!levelEnabled || !enabled) return

            // Build formatted lines
            val timestamp = System.currentTimeMillis()
            // One timestamp feeds both the date string and the full line, so the two always agree.
            val dateStr = (LogConfigHolder.dispatch(
                arrayOf<Any?>(s), -2040612947, 2040612947, System.identityHashCode(s)
            ) as LogConfigHolder.LogConfig).formatter!!.formatTimestamp(timestamp)
            // The level name is looked up by level number, so data must be a valid index into that
            // table.
            val fullLine = (LogConfigHolder.dispatch(
                arrayOf<Any?>(s), -2040612947, 2040612947, System.identityHashCode(s)
            ) as LogConfigHolder.LogConfig).formatter!!.formatMessage(
                timestamp,
                Strings.getTable()[data] as String?,
                tagName,
                message
            )

            // Enqueue upload; level 4 entries are forced
            val force = data == 4
            // Only GeneralSecurityException and IOException are caught and printed; any other
            // exception reaches the caller of the log method.
            try {
                // The uploader is fetched through the factory on every logged line.
                val uploader = SecureLogUploader.Factory.dispatch(
                    arrayOf<Any?>(), 839586486, -839586485, System.currentTimeMillis().toInt()
                ) as SecureLogUploader
                // Receives the context, the date string, the formatted line, the holder and the
                // force flag.
                uploader.enqueue(
                    (LogConfigHolder.dispatch(
                        arrayOf<Any?>(s), -2040612947, 2040612947, System.identityHashCode(s)
                    ) as LogConfigHolder.LogConfig).appContext,
                    dateStr,
                    fullLine,
                    s,
                    force
                )
            } catch (t: GeneralSecurityException) {
                t.printStackTrace()
            } catch (t: IOException) {
                t.printStackTrace()
            }
        }

        /**
         * Any log call made before a store is installed ends here with an IllegalStateException
         * carrying a decoded message.
         */
        private fun checkStore() {
            if (store != null) return
            val text = arrayOfNulls<Any>(1)
            decodeChars(true, "", intArrayOf(), text)
            throw IllegalStateException((text[0] as String).intern())
        }

        /**
         * Accepts null, after which logging throws again until a new store is set.
         */
        private fun setStore(s: LogConfigHolder?) {
            store = s
        }

        /**
         * Builds a LogConfig from the context and obtains the holder through LogConfig.dispatch; a
         * cast failure surfaces as ClassCastException.
         */
        private fun createStore(context: Context) {
            val config = LogConfigHolder.LogConfig(context)
            setStore(
                LogConfigHolder.LogConfig.dispatch(
                    arrayOf<Any?>(config), 529304843, -529304843, System.identityHashCode(config)
                ) as LogConfigHolder?
            )
        }

        /**
         * Reached only through dispatch selector 2; it appends the stack trace to the text and
         * sends it at level 3.
         */
        private fun formatErrorLog(
            field: LogSink?,
            tag: String?,
            msg: Throwable?
        ) {
            val builder = StringBuilder(AppFileHelper.orDefaultString(tag))

            msg?.let {
                builder.append(Log.getStackTraceString(it))
            }

            sendLog(3, field, builder.toString())
        }

        /**
         * Level 4, so the upload is forced, unlike the other formatted variants.
         */
        @JvmStatic
        fun logErrorf(
            tag: LogSink?,
            format: String?,
            vararg args: Any?
        ) {
            val message = AppFileHelper.forwardFormat(
                arrayOf<Any?>(format, args.copyOf()), -1577964691, 1577964691,
                System.currentTimeMillis().toInt()
            ) as String?
            sendLog(4, tag, message)
        }

        // Entry point used by other classes; the three numbers select the target:
        // 1 = send a log entry, 2 = log with throwable at level 3, 3 = set the store, else create the store
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            // With first and second both 0, every term cancels (third*220 - third*440 +
            // third*220), so selector is 0 and createStore runs. With first 1 and second and third
            // 0, the sum is 221 - 440 + 220 = 1, so sendLog runs.
            val notThird = third.inv()
            val selector = first * 221 + second * -219 +
                    ((first.inv() or second.inv()).inv() or (notThird or first or second).inv()) * 220 +
                    ((notThird or second).inv() or first) * -440 +
                    (first or second or third) * 220
            // Any selector outside 1 to 3 goes to createStore, which then needs args[0] to be a
            // Context; every path returns null.
            when (selector) {
                1 -> sendLog((args[0] as Number).toInt(), args[1] as LogSink?, args[2] as String?)
                2 -> formatErrorLog(args[0] as LogSink?, args[1] as String?, args[2] as Throwable?)
                3 -> setStore(args[0] as LogConfigHolder?)
                else -> createStore(args[0] as Context)
            }
            return null
        }

        /**
         * Sets the table and key read by decodeChars and decodeString; runs once from init.
         */
        private fun initCharTable() {
            charTable = charArrayOf()
            charKey = 6998837625332466555L
        }

        /**
         * Sets the byte table and seed that decodeName and the seed masks read.
         */
        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 63
        }

        // Decodes an encoded literal through reflectively loaded helper methods
        private fun decodeString(encoded: String, key: Int, out: Array<Any?>) {
            // Works in two passes over the same indexes: the first turns each char into a long
            // through a reflected helper and mixes in charKey, and the second narrows each value
            // back to a char.
            val chars = encoded.toCharArray()
            val state = DecodeState()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            try {
                // The index only moves through the reflected step method, so each loop ends only
                // when that helper advances state.index.
                while (state.index < chars.size) {
                    val index = state.index
                    val ch = chars[index]
                    val methods = ReflectionCache.methods
                    // Each helper is resolved once and stored in ReflectionCache.methods under a
                    // fixed key, so later calls skip the class lookup.
                    var decodeMethod = methods[157163298]
                    if (decodeMethod == null) {
                        val elapsed = SystemClock.elapsedRealtimeNanos()
                        val cls = ReflectionCache.loadClass(
                            (ViewConfiguration.getTouchSlop() shr 8) + 20,
                            View.resolveSizeAndState(0, 0, 0) + 956,
                            ((if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) - 1).toChar()
                        ) as Class<*>
                        val seed = (nameSeed and 0xe9).toByte()
                        val lengthSeed: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeName(seed, lengthSeed.toInt(), (lengthSeed - 1).toShort(), name)
                        decodeMethod = cls.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        methods[157163298] = decodeMethod
                    }
                    // Static call with a null receiver; the helper gets the char code and the
                    // shared state.
                    val value = (decodeMethod as Method).invoke(null, ch.code, state, state) as Long
                    values[index] = value xor (charKey xor 0xef7e876c88216703uL.toLong())

                    var stepMethod = methods[-1111278416]
                    if (stepMethod == null) {
                        val cls = ReflectionCache.loadClass(
                            19 - TextUtils.indexOf("", ""),
                            418 - Color.green(0),
                            (41032 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                        ) as Class<*>
                        val seed = nameBytes!![3]
                        val lengthSeed: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeName(seed, lengthSeed.toInt(), (lengthSeed - 1).toShort(), name)
                        stepMethod = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        methods[-1111278416] = stepMethod
                    }
                    (stepMethod as Method).invoke(null, state, state)
                }

                val result = CharArray(length)
                // The index is reset, so the second pass walks the same positions again through
                // the same step method.
                state.index = 0
                while (state.index < chars.size) {
                    val index = state.index
                    // toInt().toChar() keeps the low 16 bits of each value.
                    result[index] = values[index].toInt().toChar()
                    val methods = ReflectionCache.methods
                    var stepMethod = methods[-1111278416]
                    if (stepMethod == null) {
                        val cls = ReflectionCache.loadClass(
                            19 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                            418 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            (KeyEvent.normalizeMetaState(0) + 41032).toChar()
                        ) as Class<*>
                        val seed = nameBytes!![3]
                        val lengthSeed: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeName(seed, lengthSeed.toInt(), (lengthSeed - 1).toShort(), name)
                        stepMethod = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        methods[-1111278416] = stepMethod
                    }
                    (stepMethod as Method).invoke(null, state, state)
                }
                out[0] = String(result)
            } catch (e: Throwable) {
                // Reflection wraps helper failures, so the cause is rethrown when present and the
                // throwable itself otherwise.
                throw e.cause ?: e
            }
        }

        // Decodes an encoded literal from the char table; params are offset, length, shift flag and rotation
        private fun decodeChars(reverse: Boolean, encoded: String?, params: IntArray, out: Array<Any?>) {
            // Empty params give an empty result; one to three entries make the reads below throw
            // ArrayIndexOutOfBoundsException.
            if (params.isEmpty()) { out[0] = ""; return }
            val bytes: ByteArray? = encoded?.toByteArray(charset(""))
            val holder = IndexHolder()
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = charTable
            var chars: CharArray
            try {
                // When a table exists, each of its chars is first mapped through a reflected
                // helper into a new array.
                if (table != null) {
                    val converted = CharArray(table.size)
                    for (index in table.indices) {
                        val methods = ReflectionCache.methods
                        var method = methods[1399314904]
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                TextUtils.indexOf("", '0', 0) + 20,
                                714 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                (ViewConfiguration.getTouchSlop() shr 8).toChar()
                            ) as Class<*>
                            val seed = (nameSeed and 1).toByte()
                            val lengthSeed = (seed - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(seed, lengthSeed.toInt(), (lengthSeed - 1).toShort(), name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            methods[1399314904] = method
                        }
                        converted[index] = (method as Method).invoke(null, table[index].code) as Char
                    }
                    table = converted
                }

                chars = CharArray(length)
                // offset plus length must lie within the table, or arraycopy throws.
                System.arraycopy(table, offset, chars, 0, length)
                // A byte of 1 picks one helper and any other byte picks the second; both receive
                // the current char and the previously decoded char, which chains each output to
                // the one before it.
                if (bytes != null) {
                    val result = CharArray(length)
                    holder.index = 0
                    var previous = '\u0000'
                    while (holder.index < length) {
                        val index = holder.index
                        val methods = ReflectionCache.methods
                        if (bytes[index] == 1.toByte()) {
                            var method = methods[-1861872058]
                            if (method == null) {
                                val opacity = Drawable.resolveOpacity(0, 0) + 18
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val cls = ReflectionCache.loadClass(
                                    opacity,
                                    (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 456,
                                    ((ViewConfiguration.getLongPressTimeout() shr 16) + 13568).toChar()
                                ) as Class<*>
                                val seed: Byte = 0
                                val lengthSeed = seed
                                val name = arrayOfNulls<Any>(1)
                                decodeName(seed, lengthSeed.toInt(), (lengthSeed - 1).toShort(), name)
                                method = cls.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                methods[-1861872058] = method
                            }
                            result[index] = (method as Method).invoke(null, chars[index].code, previous.code) as Char
                        } else {
                            var method = methods[1914951352]
                            if (method == null) {
                                val threadMillis = SystemClock.currentThreadTimeMillis()
                                val cls = ReflectionCache.loadClass(
                                    21 - (if (threadMillis < -1L) -1 else if (threadMillis == -1L) 0 else 1),
                                    798 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                    (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                                ) as Class<*>
                                val seed = (nameSeed and 0xf9).toByte()
                                val lengthSeed: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                decodeName(seed, lengthSeed.toInt(), (lengthSeed - 1).toShort(), name)
                                method = cls.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                methods[1914951352] = method
                            }
                            result[index] = (method as Method).invoke(null, chars[index].code, previous.code) as Char
                        }
                        // Keeps the decoded char, not the input char, for the next position.
                        previous = result[holder.index]

                        // Advances holder.index; the while loop ends only through this call.
                        var stepMethod = methods[1719554842]
                        if (stepMethod == null) {
                            val cls = ReflectionCache.loadClass(
                                19 - View.MeasureSpec.getSize(0),
                                1154 - ((Process.getThreadPriority(0) + 20) shr 6),
                                (ViewConfiguration.getTapTimeout() shr 16).toChar()
                            ) as Class<*>
                            val seed = (nameSeed and 2).toByte()
                            val lengthSeed = (seed - 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(seed, lengthSeed.toInt(), (lengthSeed - 1).toShort(), name)
                            stepMethod = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            methods[1719554842] = stepMethod
                        }
                        (stepMethod as Method).invoke(null, holder, holder)
                    }
                    chars = result
                }
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // Rotates left by rotation places. For example, length 5 and rotation 2 turn abcde
            // into cdeab.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reversal runs after rotation, so their order changes the result.
            if (reverse) {
                val reversed = CharArray(length)
                var index = 0
                while (true) {
                    holder.index = index
                    if (index >= length) break
                    reversed[index] = chars[length - index - 1]
                    index++
                }
                chars = reversed
            }
            // Subtracts params[2] from each char; for example, d with shift 3 becomes a.
            if (shift > 0) {
                var index = 0
                while (true) {
                    holder.index = index
                    if (index >= length) break
                    chars[index] = chars[index] - params[2]
                    index++
                }
            }
            out[0] = String(chars)
        }

        // Decodes a reflected method name from the name byte table
        private fun decodeName(seed: Byte, lengthSeed: Int, offset: Short, out: Array<Any?>) {
            // length is 1 - 2 * lengthSeed: lengthSeed 0 gives 1 and returns after the first byte
            // without reading the table, -1 gives 3, and any positive value gives a negative size
            // that ByteArray rejects.
            var position = offset + 4
            val length = 1 - lengthSeed * 2
            var value = seed + 65
            val table = nameBytes
            val bytes = ByteArray(length)
            // With no table, the starting value is negated and offset by length.
            if (table == null) {
                value = -value + length
            }
            var index = 0
            while (true) {
                val next = index + 1
                bytes[index] = value.toByte()
                if (next == length) {
                    // each byte becomes one char with a zero high byte
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                // position moves before each read, so the first table read is at offset + 5, and
                // each later byte is the previous value minus that entry.
                position++
                value = -table!![position] + value
                index = next
            }
        }
    }
}
