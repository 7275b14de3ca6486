/*
 * Inflates a fixed layout into a horizontal LinearLayout and forwards taps on its two views to
 * callbacks that can be replaced after construction. Until a setter is called, both callbacks do
 * nothing.
 */
package accesscards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import eu.sharry.swp.lexington420.R

/** The user's access card and the action that issues one; each tap is reported. */
class CardProvidersView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var onCardClicked: (Int, View) -> Unit = { _, _ -> }
    private var onIssueCardClicked: () -> Unit = {}

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.view_card_providers, this, true)
        // The card tap always reports index 0 together with the tapped view.
        findViewById<View>(R.id.card_provider).setOnClickListener { onCardClicked(0, it) }
        findViewById<View>(R.id.btn_issue_card).setOnClickListener { onIssueCardClicked() }
    }

    fun setOnCardClicked(listener: (Int, View) -> Unit) {
        // Replacing the listener takes effect on the next tap, because the click handler reads
        // this field each time.
        onCardClicked = listener
    }

    fun setOnIssueCardClicked(listener: () -> Unit) {
        onIssueCardClicked = listener
    }
}
