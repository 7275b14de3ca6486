package com.mitanix.feature_dashboard.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import eu.sharry.swp.lexington420.R

/**
 * The dashboard's state: whether pull-to-refresh is on, and the dashboard's pages (the title of each) that
 * its pager shows.
 */
class DashboardViewModel : ViewModel() {
    val swipeRefreshEnabled = MutableLiveData(true)
    val pages = MutableLiveData<List<Int>>()

    init {
        load()
    }

    fun load() {
        pages.value = listOf(R.string.dashboard_home, R.string.dashboard_about)
    }
}
