package eu.sharry.swp.lexington420

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.TestBackend
import com.mitanix.baseapp.data.json.entity.WidgetTypeJson
import backend.LocalBackend.Companion.obj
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
 * -Dapp.cardProvider=hid_google_wallet gives the user the wallet card.
 *
 *     mvn -B -ntp test -Dtest=AppScreenshot [-Dapp.menu="Developer mode"] [-Dapp.cardProvider=hid_google_wallet]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class AppScreenshot {
    @Test
    fun writeScreenshot() {
        // the app's backend (the stand-in on this machine) with the user's next booking
        val backend = TestBackend.start()
        val day = DateTime.now().withMillisOfDay(0).plusDays(1).plusHours(9)
        backend.bookings += obj("id" to "b1", "user_id" to "u1", "asset_id" to "a1", "instance_id" to "i1",
            "from_date" to day.toString(), "to_date" to day.plusHours(8).toString())
        System.getProperty("app.cardProvider")?.let { backend.user!!["card_provider"] = it }
        val activity = AppStart.launch()
        TestBackend.await { AppStart.dashboard(activity).pages.value?.first()?.widgets?.firstOrNull { it.first.type == WidgetTypeJson.BOOKING } }
        AppStart.settle()
        System.getProperty("app.menu")?.takeIf { it.isNotBlank() }?.let { AppStart.openFromMenu(activity, it) }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target").apply { mkdirs() }
        File(out, "app-start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(out, "app-start-views.txt").writeText(buildString { dump(root, 0) })
        TestBackend.stop(backend)
        println("Wrote ${File(out, "app-start.png").absolutePath} and app-start-views.txt")
    }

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
