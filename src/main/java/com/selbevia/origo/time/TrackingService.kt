/*
 * Runs a sticky Android service that enters or leaves the foreground according to its start intent
 * and, once per started period, starts the location handle of the API core singleton. A shared
 * AtomicBoolean, started, links the service to the nested ServiceStopper. onStartCommand flips it
 * from false to true before starting location work, and stopTracking flips it back before stopping
 * OrigoIpService, so a start and a stop each take effect once per cycle. The companion's
 * startService enables the component and launches it with a notification extra, while stopService
 * goes through ServiceStopper.dispatch. Keys and log messages come from decrypt, whose round
 * function, block step and method names are resolved by reflection and cached.
 */
package com.selbevia.origo.time

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.protect.runtime.CipherState
import com.protect.runtime.reflect.ReflectionCache
import com.selbevia.origo.analytics.support.ComponentRegistry
import com.selbevia.origo.api.OrigoApiCore
import com.selbevia.origo.logger.OrigoLogger
import org.slf4j.Logger
import java.lang.reflect.Method
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Abstract, so a subclass supplies the concrete service, while the companion code targets
 * OrigoIpService by class.
 */
abstract class TrackingService : Service() {
    private val logger: Logger = OrigoLogger.getLoggerFactory()
        .getLogger(decrypt("", 35 - ImageFormat.getBitsPerPixel(0)).intern())

    /**
     * Holds the notification last passed to startForeground and is cleared when the stop extra
     * arrives.
     */
    private var notification: Notification? = null

    /**
     * Binding is not supported, so clients can only start the service.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * The system redelivers a START_STICKY service with a null intent, which skips the foreground
     * branch, but the started check below still runs.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            val foregroundNotification = intent.getParcelableExtra<Notification>(
                decrypt("", Gravity.getAbsoluteGravity(0, 0) + 22).intern()
            )
            // A notification extra puts the service into the foreground, and otherwise the mere
            // presence of a second extra key, whatever its value, takes it out.
            if (foregroundNotification != null) {
                this.notification = foregroundNotification
                logger.debug(decrypt("", 30 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).intern())
                // From SDK 34 the overload that also takes a foreground service type mask is used.
                // Both branches use the fixed id 432, so a later start replaces the same
                // notification.
                if (Build.VERSION.SDK_INT < 34) {
                    startForeground(432, foregroundNotification)
                } else {
                    startForeground(432, foregroundNotification, 24)
                }
            } else if (intent.hasExtra(decrypt("", KeyEvent.getModifierMetaStateMask().toByte() + 15).intern())) {
                logger.debug(decrypt("", 30 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).intern())
                // Only the foreground state is dropped, and the service keeps running.
                stopForeground(1)
                notification = null
            }
        }

        // compareAndSet runs the location start once, so a repeated start command is skipped while
        // started is true, and only stopTracking resetting the flag allows another start.
        if (started.compareAndSet(false, true)) {
            logger.debug(decrypt("", (ViewConfiguration.getWindowTouchSlop() shr 8) + 43).intern())
            OrigoApiCore.getInstance().getOrigoMobileKeys().origoLocationHandle.start()
        }
        return START_STICKY
    }

    /**
     * Wraps the stop path behind dispatch, and the Byte constructor only forwards to the private
     * one.
     */
    class ServiceStopper private constructor() {

        constructor(unused: Byte) : this()

        companion object {
            // Expects args[0] to be a Context and returns null in every case.
            private fun stopTracking(args: Array<Any?>): Any? {
                val context = args[0] as Context
                // If tracking was never started, or another caller already reset the flag, nothing
                // is stopped.
                if (!TrackingService.started.compareAndSet(true, false)) {
                    return null
                }
                context.stopService(Intent(context, OrigoIpService::class.java))
                try {
                    val cache = ComponentRegistry.methodCache
                    // The method is resolved once and kept in the registry cache under a fixed
                    // key, so later calls skip the class load.
                    var method = cache[-2015590023]
                    // On a miss a class is loaded from the registry and its static method taking
                    // (Context, Class, boolean) is found. It is then invoked with the context,
                    // OrigoIpService and false, the same argument shape startService gives
                    // setComponentEnabled with true.
                    if (method == null) {
                        method = (ComponentRegistry.loadClass(
                            View.resolveSizeAndState(0, 0, 0) + 23,
                            (14946 - TextUtils.getTrimmedLength("")).toChar(),
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 103
                        ) as Class<*>)
                            .getMethod("", Context::class.java, Class::class.java, Boolean::class.javaPrimitiveType)
                        cache[-2015590023] = method
                    }
                    (method as Method).invoke(null, context, OrigoIpService::class.java, false)
                } catch (e: Throwable) {
                    // Unwrap reflection failures so the original exception surfaces
                    throw e.cause ?: e
                }
                return null
            }

            // The three Int arguments are ignored and have no effect on the result.
            @JvmStatic
            fun dispatch(args: Array<Any?>, unused1: Int, unused2: Int, unused3: Int): Any? {
                return stopTracking(args)
            }
        }
    }

