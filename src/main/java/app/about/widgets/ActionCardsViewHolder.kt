/*
 * Wires two cards to widget actions: the first navigates with empty extras and the second calls
 * onViewAll.
 */
package app.about.widgets

import about.R
import android.view.View
import androidx.navigation.fragment.FragmentNavigator
import com.google.android.material.card.MaterialCardView
import widgetadapter.HeaderClick
import widgetadapter.WidgetActions
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel

class ActionCardsViewHolder(
    private val item: View,
    private val actionListener: WidgetActions.OnActionClickListener
) : BaseWidgetHolder(item) {

    private val firstCard = item.findViewById<MaterialCardView>(R.id.card_first)
    private val secondCard = item.findViewById<MaterialCardView>(R.id.card_second)

    /**
     * Built once with no shared elements and reused by every click of the first card.
     */
    private val defaultAction = FragmentNavigator.Extras.Builder().build()

    /**
     * Widget and data are ignored; bind only sets the two click listeners, which replace any
     * earlier ones.
     */
    override fun bind(widget: WidgetModel, data: List<WidgetItem>, onHeaderClickListener: (HeaderClick) -> Unit) {
        firstCard.setOnClickListener { actionListener.navigate(defaultAction) }
        secondCard.setOnClickListener { actionListener.onViewAll() }
    }
}
