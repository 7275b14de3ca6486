package com.mitanix.feature_dashboard.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.booking.BookingListRepository
import com.mitanix.baseapp.data.json.entity.DashboardPageJson
import com.mitanix.baseapp.data.json.entity.WidgetTypeJson
import com.mitanix.baseapp.domain.entity.DashboardType
import com.mitanix.baseapp.domain.entity.User
import com.mitanix.component_booking.data.json.response.Booking
import repository.DashboardRepository
import repository.SignInUserRepository
import widgetmodel.WidgetItem
import widgetmodel.WidgetModel

/**
 * The dashboard's state: whether pull-to-refresh is on, and the dashboard's pages that its pager shows, as the
 * backend lists them (each a list of widgets with their items). The widgets whose data the app holds take it from
 * there: the signed-in user (profile, cards header for the user's card provider, the user's company) and their
 * next booking (the bookings load once the user is known); such a widget shows once its data is there.
 */
class DashboardViewModel(
    private val signInUserRepository: SignInUserRepository,
    private val bookingListRepository: BookingListRepository,
    private val dashboardRepository: DashboardRepository,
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
    private val pagesObserver = Observer<List<DashboardPageJson>?> { showPages() }

    init {
        showPages()
        signInUserRepository.user().observeForever(userObserver)
        bookingListRepository.list().observeForever(bookingsObserver)
        dashboardRepository.pages().observeForever(pagesObserver)
    }

    fun load() {
        signInUserRepository.refresh()
        dashboardRepository.refresh()
    }

    override fun onCleared() {
        signInUserRepository.user().removeObserver(userObserver)
        bookingListRepository.list().removeObserver(bookingsObserver)
        dashboardRepository.pages().removeObserver(pagesObserver)
    }

    private fun showPages() {
        val user = signInUserRepository.user().value
        pages.value = dashboardRepository.pages().value.orEmpty().map { page ->
            DashboardPage(page.type, page.widgets.mapNotNull { widget ->
                val held = when (widget.type) {
                    WidgetTypeJson.USER_PROFILE -> user?.let { WidgetItem.UserProfile(it) }
                    WidgetTypeJson.CARDS -> user?.takeIf { it.cardProvider != null }?.let { WidgetItem.UserProfile(it) }
                    WidgetTypeJson.COMPANY -> user?.company?.let { WidgetItem.CompanyItem(it) }
                    WidgetTypeJson.BOOKING -> bookingListRepository.list().value?.firstOrNull()?.let { WidgetItem.BookingItem(it) }
                    else -> return@mapNotNull WidgetModel(widget.type) to widget.items
                }
                held?.let { WidgetModel(widget.type) to listOf(it) }
            })
        }
    }
}
