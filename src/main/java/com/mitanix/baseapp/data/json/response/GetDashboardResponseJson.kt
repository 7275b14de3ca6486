package com.mitanix.baseapp.data.json.response

import com.mitanix.baseapp.data.json.entity.DashboardPageJson

/** The dashboard's pages in order; data is required. */
data class GetDashboardResponseJson(
    val `data`: List<DashboardPageJson>
)