    companion object {
        /**
         * Byte table read by buildName, which never reads it when count is 0.
         */
        private val nameTable: ByteArray? = byteArrayOf()
        /**
         * Only its low bits matter here, since advance uses 155 and 5, which is 1.
         */
        private val nameSeed: Int = 155
        /**
         * roundKey1 and roundKey3 go straight to cipherRound, while roundKey0 and roundKey2 are
         * XORed with a fixed long and truncated to a Char before mixing.
         */
        private val roundKey0: Char = '\u07ae'
        private val roundKey1: Char = '\u9824'
        private val roundKey2: Char = '\u7f16'
        private val roundKey3: Char = '\u1691'

        /**
         * Shared by the service and ServiceStopper, it records whether location work has started
         * since the last stop.
         */
        @JvmStatic
        val started: AtomicBoolean = AtomicBoolean(false)

        /** Starts the service in the foreground with [notification] (the extra that onStartCommand reads). */
        protected fun startService(context: Context, notification: Notification) {
            // The component is enabled first so that the start request can reach it.
            ServiceComponents.setComponentEnabled(context, OrigoIpService::class.java, true)
            context.startForegroundService(
                Intent(context, OrigoIpService::class.java).putExtra(decrypt("", 22).intern(), notification)
            )
        }

        /**
         * Delegates to ServiceStopper, which acts only while started is true.
         */
        protected fun stopService(context: Context) {
            ServiceStopper.dispatch(arrayOf(context), 2068514427, -2068514427, System.currentTimeMillis().toInt())
        }

        // Decodes an encoded string in two-character blocks over 16 rounds
        private fun decrypt(encoded: String, length: Int): String {
            // Input is read two chars at a time, so its length must be even. The result is cut to
            // length chars, and an empty input returns an empty string without using length.
            val input = encoded.toCharArray()
            val state = CipherState()
            val output = CharArray(input.size)
            state.index = 0
            val block = CharArray(2)
            while (state.index < input.size) {
                block[0] = input[state.index]
                block[1] = input[state.index + 1]
                // sum is set again for each block, starting at 58224 and dropping by 40503 per
                // round, so it ends at 58224 - 16 × 40503 = -589824.
                var sum = 58224
                for (round in 0 until 16) {
                    val left = block[0].code
                    val mixedLeft = (left + sum) xor
                        ((left shl 4) + (roundKey2.code.toLong() xor 0xc398e6130e425e9L).toInt().toChar().code)
                    // block[1] is updated from the current block[0], then block[0] from the new
                    // block[1], so swapping these steps changes every output.
                    block[1] = cipherRound(block[1].code, mixedLeft, left ushr 5, roundKey3.code)
                    val right = block[1].code
                    val mixedRight = (right + sum) xor
                        ((right shl 4) + (roundKey0.code.toLong() xor 0xc398e6130e425e9L).toInt().toChar().code)
                    block[0] = cipherRound(block[0].code, mixedRight, right ushr 5, roundKey1.code)
                    sum -= 40503
                }
                output[state.index] = block[0]
                output[state.index + 1] = block[1]
                // The loop ends only because advance moves state.index to the next block.
                advance(state)
            }
            return if (output.isEmpty()) "" else String(output, 0, length)
        }

        /**
         * Resolves a static four-Int method on a class from ReflectionCache, caches it under a
         * fixed key and returns its result as a Char, rethrowing the cause of any wrapped
         * exception.
         */
        private fun cipherRound(value: Int, mixed: Int, shifted: Int, key: Int): Char {
            try {
                val cache = ReflectionCache.methodCache
                var method = cache[157686454]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        18 - TextUtils.indexOf("", '0', 0, 0),
                        TextUtils.indexOf("", "", 0) + 818,
                        (-1 - TextUtils.indexOf("", '0', 0)).toChar()
                    ) as Class<*>
                    // A zero count makes buildName return a one-byte name derived from base alone.
                    val seed: Byte = 0
                    method = owner.getMethod(
                        buildName(seed, seed.toInt(), seed),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    cache[157686454] = method
                }
                return (method as Method).invoke(null, value, mixed, shifted, key) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Moves the cipher state on to the next block
        private fun advance(state: CipherState) {
            // The resolved method takes two Objects and receives the same state for both.
            try {
                val cache = ReflectionCache.methodCache
                var method = cache[-748603719]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        TextUtils.getOffsetBefore("", 0) + 18,
                        Color.green(0) + 564,
                        (-1 - android.os.Process.getGidForName("")).toChar()
                    ) as Class<*>
                    // nameSeed and 5 is 1, so first is 1 and second is 0, and a zero count again
                    // yields a one-byte name.
                    val first = (nameSeed and 5).toByte()
                    val second = (first - 1).toByte()
                    method = owner.getMethod(buildName(first, second.toInt(), second), Any::class.java, Any::class.java)
                    cache[-748603719] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Builds a short method name from the name table
        private fun buildName(base: Byte, count: Int, offset: Byte): String {
            // The output has 1 - 2 × count bytes, so count 0 gives the single byte base × 4 + 117.
            // Only a negative count makes the loop continue, with each later byte taking the
            // running value minus the next table entry.
            val doubled = count * 2
            val table = nameTable
            var tableIndex = 3 - offset * 3
            var current = base * 4 + 117
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var position: Int
            // Without a table the start value is negated and offset by tableIndex.
            if (table == null) {
                current = -current + tableIndex
                position = 0
            } else {
                position = 0
            }
            while (true) {
                bytes[position] = current.toByte()
                tableIndex++
                if (position == last) {
                    // Each byte becomes one character with a zero high byte
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                position++
                current = -table!![tableIndex] + current
            }
        }
    }
}
