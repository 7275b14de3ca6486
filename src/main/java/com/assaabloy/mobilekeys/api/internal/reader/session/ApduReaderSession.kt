/*
 * Wraps a secure element connection as an APDU reader session. The constructor selects an applet
 * by AID, and the session counts as open only while its own flag and the connection both report
 * open. process checks that the session is open, then forwards each command to the connection; if
 * sending fails, it logs a warning and returns an unknown-status result instead of throwing. close
 * closes the connection if it is still open and clears the flag. A companion object holds the
 * logger, which is resolved by reflection when the class is first initialized, plus helpers that
 * build the log and error texts by calling reflected methods and caching them in a shared method
 * cache.
 */
package com.assaabloy.mobilekeys.api.internal.reader.session

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration

import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ReflectionHelper
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.StatusWord
import com.textcodec.state.EventUploader

import java.io.IOException
import java.lang.reflect.Method

/**
 * The constructor can throw IOException; select runs before active is set, so a failed select
 * means no session object is created.
 */
internal class ApduReaderSession @Throws(IOException::class) constructor(
    private val connection: SecureElementConnection,
    aid: ByteArray,
    keepOpen: Boolean
) : ReaderSession {

    /**
     * This becomes true only after select succeeds, and only close sets it back to false, so a
     * closed session cannot be reopened.
     */
    private var active: Boolean = false

    init {
        connection.select(aid, keepOpen)
        active = true
    }

    /**
     * Calling close again is harmless: once active is false, a second call does nothing.
     */
    override fun close() {
        if (active) {
            val step = guardCounter + 61
            branchCounter = step % 128
            if (step % 2 != 0) {
                connection.isConnectionOpen
                throw NullPointerException()
            }
            // The connection is closed only if it still reports open, but active is cleared either
            // way, so the session always ends up closed.
            if (connection.isConnectionOpen) {
                branchCounter = (guardCounter + 63) % 128
                connection.close()
            }
            active = false
        }
    }

    /**
     * Both checks are needed, because the connection can close on its own while active is still
     * true; in that case the session reports closed.
     */
    override fun isSessionOpen(): Boolean {
        guardCounter = (branchCounter + 67) % 128
        if (active && connection.isConnectionOpen) {
            branchCounter = (guardCounter + 7) % 128
            return true
        }
        return false
    }

    /**
     * Returns normally when the session is open; otherwise it logs a warning and throws
     * IllegalStateException with a message built at run time.
     */
    private fun throwNotOpen() {
        guardCounter = (branchCounter + 25) % 128
        if (isSessionOpen()) {
            val step = branchCounter + 115
            guardCounter = step % 128
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return
        }
        // The length, shift and base arguments below combine constants with the results of
        // platform calls.
        val complexToFloat = TypedValue.complexToFloat(0)
        val warningLength = 83 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
        val warningShift = (ViewConfiguration.getTapTimeout() shr 16) + 52
        val warningBase = Gravity.getAbsoluteGravity(0, 0) + 235
        val warning = arrayOfNulls<Any>(1)
        decodeString(warningLength, warningShift, "", warningBase, true, warning)
        logger.warn((warning[0] as String).intern())
        val messageLength = Color.rgb(0, 0, 0) + 16777234
        val messageShift = 10 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
        val messageBase = (ViewConfiguration.getTapTimeout() shr 16) + 233
        val message = arrayOfNulls<Any>(1)
        decodeString(messageLength, messageShift, "", messageBase, false, message)
        val errorMessage = (message[0] as String).intern()
        throw IllegalStateException(errorMessage)
    }

    /**
     * Precondition: the session must be open. The IllegalStateException from throwNotOpen is
     * raised before the try block, so it reaches the caller instead of becoming an unknown-status
     * result.
     */
    override fun process(command: ApduCommand): ApduResult {
        val step = guardCounter + 59
        branchCounter = step % 128
        throwNotOpen()
        val result: ApduResult
        try {
            // Any Exception thrown by send, including IOException from the channel, is caught
            // below.
            result = connection.send(command)
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
        } catch (exception: Exception) {
            val length = (ViewConfiguration.getJumpTapTimeout() shr 16) + 30
            val shift = ((Process.getThreadPriority(0) + 20) shr 6) + 21
            val minVolume = AudioTrack.getMinVolume()
            val base = 231 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
            val message = arrayOfNulls<Any>(1)
            decodeString(length, shift, "", base, true, message)
            logger.warn((message[0] as String).intern(), exception)
            // Failures come back as a result, not an exception, so callers must inspect the status
            // word to tell a failed send from a real card response.
            return ApduResult(StatusWord.UNKNOWN.toBytes())
        }
        guardCounter = (branchCounter + 81) % 128
        return result
    }

    private companion object {
        /**
         * The table and seed are read by decodeName, and charKey is passed to the reflected
         * character method inside decodeString.
         */
        private var decodeTable: ByteArray? = null
        private var decodeSeed = 0
        private var charKey = 0
        private var decodeCounter = 0
        private var decodeGuard = 0

        // Counters that drive the branch guards throughout this class
        private var branchCounter = 0
        private var guardCounter = 0

        private val logger: Log4KeysLogger

        /**
         * The order matters: initTables must fill decodeTable before any decodeName call, and
         * initCharKey must set charKey before decodeString runs.
         */
        init {
            initTables()
            decodeCounter = 0
            decodeGuard = 1
            branchCounter = 0
            guardCounter = 1
            initCharKey()
            logger = try {
                val args = arrayOf<Any?>(ApduReaderSession::class.java)
                val cache = ReflectionHelper.methodCache
                // Reflected methods are cached under integer keys in the shared method cache, so
                // each lookup by reflection happens only once per key across all callers.
                var method = cache[-1993214679]
                if (method == null) {
                    method = (ReflectionHelper.resolveClass(
                        Process.getGidForName("") + 44,
                        Gravity.getAbsoluteGravity(0, 0).toChar(),
                        759 - Color.green(0)
                    ) as Class<*>).getMethod("", Class::class.java)
                    cache[-1993214679] = method
                }
                (method as Method).invoke(null, *args) as Log4KeysLogger
            } catch (e: Throwable) {
                // Reflection wraps a thrown exception in an InvocationTargetException; rethrowing
                // the cause lets the real exception surface, and the throwable itself is rethrown
                // when it has no cause.
                throw e.cause ?: e
            }
            val step = guardCounter + 95
            branchCounter = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }

        private fun initCharKey() {
            charKey = -2108025901
        }

        private fun initTables() {
            decodeTable = byteArrayOf()
            decodeSeed = 54
        }

        // Decodes an obfuscated string and stores the result in out[0]
        private fun decodeString(
            length: Int,
            shift: Int,
            encoded: String?,
            base: Int,
            reverse: Boolean,
            out: Array<Any?>
        ) {
            // Null or empty input returns early with an empty result, before any table lookup or
            // reflection.
            if (encoded.isNullOrEmpty()) { out[0] = ""; return }
            val source: CharArray?
            if (encoded != null) {
                source = encoded.toCharArray()
                decodeCounter = (decodeGuard + 65) % 128
            } else {
                source = null
            }
            val state = EventUploader()
            // Output positions match input positions, so encoded must have at least length
            // characters or indexing source throws.
            var chars = CharArray(length)
            state.position = 0
            while (state.position < length) {
                val index = state.position
                state.current = source!![index]
                // Each input char is offset by base, then passed to the reflected method together
                // with charKey; that method's return value replaces the char.
                val mixed = (base + state.current.code).toChar()
                chars[index] = mixed
                val unmixed = try {
                    val args = arrayOf<Any?>(mixed.code, charKey)
                    val cache = ReflectionHelper.methodCache
                    var method = cache[95367814]
                    if (method == null) {
                        val target = ReflectionHelper.resolveClass(
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 19,
                            (17366 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                            2018 - View.getDefaultSize(0, 0)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        // decodeName builds the method name from decodeTable.
                        decodeName(-1, 0, 1, name)
                        method = target.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        cache[95367814] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                chars[index] = unmixed
                try {
                    // The loop never changes state.position itself, so it ends only because this
                    // reflected call updates the state.
                    val args = arrayOf<Any?>(state, state)
                    val cache = ReflectionHelper.methodCache
                    var method = cache[1731284441]
                    if (method == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val target = ReflectionHelper.resolveClass(
                            21 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                            ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 41180).toChar(),
                            2174 - View.resolveSizeAndState(0, 0, 0)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(-1, 0, 0, name)
                        method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[1731284441] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by shift. Example: length 5 and shift 2 turn "abcde" into "cdeab". The
            // copy sizes need 0 < shift <= length.
            if (shift > 0) {
                state.offset = shift
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - state.offset, state.offset)
                System.arraycopy(copy, state.offset, chars, 0, length - state.offset)
            }
            // Reverses the buffer. Example: "cdeab" becomes "baedc"; reversed[i] takes
            // chars[length - i - 1].
            if (reverse) {
                val reversed = CharArray(length)
                state.position = 0
                decodeCounter = (decodeGuard + 73) % 128
                while (state.position < length) {
                    val index = state.position
                    // As in the first loop, the reflected call on state is what advances position.
                    reversed[index] = chars[length - index - 1]
                    try {
                        val args = arrayOf<Any?>(state, state)
                        val cache = ReflectionHelper.methodCache
                        var method = cache[1731284441]
                        if (method == null) {
                            val target = ReflectionHelper.resolveClass(
                                19 - TextUtils.indexOf("", '0', 0),
                                (41180 - Color.green(0)).toChar(),
                                KeyEvent.getDeadChar(0, 0) + 2174
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(-1, 0, 0, name)
                            method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache[1731284441] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = reversed
            }
            val result = String(chars)
            val step = decodeCounter + 17
            decodeGuard = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            // The result is handed back through out[0] because the function returns Unit.
            out[0] = result
        }

        // Builds a reflected member name from the decode table and stores it in out[0]
        private fun decodeName(offset: Byte, count: Short, seed: Short, out: Array<Any?>) {
            // span and last shrink as count grows, and the byte array has 1 - span slots. When
            // count is 0, the loop stores one byte and returns before reading the table.
            val span = count * 3
            val table = decodeTable
            var value = 71 - seed * 4
            var cursor = offset + 4
            val bytes = ByteArray(1 - span)
            val last = 0 - span
            var index = 0
            // When no table is present, the starting value is shifted by last.
            if (table == null) {
                value += last
            }
            while (true) {
                cursor++
                bytes[index] = value.toByte()
                if (index == last) {
                    // Each byte maps to the char with high byte 0
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // Each later byte is the previous value plus a table entry. cursor starts at
                // offset + 4 and is increased before the byte is stored, so the table must be
                // longer than the highest cursor reached.
                val step = table!![cursor]
                index++
                value += step
            }
        }
    }
}
