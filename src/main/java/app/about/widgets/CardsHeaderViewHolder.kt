/*
 * Binds the access-cards header. It shows the widget type's title and the number of items, and it
 * reports a title tap as a header click when the type allows one. Card taps and issue-card taps on
 * the providers view go to the two matching action-listener callbacks.
 */
package app.about.widgets

import accesscards.CardProvidersView
import android.view.View
import android.widget.TextView
import resources.ViewIds
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel
import widgetadapter.HeaderClick
import widgetadapter.WidgetActions

class CardsHeaderViewHolder(
    item: View,
    private val onActionClickListener: WidgetActions.OnActionClickListener
) : BaseWidgetHolder(item) {
    private val titleText: TextView = item.findViewById(ViewIds.cardsTitle)
    private val countText: TextView = item.findViewById(ViewIds.cardsCount)
    private val cardsView: CardProvidersView = item.findViewById(ViewIds.cardProviders)

    private fun notifyHeaderClick(
        onHeaderClickListener: (HeaderClick) -> Unit,
        widget: WidgetModel,
        view: View
    ) {
        // Sends the widget type with null and false. The clicked view is not passed on.
        onHeaderClickListener(HeaderClick(widget.type, null, false))
    }

    override fun bind(
        widget: WidgetModel,
        data: List<WidgetItem>,
        onHeaderClickListener: (HeaderClick) -> Unit
    ) {
        // With no nameResId, the title, the count and the title listener are all left untouched.
        widget.type.nameResId?.let { nameResId ->
            titleText.setText(nameResId)
            if (widget.type.isHeaderClickable) {
                titleText.setOnClickListener { view ->
                    notifyHeaderClick(onHeaderClickListener, widget, view)
                }
            }
            // The count is the size of the whole data list, so 3 items show "3".
            countText.text = data.size.toString()
        }
        // Both lambda arguments are ignored, so a tap on any card goes to the same callback.
        cardsView.setOnCardClicked { _, _ ->
            onActionClickListener.onCardProviderClicked()
        }
        cardsView.setOnIssueCardClicked {
            onActionClickListener.onIssueCardClicked()
        }
    }
}
