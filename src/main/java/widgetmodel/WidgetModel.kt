package widgetmodel

import com.mitanix.baseapp.data.json.entity.WidgetTypeJson

/** One widget of a dashboard page: its kind; its items come with it ([WidgetItem]). */
data class WidgetModel(val type: WidgetTypeJson)
