package com.mitanix.baseapp.domain.entity

import eu.sharry.swp.lexington420.R

/** The dashboard's pages, each with its title. */
enum class DashboardType(val titleResId: Int) {
    HOME(R.string.dashboard_home),
    ABOUT(R.string.dashboard_about),
}
