package eu.sharry.swp.lexington420

import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * Reads and taps Compose content the way a person would, through its semantics (the Compose test library is not
 * on the build): texts shown under a view, and a tap on the nearest clickable around a text or description.
 */
object ComposeScreen {
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    /** The semantics nodes under [view], laid out first (Compose lays out changed content when it draws, which no test does). */
    fun nodes(view: View): List<SemanticsNode> = roots(view).flatMap { it.measureAndLayoutForTest(); walk(it.semanticsOwner.unmergedRootSemanticsNode) }

    fun texts(view: View): List<String> = nodes(view).flatMap { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    }

    /** Taps the clickable that holds the text (or content description) [label] (or one ending in it unless [exact]). */
    fun click(view: View, label: String, exact: Boolean = true) {
        val node = nodes(view).firstOrNull { node ->
            (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).any { if (exact) it == label else it.endsWith(label) }
        } ?: error("'$label' not shown; shown: ${texts(view)}")
        var target: SemanticsNode? = node
        while (target != null && target.config.getOrNull(SemanticsActions.OnClick) == null) target = target.parent
        checkNotNull(target) { "'$label' is not clickable" }.config[SemanticsActions.OnClick].action!!.invoke()
        AppStart.settle()
    }

    /** Drags the thing showing [label] right by [distancePx], as a finger would, and lets it settle. */
    fun dragRight(view: View, label: String, distancePx: Float) {
        AppStart.settle()
        val root = roots(view).first { root -> walk(root.semanticsOwner.unmergedRootSemanticsNode).any { label in textsOf(it) } }
        val node = walk(root.semanticsOwner.unmergedRootSemanticsNode).first { label in textsOf(it) }
        val start = node.boundsInRoot.center
        val target = (root as View)
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, start.y, 0)
            target.dispatchTouchEvent(event)
            event.recycle()
            ShadowSystemClock.advanceBy(Duration.ofMillis(16))
            shadowOf(Looper.getMainLooper()).idle()
        }
        send(MotionEvent.ACTION_DOWN, start.x)
        for (step in 1..20) send(MotionEvent.ACTION_MOVE, start.x + distancePx * step / 20)
        send(MotionEvent.ACTION_UP, start.x + distancePx)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    private fun textsOf(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    /** Types [text] into the text field of [view]. */
    fun type(view: View, text: String) {
        val field = nodes(view).first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        AppStart.settle()
    }

    /** The content view of the dialog shown last. */
    fun dialog(): View = checkNotNull(dialogOrNull()) { "no dialog shown" }

    fun dialogOrNull(): View? = (ShadowDialog.getLatestDialog() as Dialog?)?.window?.decorView

    private fun roots(view: View): List<RootForTest> = when {
        view is RootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { walk(it) }
}
