package com.mitanix.feature_dashboard.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.booking.BookingListRepository
import com.mitanix.base.domain.BuildingConfig
import com.mitanix.baseapp.data.json.entity.WidgetTypeJson
import com.mitanix.baseapp.domain.entity.DashboardType
import com.mitanix.baseapp.domain.entity.Image
import com.mitanix.baseapp.domain.entity.User
import com.mitanix.component_booking.data.json.response.Booking
import com.mitanix.component_what_now.domain.entity.WhatNow
import repository.SignInUserRepository
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel

/**
 * The dashboard's state: whether pull-to-refresh is on, and the dashboard's pages (Home, About), each a list of
 * widgets with their items, that its pager shows: the signed-in user and their next booking (from the app's
 * repositories; the bookings load once the user is known) among the building's widgets.
 */
class DashboardViewModel(
    private val signInUserRepository: SignInUserRepository,
    private val bookingListRepository: BookingListRepository,
) : ViewModel() {
    val swipeRefreshEnabled = MutableLiveData(true)
    val pages = MutableLiveData<List<DashboardPage>>()

    /** One page of the dashboard: its widgets, each with the items its card is bound from. */
    data class DashboardPage(val type: DashboardType, val widgets: List<Pair<WidgetModel, List<WidgetItem>>>)

    private val userObserver = Observer<User?> { user ->
        if (user != null) bookingListRepository.refresh()
        showPages()
    }
    private val bookingsObserver = Observer<List<Booking>?> { showPages() }

    init {
        showPages()
        signInUserRepository.user().observeForever(userObserver)
        bookingListRepository.list().observeForever(bookingsObserver)
    }

    fun load() {
        signInUserRepository.refresh()
    }

    override fun onCleared() {
        signInUserRepository.user().removeObserver(userObserver)
        bookingListRepository.list().removeObserver(bookingsObserver)
    }

    private fun showPages() {
        pages.value = listOf(
            DashboardPage(DashboardType.HOME, homeWidgets()),
            DashboardPage(DashboardType.ABOUT, aboutWidgets()),
        )
    }

    private fun homeWidgets() = listOfNotNull(
        signInUserRepository.user().value?.let { widget(WidgetTypeJson.USER_PROFILE, WidgetItem.UserProfile(it)) },
        bookingListRepository.list().value?.firstOrNull()?.let { widget(WidgetTypeJson.BOOKING, WidgetItem.BookingItem(it)) },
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
