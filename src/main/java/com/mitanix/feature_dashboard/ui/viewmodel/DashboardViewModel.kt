package com.mitanix.feature_dashboard.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mitanix.base.domain.BuildingConfig
import com.mitanix.baseapp.data.json.entity.WidgetTypeJson
import com.mitanix.baseapp.domain.entity.DashboardType
import com.mitanix.baseapp.domain.entity.Image
import com.mitanix.component_what_now.domain.entity.WhatNow
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel

/**
 * The dashboard's state: whether pull-to-refresh is on, and the dashboard's pages (Home, About), each a list of
 * widgets with their items, that its pager shows.
 */
class DashboardViewModel : ViewModel() {
    val swipeRefreshEnabled = MutableLiveData(true)
    val pages = MutableLiveData<List<DashboardPage>>()

    /** One page of the dashboard: its widgets, each with the items its card is bound from. */
    data class DashboardPage(val type: DashboardType, val widgets: List<Pair<WidgetModel, List<WidgetItem>>>)

    init {
        load()
    }

    fun load() {
        pages.value = listOf(
            DashboardPage(DashboardType.HOME, homeWidgets()),
            DashboardPage(DashboardType.ABOUT, aboutWidgets()),
        )
    }

    private fun homeWidgets() = listOf(
        widget(WidgetTypeJson.WHAT_NOW, WidgetItem.WhatNowItem(WhatNow.NAVIGATION)),
        widget(WidgetTypeJson.IMAGE_GALLERY),
        widget(WidgetTypeJson.ACTION_CARDS),
        widget(WidgetTypeJson.PUBLIC_TRANSPORT),
    )

    private fun aboutWidgets() = listOf(
        widget(WidgetTypeJson.GALLERY, WidgetItem.Gallery(listOf(WidgetItem.GalleryItem(
            Image.fromBuildingImageType(BuildingConfig.BuildingImageType.GALLERY)
        )))),
        widget(WidgetTypeJson.AMENITIES_EMPTY),
    )

    private fun widget(type: WidgetTypeJson, vararg items: WidgetItem) = WidgetModel(type) to items.toList()
}
