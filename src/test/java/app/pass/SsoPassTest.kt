/*
 * Tests SSO pass creation through CreatePassHandler and BrowserAuthActivity. Before each test,
 * setUp registers a browser in Robolectric's package manager and installs an authorization
 * listener. The browser offers an https VIEW activity and a Custom Tabs service. The listener
 * records "success" or the failure's error code in results. startLogin has the handler start the
 * SSO activity and checks the intent it starts. It then builds that activity, expecting create to
 * fail in parseColor. The tests call BrowserAuthActivity.queryBrowserApps with fixed arguments,
 * idle the main looper, and compare what the listener received. A pass request is expected to fail
 * with "Invalid pattern: ".
 */
package app.pass

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import androidx.browser.customtabs.CustomTabsService
import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.api.OrigoApiCore
import com.selbevia.origo.api.internal.OrigoSSOErrorCode
import com.selbevia.origo.sso.browser.BrowserAuthActivity
import com.selbevia.origo.sso.listener.AuthorizationRequestListener
import com.selbevia.origo.sso.response.AuthResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** SSO pass creation: CreatePassHandler (from Koin) and the login activity it starts. */
@RunWith(RobolectricTestRunner::class)
class SsoPassTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Everything the listener reports, in order: "success" strings or error codes.
     */
    private val results = mutableListOf<Any>()

    @Before
    fun installCustomTabsBrowserAndListen() {
        // A browser app that offers Custom Tabs: a VIEW activity and the Custom Tabs service.
        val pm = shadowOf(app.packageManager)
        // The browser's VIEW activity, registered so that Custom Tabs browser lookups have an
        // installed candidate.
        val activity = ComponentName("org.example.browser", "org.example.browser.Main")
        pm.addActivityIfNotPresent(activity)
        pm.addIntentFilterForActivity(activity, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            addDataScheme("https")
        })
        val service = ComponentName("org.example.browser", "org.example.browser.Tabs")
        pm.addServiceIfNotPresent(service)
        // The service filter for the Custom Tabs connection action, which marks this browser as
        // supporting Custom Tabs.
        pm.addIntentFilterForService(service, IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION))
        (OrigoApiCore.getInstance().origoMobileKeys as OrigoMobileKeysImpl).origoSSOAuthorizationListener =
            object : AuthorizationRequestListener {
                override fun onAuthorizationSuccess() { results += "success" }
                // Failures are recorded by error code only, which the tests compare against
                // OrigoSSOErrorCode values.
                override fun onAuthorizationFailed(response: AuthResponse) { results += response.errorCode }
            }
    }

    private fun startLogin(): ActivityController<BrowserAuthActivity> {
        // Resolved from Koin, so the same handler the app would use is tested.
        val handler: CreatePassHandler = GlobalContext.get().get()
        handler.startSsoActivity()
        // nextStartedActivity takes the most recent intent started from the application; it is
        // null if nothing was started.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(BrowserAuthActivity::class.java.name, started.component!!.className)
        // The started intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val controller = Robolectric.buildActivity(BrowserAuthActivity::class.java, started)
        // The login tab's toolbar colour is hidden (""), so building the Custom Tabs intent stops there,
        // before the browser list and the tab.
        val stop = assertThrows(StringIndexOutOfBoundsException::class.java) { controller.create() }
        // Checks that the failure came from parseColor, so the same exception from anywhere else
        // fails the test.
        assertTrue(stop.stackTrace.any { it.methodName == "parseColor" })
        // The controller is returned even though create threw, and its activity object is still
        // available through get().
        return controller
    }

    @Test
    fun theLoginStopsAtTheHiddenTabColourAndTheBrowserListAtTheHiddenActionNames() {
        val activity = startLogin().get()
        // Starting the login alone reports nothing to the listener.
        assertEquals(emptyList<Any>(), results)
        // The browser probe and the Custom Tabs service are asked for under hidden action names, so even an
        // installed Custom Tabs browser is not listed: the login would report BROWSER_APP_NOT_SUPPORTED.
        val browsers = BrowserAuthActivity.queryBrowserApps(arrayOf(activity), -450631182, 450631183, 0) as List<*>
        // The browser list must be empty even with the Custom Tabs browser installed.
        assertEquals(0, browsers.size)
    }

    @Test
    fun aClosedTabCancelsTheLoginUnlessTheRedirectCameFirst() {
        val activity = startLogin().get()
        // Called with the activity and RESULT_CANCELED; nothing is reported until the main looper
        // runs.
        BrowserAuthActivity.queryBrowserApps(arrayOf(activity, Activity.RESULT_CANCELED), -487092730, 487092730, 0)
        assertEquals(emptyList<Any>(), results)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // After one second of main-looper time, the login reports USER_CANCELLED_LOGIN and the
        // activity is finishing.
        assertEquals(listOf<Any>(OrigoSSOErrorCode.USER_CANCELLED_LOGIN), results)
        assertTrue(activity.isFinishing)

        // Cleared so the second login's report is checked on its own.
        results.clear()
        val redirected = startLogin()
        // The redirect's response parameter has a hidden name, so a redirect carries no response for it.
        redirected.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://sso.example/done?code=abc")))
        // The same call after a redirect intent gives UNKNOWN_ERROR instead of a cancellation.
        BrowserAuthActivity.queryBrowserApps(arrayOf(redirected.get(), Activity.RESULT_CANCELED), -487092730, 487092730, 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf<Any>(OrigoSSOErrorCode.UNKNOWN_ERROR), results)
        val handler: CreatePassHandler = GlobalContext.get().get()
        // The failed redirect leaves the handler with no access token.
        assertNull(handler.getAccessToken())
    }

    @Test
    fun aPassRequestStopsAtTheClientSetUpForTheHiddenSsoHost() {
        val handler: CreatePassHandler = GlobalContext.get().get()
        // The handler's config pair must start with 8 before the request is made.
        assertEquals(8, CreatePassHandler.config.first)
        val refused = assertThrows(IllegalArgumentException::class.java) {
            handler.requestCreatePass(object : com.selbevia.origo.sso.listener.CreatePassRequestListener {
                override fun onCreatePassSuccess(issuanceToken: String) { results += issuanceToken }
                override fun onCreatePassFailed(response: com.selbevia.origo.sso.response.CreatePassResponse) {
                    results += response
                }
            })
        }
        assertEquals("Invalid pattern: ", refused.message)
        // The request throws before reaching either listener method.
        assertEquals(emptyList<Any>(), results)
    }
}
