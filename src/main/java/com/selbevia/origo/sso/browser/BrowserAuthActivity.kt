/*
 * Runs a single-sign-on login in a Custom Tab and reports the outcome to the
 * AuthorizationRequestListener held by the Origo API singleton. onCreate builds the tab intent and
 * keeps only browsers that also expose a service for resolveAction. It then either reports
 * BROWSER_APP_NOT_SUPPORTED or launches the tab through BrowserResultContract. A redirect arriving
 * through onNewIntent stores the response parameter in SecurePrefs and reports success. When the
 * tab returns a result instead, a check posted one second later reports USER_CANCELLED_LOGIN
 * unless resultDelivered is already set.
 */
package com.selbevia.origo.sso.browser

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent

import com.runtime.cipher.PairDecodeState
import com.runtime.cipher.ShiftDecodeState
import com.runtime.cipher.reflect.ReflectionCache
import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.api.OrigoApiCore
import com.selbevia.origo.api.internal.OrigoSSOErrorCode
import com.selbevia.origo.api.sds.internal.SecurePrefs
import com.selbevia.origo.logger.OrigoLogger
import com.selbevia.origo.sso.listener.AuthorizationRequestListener
import com.selbevia.origo.sso.response.AuthResponse

import app.pass.CreatePassHandler

import java.lang.reflect.Method

import kotlin.math.sign

import org.slf4j.Logger

/**
 * Activity that hosts a Custom Tab for the SSO authorization flow and relays the
 * redirect back to the registered [AuthorizationRequestListener].
 */
class BrowserAuthActivity : ComponentActivity() {

    /**
     * Set in onCreate before launchBrowser runs, and also read by the contract's key-3 branch, so
     * reading it before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var browserIntent: Intent
    /**
     * The logger name is decoded once per instance at construction; logAndPostCheck is the only
     * user, to record the tab's result code.
     */
    private val logger: Logger = OrigoLogger.getLoggerFactory().getLogger(
        decodeString(
            29, 10, false,
            228,
            ""
        ).intern()
    )

    /**
     * Service action that each candidate browser package must resolve in queryBrowserApps before
     * it counts as usable.
     */
    private val resolveAction: String = decodeChars(
        99.toByte(), 51,
        ""
    ).intern()
    /**
     * Taken from the SDK implementation in onCreate; every notification goes through a safe call,
     * so with no registered listener the outcome is dropped silently.
     */
    private var authListener: AuthorizationRequestListener? = null

    /**
     * Only onNewIntent sets this; notifyCancelled reads it to tell a completed redirect apart from
     * a tab that returned without one.
     */
    private var resultDelivered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws ClassCastException if the API core hands back a different
        // OrigoMobileKeys implementation.
        val impl = OrigoApiCore.getInstance().getOrigoMobileKeys() as OrigoMobileKeysImpl
        authListener = impl.origoSSOAuthorizationListener

        // The field must hold the tab intent before launchBrowser, because both the launcher and
        // the contract's createIntent use it.
        browserIntent = createBrowserIntent()

