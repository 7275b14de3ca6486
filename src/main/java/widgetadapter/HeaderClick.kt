package widgetadapter

import com.mitanix.baseapp.data.json.entity.WidgetTypeJson

/** A tap on a widget's header (or its own button standing for it): the widget's kind, an item and whether it opens in full. */
data class HeaderClick(val type: WidgetTypeJson, val item: Any?, val expanded: Boolean)
