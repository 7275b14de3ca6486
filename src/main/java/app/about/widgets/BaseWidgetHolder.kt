package app.about.widgets

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.KoinComponent
import widgetadapter.HeaderClick
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel

/** A widget's card in a widget list; it binds the card from the widget's items. */
abstract class BaseWidgetHolder(view: View) : RecyclerView.ViewHolder(view), KoinComponent {
    abstract fun bind(widget: WidgetModel, data: List<WidgetItem>, onHeaderClickListener: (HeaderClick) -> Unit)
}
