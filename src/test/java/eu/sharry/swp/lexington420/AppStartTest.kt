/*
 * Tests the launched app shell. The dashboard shows first with the bottom navigation, and
 * pull-to-refresh follows the dashboard view model. A restart with files present still reaches the
 * dashboard, sign-in hides the navigation until back, and the developer mode rows change their
 * view model. Each action is followed by a settle, so observers and fragment changes have run
 * before the asserts.
 */
package eu.sharry.swp.lexington420

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.switchmaterial.SwitchMaterial
import com.mitanix.feature_dashboard.ui.fragment.DashboardFragment
import com.mitanix.feature_dashboard.ui.viewmodel.DashboardViewModel
import com.mitanix.swp.ui.viewmodel.DeveloperModeViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Lazy so that a test can prepare files or the Application before its first access starts the
     * Activity.
     */
    private val activity by lazy { AppStart.launch() as MainActivity }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)!!

    /**
     * This margin equals dimen_80 while the bottom navigation shows and 0 while it is gone, as the
     * tests below check.
     */
    private fun contentBottomMargin() = (view<View>(R.id.contentFrame).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin

    @Test
    fun launcherStartsTheShellWithTheDashboard() {
        assertTrue(RuntimeEnvironment.getApplication() is SwpApplication)
        val shown = activity.supportFragmentManager.findFragmentById(R.id.contentFrame)
        assertTrue(shown is DashboardFragment)
        assertEquals(View.VISIBLE, view<View>(R.id.bottomNavigation).visibility)
        assertEquals(activity.resources.getDimensionPixelSize(R.dimen.dimen_80), contentBottomMargin())
        assertEquals("Welcome", view<TextView>(R.id.txtWelcome).text.toString())

        // pull-to-refresh follows the dashboard's view model
        val refresh = view<View>(R.id.mainLayout).parent as SwipeRefreshLayout
        assertTrue(refresh.isEnabled)
        // Changing only the view model's value, followed by a settle, disables the
        // SwipeRefreshLayout around the main layout.
        shown!!.getViewModel<DashboardViewModel>().swipeRefreshEnabled.value = false
        AppStart.settle()
        assertFalse(refresh.isEnabled)
    }

    @Test
    fun aSecondStartWithFilesInTheFilesFolderShowsTheDashboard() {
        val app = RuntimeEnvironment.getApplication() as SwpApplication
        // The file is written and the Application's onTerminate and onCreate run again before the
        // lazy activity launches, so that start sees a non-empty files folder.
        app.filesDir.resolve("written-earlier").writeText("x")
        app.onTerminate()
        app.onCreate()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.contentFrame) is DashboardFragment)
    }

    @Test
    fun signInHidesTheNavigationUntilBack() {
        // While sign-in shows, the navigation and the bottom sheet are GONE and the content frame
        // has no bottom margin; back brings both the dashboard and the navigation back.
        AppStart.openFromMenu(activity, "Sign in")
        assertEquals(View.GONE, view<View>(R.id.bottomNavigation).visibility)
        assertEquals(0, contentBottomMargin())
        assertEquals(View.GONE, view<View>(R.id.bottomSheet).visibility)

        activity.onBackPressedDispatcher.onBackPressed()
        AppStart.settle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.contentFrame) is DashboardFragment)
        assertEquals(View.VISIBLE, view<View>(R.id.bottomNavigation).visibility)
    }

    @Test
    fun developerModeSwitchesAndLabelsDriveItsViewModel() {
        AppStart.openFromMenu(activity, "Developer mode")
        val screen = activity.supportFragmentManager.findFragmentById(R.id.contentFrame)!!
        val model = screen.getViewModel<DeveloperModeViewModel>()
        // The screen's second child holds one row per setting, each with its label at index 0 and
        // its switch at index 1.
        val rows = (screen.requireView() as ViewGroup).getChildAt(1) as ViewGroup
        fun label(row: Int) = (rows.getChildAt(row) as ViewGroup).getChildAt(0)
        fun switch(row: Int) = (rows.getChildAt(row) as ViewGroup).getChildAt(1) as SwitchMaterial

        // rows: sound, debug mode, logging
        label(0).performClick()
        AppStart.settle()
        // Tapping a label flips its setting just as the switch does: sound turns on, and a label
        // tap after the switch tap turns debug mode off again.
        assertEquals(true, model.soundEnabled.value)
        assertTrue(switch(0).isChecked)

        switch(2).performClick()
        AppStart.settle()
        assertEquals(true, model.loggingEnabled.value)

        switch(1).performClick()
        AppStart.settle()
        assertEquals(true, model.debugModeEnabled.value)
        label(1).performClick()
        AppStart.settle()
        assertEquals(false, model.debugModeEnabled.value)
        assertFalse(switch(1).isChecked)
    }
}
