/*
 * Renders the launched app to a PNG and to a text dump of its views. A local test backend gets one
 * booking, the app is launched, and the test waits until the dashboard holds every widget kind.
 * Only then come the optional widget scroll and menu step. The decor view is drawn into a
 * screen-sized bitmap and then walked recursively for the text dump.
 */
package eu.sharry.swp.lexington420

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.TestBackend
import com.mitanix.baseapp.data.json.entity.WidgetTypeJson
import backend.LocalBackend.Companion.obj
import com.google.android.material.appbar.AppBarLayout
import org.joda.time.DateTime
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app (see [AppStart]) and writes what shows: target/app-start.png and its view tree
 * target/app-start-views.txt. With -Dapp.menu="<menu entry>" it first opens that screen from the menu;
 * -Dapp.cardProvider=hid_google_wallet gives the user the wallet card; -Dapp.widget=<widget kind> shows the
 * dashboard page that holds that widget, its header folded and its list scrolled to that widget.
 *
 *     mvn -B -ntp test -Dtest=AppScreenshot [-Dapp.menu="Developer mode"] [-Dapp.cardProvider=hid_google_wallet] [-Dapp.widget=LUNCHMENU]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class AppScreenshot {
    @Test
    fun writeScreenshot() {
        // the app's backend (the stand-in on this machine) with the user's next booking
        val backend = TestBackend.start()
        // Midnight today plus one day and nine hours: the booking always runs from 09:00 to 17:00
        // tomorrow, whatever time the test starts.
        val day = DateTime.now().withMillisOfDay(0).plusDays(1).plusHours(9)
        backend.bookings += obj("id" to "b1", "user_id" to "u1", "asset_id" to "a1", "instance_id" to "i1",
            "from_date" to day.toString(), "to_date" to day.plusHours(8).toString())
        // The !! fails when the backend has no user, so that user must exist before the card
        // provider is applied.
        System.getProperty("app.cardProvider")?.let { backend.user!!["card_provider"] = it }
        val activity = AppStart.launch()
        // The lambda gives a non-null value only once all pages together hold as many widgets as
        // WidgetTypeJson has entries.
        TestBackend.await { AppStart.dashboard(activity).pages.value?.takeIf { it.sumOf { page -> page.widgets.size } == WidgetTypeJson.entries.size } }
        AppStart.settle()
        System.getProperty("app.widget")?.takeIf { it.isNotBlank() }?.let { showWidget(activity, WidgetTypeJson.valueOf(it)) }
        System.getProperty("app.menu")?.takeIf { it.isNotBlank() }?.let { AppStart.openFromMenu(activity, it) }
        val root = activity.window.decorView
        // The qualifiers give 400x800 dp at xhdpi, two pixels per dp, so the bitmap is 800x1600
        // pixels; native graphics mode lets the draw produce real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target").apply { mkdirs() }
        File(out, "app-start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(out, "app-start-views.txt").writeText(buildString { dump(root, 0) })
        TestBackend.stop(backend)
        println("Wrote ${File(out, "app-start.png").absolutePath} and app-start-views.txt")
    }

    /**
     * Jumps to the first dashboard page that holds a widget of the kind, folds the header without
     * animation, and scrolls that page's list so the widget sits at its top.
     */
    private fun showWidget(activity: Activity, kind: WidgetTypeJson) {
        val pages = AppStart.dashboard(activity).pages.value!!
        val page = pages.indexOfFirst { it.widgets.any { widget -> widget.first.type == kind } }
        val pager = activity.findViewById<ViewPager2>(R.id.viewPagerDashboard)
        pager.setCurrentItem(page, false)
        activity.findViewById<AppBarLayout>(R.id.appbar).setExpanded(false, false)
        AppStart.settle()
        // ViewPager2's first child is its own RecyclerView, whose item at the page's position is
        // the page's widget list; that item exists only after the settle above.
        val list = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(page)!!.itemView as RecyclerView
        (list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(pages[page].widgets.indexOfFirst { it.first.type == kind }, 0)
        // Several settle rounds let the scroll, the rebinding and the layout finish before the
        // screen is drawn.
        repeat(3) { AppStart.settle() }
    }

    /**
     * Writes one line per view, indented two spaces per level. A line holds the class, the id's
     * resource name (or the raw number when the id has no name), the bounds as [left,top
     * widthxheight] relative to the parent, GONE or INVISIBLE when hidden, and any non-empty
     * TextView text in quotes. Each child follows one level deeper.
     */
    private fun StringBuilder.dump(view: View, depth: Int) {
        append("  ".repeat(depth)).append(view.javaClass.name)
        if (view.id != View.NO_ID) {
            append(" #").append(runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.id.toString()))
        }
        append(" [").append(view.left).append(',').append(view.top).append(' ')
            .append(view.width).append('x').append(view.height).append(']')
        if (view.visibility != View.VISIBLE) append(if (view.visibility == View.GONE) " GONE" else " INVISIBLE")
        if (view is TextView && view.text.isNotEmpty()) append(" \"").append(view.text).append('"')
        append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1)
    }
}
