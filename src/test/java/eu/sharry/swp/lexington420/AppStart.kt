package eu.sharry.swp.lexington420

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import coil.Coil
import com.mitanix.feature_dashboard.ui.viewmodel.DashboardViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import coil.ImageLoader
import kotlinx.coroutines.Dispatchers
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app in Robolectric as Android does: the Application of the manifest (Robolectric creates it before
 * the test), then the Activity that the launcher intent of the package names, taken through its lifecycle to
 * visible, and the main thread run until it is idle.
 */
object AppStart {
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        // images load on the thread that asks for them, so they show once the main thread is idle
        Coil.setImageLoader(ImageLoader.Builder(app).dispatcher(Dispatchers.Unconfined).build())
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher Activity in the manifest")
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        settle()
        return activity
    }

    /** The view model of the dashboard that the Activity shows. */
    fun dashboard(activity: Activity): DashboardViewModel =
        (activity as MainActivity).supportFragmentManager.findFragmentById(R.id.contentFrame)!!.getViewModel()

    /** Runs the main thread's pending work (fragment transactions, rebinds, layout passes). */
    fun settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Opens the menu with its button, then taps the entry with the given title. */
    fun openFromMenu(activity: Activity, title: String) {
        activity.findViewById<View>(R.id.fabMenu)!!.performClick()
        settle()
        val entry = findText(activity.findViewById<View>(R.id.recyclerViewMenu)!!, title)
            ?: error("no menu entry '$title'")
        entry.performClick()
        settle()
    }

    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }
}