        // The key selector + seedA = -450631182 + 450631183 = 1 selects the browser listing in
        // queryBrowserApps; identityHashCode only fills seedB, which does not affect the key.
        if ((queryBrowserApps(arrayOf<Any?>(this), -450631182, 450631183, System.identityHashCode(this)) as ArrayList<*>).isEmpty()) {
            // With no usable browser the activity closes without launching a tab and reports
            // BROWSER_APP_NOT_SUPPORTED.
            finish()
            authListener
                ?.onAuthorizationFailed(AuthResponse(OrigoSSOErrorCode.BROWSER_APP_NOT_SUPPORTED))
        } else {
            launchBrowser()
        }
    }

    /**
     * Receives the redirect from the browser, marks the result as delivered and
     * forwards the response query parameter to [deliverResult].
     */
    override fun onNewIntent(intent: Intent) {
        // Set before the response is parsed, so a cancellation check already posted by
        // logAndPostCheck finds it true and stays silent even when the redirect carries no usable
        // response.
        resultDelivered = true
        super.onNewIntent(intent)
        // A redirect without data, or without the decoded query parameter, yields null, which
        // deliverResult reports as UNKNOWN_ERROR.
        val responseUrl = intent?.data?.getQueryParameter(
            decodeChars(
                106.toByte(), 7,
                ""
            ).intern()
        )
        deliverResult(responseUrl)
    }

    /**
     * Treats the flow as cancelled by the user when no redirect has arrived yet.
     */
    internal fun notifyCancelled() {
        // Runs from the delayed check posted after the tab returns its result; a redirect received
        // before then suppresses the cancellation report.
        if (!resultDelivered) {
            finish()
            authListener
                ?.onAuthorizationFailed(AuthResponse(OrigoSSOErrorCode.USER_CANCELLED_LOGIN))
        }
    }

    /**
     * Builds the tab intent with sharing, bookmarks, downloads, instant apps, background
     * interaction and identity sharing off, a decoded toolbar colour, and the authorization URL as
     * data.
     */
    private fun createBrowserIntent(): Intent {
        // Color.parseColor throws IllegalArgumentException if the decoded text is not a colour it
        // recognises, which would abort onCreate.
        val colorScheme = CustomTabColorSchemeParams.Builder()
            .setToolbarColor(
                Color.parseColor(
                    decodeString(
                        7, 2, false,
                        189,
                        ""
                    ).intern()
                )
            )
            .build()


        // The initial height is the full display height in pixels, so a partial-height tab opens
        // at screen size.
        val intent = CustomTabsIntent.Builder()
            .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
            .setUrlBarHidingEnabled(true)
            .setBookmarksButtonEnabled(false)
            .setDownloadButtonEnabled(false)
            .setShowTitle(true)
            .setInstantAppsEnabled(false)
            .setBackgroundInteractionEnabled(false)
            .setShareIdentityEnabled(false)
            .setInitialActivityHeightPx(resources.displayMetrics.heightPixels, 0)
            .setDefaultColorSchemeParams(colorScheme)
            .build()
            .intent!!

        // The field is assigned here as well as by the caller; both hold the same Intent object.
        browserIntent = intent

        // The second element of CreatePassHandler.config is also the URI probed in
        // queryBrowserApps, so the browser check and the launch target the same address.
        val ssInstance = CreatePassHandler.config
        browserIntent.data = Uri.parse(ssInstance.second)
        return browserIntent
    }

    private fun launchBrowser() {
        // registerForActivityResult must be called before the activity reaches STARTED, which
        // holds because this runs from onCreate. The callback key -487092730 + 487092730 = 0
        // routes queryBrowserApps to handleResultCode with the returned code.
        val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
            BrowserResultContract(this)
        ) { resultCode ->
            queryBrowserApps(arrayOf<Any?>(this, resultCode), -487092730, 487092730, System.currentTimeMillis().toInt())
        }
        // The launcher passes browserIntent to BrowserResultContract.createIntent, which returns
        // the owner's same field instead of building a new intent.
        resultLauncher.launch(browserIntent)
    }

    /**
     * Stores the authorization response and notifies the listener.
     * A missing or blank response is reported as an unknown error.
     */
    private fun deliverResult(responseUrl: String?) {
        // Blank strings count as missing, so a parameter made only of spaces is reported as
        // UNKNOWN_ERROR and nothing is stored.
        if (!responseUrl.isNullOrBlank()) {
            // The response is saved under a decoded key before the listener is told of success.
            SecurePrefs.Companion.putString(
                decodeChars(
                    67.toByte(), 15,
                    ""
                ).intern(), responseUrl
            )
            authListener?.onAuthorizationSuccess()
        } else {
            authListener?.onAuthorizationFailed(
                AuthResponse(OrigoSSOErrorCode.UNKNOWN_ERROR)
            )
        }
        // Both outcomes close the activity.
        finish()
    }

    /**
     * Launches the Custom Tab intent of its owner and hands back the raw result code.
     */
    class BrowserResultContract internal constructor(private val owner: BrowserAuthActivity) :
        ActivityResultContract<Intent, Int>() {

        /**
         * The key is 1598534354 + (-1598534352) = 2, so createResultIntent runs; it dispatches
         * again with key 3 and returns owner.browserIntent, ignoring the input intent.
         */
        override fun createIntent(context: Context, input: Intent): Intent =
            dispatchInvoke(arrayOf<Any?>(this, context, input), 1598534354, -1598534352, System.identityHashCode(this)) as Intent

        /**
         * Key -126822704 + 126822705 = 1 leads to resolveResultCode, which dispatches with key 0
         * to boxResultCode, so the raw result code comes back unchanged and the result intent is
         * ignored.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Int =
            dispatchInvoke(arrayOf<Any?>(this, resultCode, intent), -126822704, 126822705, resultCode) as Int

        companion object {

            /**
             * Routes to one of the helpers below according to a value derived from the three keys.
             */
            fun dispatchInvoke(
                args: Array<Any?>,
                selector: Int,
                seedA: Int,
                seedB: Int
            ): Any? {
                // Checking each bit combination of selector, seedA and seedB shows the bitwise
                // terms plus 1058 collapse to selector + seedA in wrapping Int arithmetic, so
                // seedB never matters; for example 1460391629 + (-1460391626) gives 3.
                val key = selector * 530 + 1058 + seedA * 530 +
                    ((seedB.inv() or selector).inv() or (selector or seedA).inv()) * 529 +
                    ((selector or seedB).inv() or seedA.inv()) * 529
                // Every key other than 1, 2 and 3, including 0, falls to boxResultCode, which
                // expects a number in args[0].
                return when (key) {
                    1 -> resolveResultCode(args)
                    2 -> createResultIntent(args)
                    3 -> {
                        val contract = args[0] as BrowserResultContract
                        contract.owner.browserIntent
                    }
                    else -> boxResultCode(args)
                }
            }

            /**
             * args[1] holds the result code; it is re-sent as args[0] with key -1493363891 +
             * 1493363891 = 0, so boxResultCode returns it as an Int.
             */
            private fun resolveResultCode(args: Array<Any?>): Any? {
                val resultCode = (args[1] as Number).toInt()
                return dispatchInvoke(arrayOf<Any?>(resultCode), -1493363891, 1493363891, resultCode) as Int?
            }

            /**
             * Rebuilds the argument array with checked casts, then dispatches with key 3;
             * identityHashCode only fills seedB.
             */
            private fun createResultIntent(args: Array<Any?>): Any? {
                val contract = args[0] as BrowserResultContract
                val forwarded = arrayOf<Any?>(contract, args[1] as Context, args[2] as Intent)
                return dispatchInvoke(forwarded, 1460391629, -1460391626, System.identityHashCode(contract)) as Intent?
            }

            /**
             * A non-Number in args[0] throws ClassCastException.
             */
            private fun boxResultCode(args: Array<Any?>): Any {
                return (args[0] as Number).toInt()
            }
        }
    }

    companion object {

        /**
         * Byte deltas read by decodeString2; a null array would make it use a different start
         * value.
         */
        private val keyBytes: ByteArray? = byteArrayOf()
        /**
         * Passed as the second argument of the per-character cipher call in decodeString.
         */
        private val cipherSeed: Int = 933433531
        /**
         * When non-null, each entry is decoded through a cipher call in decodeChars to form the
         * lookup grid.
         */
        private val cipherTable: CharArray? = charArrayOf()
        /**
         * Decoded by the same cipher call into padCode, the row width of the grid in decodeChars.
         */
        private val cipherPad: Char = '\uc65e'

        /**
         * Either lists the browser apps that also provide the required service, or
         * handles a browser result code, depending on a value derived from the keys.
         */
        fun queryBrowserApps(
            args: Array<Any?>,
            selector: Int,
            seedA: Int,
            seedB: Int
        ): Any? {
            val notSelector = selector.inv()
            val notSeedA = seedA.inv()
            // Evaluating the terms for all eight bit combinations gives s + a per bit, so the key
            // equals selector + seedA whatever seedB is.
            val key = selector * 70 + seedA * -68 +
                ((notSelector or notSeedA or seedB).inv() or (selector or seedA or seedB).inv()) * 69 +
                ((seedA or seedB).inv() or ((notSelector or seedB).inv() or (notSelector or seedA).inv())) * -69 +
                (selector or notSeedA).inv() * 69
            // Any key other than 1, such as 0 from the launcher callback, goes to result-code
            // handling and returns null.
            if (key != 1) {
                return handleResultCode(args)
            }
            val host = args[0] as BrowserAuthActivity
            val action = decodeString(
                26, 8, false,
                229,
                ""
            ).intern()
            val ssInstance = CreatePassHandler.config
            val uri = Uri.parse(ssInstance.second)
            // Probe intent with a decoded action and the authorization URI, used to list the
            // activities that can open that URL.
            val probe = Intent(action, uri)
            // queryIntentActivities with flags 0 returns an empty list when nothing matches, so
            // the loop is skipped and onCreate reports that no browser is supported.
            val browsers = host.packageManager.queryIntentActivities(probe, 0)
            val verified = ArrayList<ResolveInfo>()
            for (br in browsers) {
                val serviceIntent = Intent()
                serviceIntent.action = host.resolveAction
                serviceIntent.setPackage(br.activityInfo.packageName)
                // A browser is kept only if its own package resolves a service for resolveAction;
                // the order from the query is preserved.
                if (host.packageManager.resolveService(serviceIntent, 0) != null) verified.add(br)
            }
            return verified
        }

        /**
         * args[1] is cast to Int?, so a null code is logged as null instead of failing.
         */
        private fun handleResultCode(args: Array<Any?>): Any? {
            val host = args[0] as BrowserAuthActivity
            val resultCode = args[1] as Int?
            logAndPostCheck(host, resultCode)
            return null
        }

        private fun logAndPostCheck(activity: BrowserAuthActivity, code: Int?) {
            activity.logger.debug("${decodeChars(107.toByte(), 14, "").intern()}$code")
            // The check runs on the main thread after 1000 ms and keeps the activity referenced
            // until then; it reports cancellation only if no redirect set resultDelivered in the
            // meantime.
            Handler(Looper.getMainLooper()).postDelayed({ activity.notifyCancelled() }, 1000L)
        }

        /**
         * Decodes a string by shifting each char, passing it through a reflectively
         * resolved cipher, then optionally rotating and reversing the result.
         */
        private fun decodeString(length: Int, rotation: Int, reverse: Boolean, addend: Int, encoded: String?): String {
            // Null or empty input returns an empty string before any cipher method is looked up.
            if (encoded.isNullOrEmpty()) return ""
            val chars = encoded?.toCharArray()
            val state = ShiftDecodeState()
            var out = CharArray(length)
            state.index = 0
            // Nothing else in this loop changes state.index, so each pass relies on the second
            // cipher call to advance it; chars must have at least length entries or indexing
            // throws.
            while (state.index < length) {
                val index = state.index
                state.current = chars!![index]
                // Each code is shifted by addend first, e.g. addend 228 on code 10 gives 238, and
                // the shifted value is what the first cipher method receives along with
                // cipherSeed.
                val shifted = (addend + state.current.code).toChar()
                out[index] = shifted
                // Methods are cached in ReflectionCache.methodCache under fixed integer ids, so
                // the class lookup and getMethod run only when the id is absent.
                val cache = ReflectionCache.methodCache
                out[index] = try {
                    var method = cache[1683789280]
                    if (method == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val cipherClass = ReflectionCache.resolveClass(
                            View.getDefaultSize(0, 0) + 18,
                            621 - zoomControlsTimeout.sign,
                            ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 42851).toChar()
                        ) as Class<*>
                        method = cipherClass.getMethod(decodeString2(10, 0, -1), Integer.TYPE, Integer.TYPE)
                        cache[1683789280] = method
                    }
                    (method as Method).invoke(null, shifted.code, cipherSeed) as Char
                } catch (e: Throwable) {
                    // Reflection wraps failures in InvocationTargetException; rethrowing the cause
                    // surfaces the cipher method's own exception.
                    throw e.cause ?: e
                }
                // The second cipher method receives the state object for both parameters and
                // shares cache id 990057081 with the reversal loop, so whichever runs first
                // resolves it for both.
                try {
                    var method = cache[990057081]
                    if (method == null) {
                        val cipherClass = ReflectionCache.resolveClass(
                            View.resolveSizeAndState(0, 0, 0) + 19,
                            1115 - MotionEvent.axisFromString(""),
                            ((android.os.Process.getThreadPriority(0) + 20) shr 6).toChar()
                        ) as Class<*>
                        method = cipherClass.getMethod(decodeString2(11, 0, -1), Any::class.java, Any::class.java)
                        cache[990057081] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left: with "abcd" and rotation 1, copy[1..3] fills out[0..2] and copy[0]
            // lands in out[3], giving "bcda"; a rotation above length makes arraycopy throw.
            if (rotation > 0) {
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(out, 0, copy, 0, length)
                System.arraycopy(copy, 0, out, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, out, 0, length - state.shift)
            }
            // Index i takes out[length - 1 - i]; as in the first loop, only the cipher call can
            // advance state.index.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    val index = state.index
                    reversed[index] = out[length - index - 1]
                    try {
                        val cache = ReflectionCache.methodCache
                        var method = cache[990057081]
                        if (method == null) {
                            val cipherClass = ReflectionCache.resolveClass(
                                View.getDefaultSize(0, 0) + 19,
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 1116,
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                            ) as Class<*>
                            method = cipherClass.getMethod(decodeString2(11, 0, -1), Any::class.java, Any::class.java)
                            cache[990057081] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out = reversed
            }
            return String(out)
        }

        /**
         * Decodes a string pair by pair against a reflectively decoded lookup table,
         * then removes the final XOR mask.
         */
        private fun decodeChars(offset: Byte, length: Int, encoded: String?): String {
            // Null or empty input returns an empty string before the table or pad is decoded.
            if (encoded.isNullOrEmpty()) return ""
            val chars = encoded?.toCharArray()
            val state = PairDecodeState()
            var table = cipherTable
            // The table is decoded into a fresh array on every call, so cipherTable itself is
            // never changed.
            if (table != null) {
                val size = table.size
                val decodedTable = CharArray(size)
                var i = 0
                while (i < size) {
                    val entry = table[i]
                    val decoded = try {
                        val cache = ReflectionCache.methodCache
                        var method = cache[-1255240849]
                        if (method == null) {
                            val cipherClass = ReflectionCache.resolveClass(
                                -16777198 - Color.rgb(0, 0, 0),
                                620 - KeyEvent.keyCodeFromString(""),
                                (42851 - TextUtils.getCapsMode("", 0, 0)).toChar()
                            ) as Class<*>
                            method = cipherClass.getMethod(decodeString2(0, 0, -1), Integer.TYPE)
                            cache[-1255240849] = method
                        }
                        (method as Method).invoke(null, entry.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decodedTable[i] = decoded
                    i++
                }
                table = decodedTable
            }
            // padCode is the grid width: every table position below is formed as row * padCode +
            // column.
            val padKey = try {
                val cache = ReflectionCache.methodCache
                var method = cache[-1255240849]
                if (method == null) {
                    val cipherClass = ReflectionCache.resolveClass(
                        18 - Drawable.resolveOpacity(0, 0),
                        619 - android.os.Process.getGidForName(""),
                        (42851 - Drawable.resolveOpacity(0, 0)).toChar()
                    ) as Class<*>
                    method = cipherClass.getMethod(decodeString2(0, 0, -1), Integer.TYPE)
                    cache[-1255240849] = method
                }
                (method as Method).invoke(null, cipherPad.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val padCode = padKey.code
            val out = CharArray(length)
            val pairLimit: Int
            // With an odd length the last char has no partner and is only shifted back by offset;
            // e.g. length 7 pairs indexes 0 to 5 and handles 6 alone.
            if (length % 2 != 0) {
                pairLimit = length - 1
                out[pairLimit] = (chars!![pairLimit].code - offset).toChar()
            } else {
                pairLimit = length
            }
            if (pairLimit > 1) {
                state.index = 0
                while (state.index < pairLimit) {
                    state.first = chars!![state.index]
                    state.second = chars[state.index + 1]
                    // A pair of identical chars is only shifted back by offset, with no grid
                    // lookup.
                    if (state.first == state.second) {
                        out[state.index] = (state.first.code - offset).toChar()
                        out[state.index + 1] = (state.second.code - offset).toChar()
                    } else {
                        val cache = ReflectionCache.methodCache
                        // This cipher call fills the state's row and column fields for both chars
                        // and returns a code that is compared with secondColumn to pick one of
                        // three ways to map the pair back.
                        val pairCode = try {
                            val pairArgs = arrayOf<Any?>(
                                state, state, padCode, state, state, padCode,
                                state, state, padCode, state, state, padCode, state
                            )
                            var method = cache[1623062197]
                            if (method == null) {
                                val cipherClass = ReflectionCache.resolveClass(
                                    17 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                    TextUtils.indexOf("", "", 0) + 1193,
                                    (KeyEvent.getModifierMetaStateMask().toByte() + 18010).toChar()
                                ) as Class<*>
                                val types = arrayOf<Class<*>>(
                                    Any::class.java, Any::class.java, Integer.TYPE,
                                    Any::class.java, Any::class.java, Integer.TYPE,
                                    Any::class.java, Any::class.java, Integer.TYPE,
                                    Any::class.java, Any::class.java, Integer.TYPE,
                                    Any::class.java
                                )
                                method = cipherClass.getMethod("", *types)
                                cache[1623062197] = method
                            }
                            (method as Method).invoke(null, *pairArgs) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondColumn = state.secondColumn
                        // On a match another cipher call returns the first char's table position
                        // directly, while the second char uses its own row and column.
                        if (pairCode == secondColumn) {
                            val firstPosition = try {
                                val columnArgs = arrayOf<Any?>(
                                    state, state, padCode, padCode, state, state,
                                    padCode, padCode, state, padCode, state
                                )
                                var method = cache[915455915]
                                if (method == null) {
                                    val cipherClass = ReflectionCache.resolveClass(
                                        15 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 33,
                                        (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                                    ) as Class<*>
                                    val types = arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, Integer.TYPE, Integer.TYPE,
                                        Any::class.java, Any::class.java, Integer.TYPE, Integer.TYPE,
                                        Any::class.java, Integer.TYPE, Any::class.java
                                    )
                                    method = cipherClass.getMethod("", *types)
                                    cache[915455915] = method
                                }
                                (method as Method).invoke(null, *columnArgs) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondPosition = state.secondRow * padCode + state.secondColumn
                            val index = state.index
                            out[index] = table!![firstPosition]
                            out[index + 1] = table[secondPosition]
                        } else {
                            val firstRow = state.firstRow
                            val secondRow = state.secondRow
                            if (firstRow == secondRow) {
                                // Same row: each column moves one step left, wrapping; adding
                                // padCode - 1 keeps the sum non-negative, so with padCode 5 column
                                // 0 becomes (0 + 4) % 5 = 4.
                                state.firstColumn = (state.firstColumn + padCode - 1) % padCode
                                state.secondColumn = (secondColumn + padCode - 1) % padCode
                                val index = state.index
                                out[index] = table!![firstRow * padCode + state.firstColumn]
                                out[index + 1] = table[secondRow * padCode + state.secondColumn]
                            } else {
                                // Different rows: each char keeps its row and takes the other's
                                // column, the opposite corners of the rectangle the two positions
                                // span.
                                val secondPosition = secondRow * padCode + state.firstColumn
                                val index = state.index
                                out[index] = table!![firstRow * padCode + secondColumn]
                                out[index + 1] = table[secondPosition]
                            }
                        }
                    }
                    state.index += 2
                }
            }
            // Every char, including those only shifted by offset, is XORed with 0x359a as the last
            // step.
            for (i in 0 until length) {
                out[i] = (out[i].code xor 0x359a).toChar()
            }
            return String(out)
        }

        /**
         * Builds the name of a reflectively called cipher method from [keyBytes].
         */
        private fun decodeString2(idx: Short, scale: Byte, start: Int): String {
            // With scale 0, span and last are 0, so buffer holds one byte and the loop returns on
            // its first pass with the single char whose code is idx + 108, never reading keyBytes;
            // every call in this class passes scale 0.
            val span = scale * 3
            val bytes = keyBytes
            var value = idx + 108
            var position = start + 4
            val buffer = ByteArray(1 - span)
            val last = 0 - span
            var n = 0
            // For a null keyBytes the first byte becomes position + last instead of idx + 108.
            if (bytes == null) {
                value = position + last
            }
            // For longer names each later byte adds keyBytes[position] to the running value;
            // position starts at start + 4 and is incremented before the read, so start -1 reads
            // from index 4 onward.
            while (true) {
                buffer[n] = value.toByte()
                if (n == last) {
                    return String(buffer, Charsets.ISO_8859_1)
                }
                position++
                n++
                value += bytes!![position]
            }
        }
    }

}
