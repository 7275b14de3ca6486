package com.mitanix.component_what_now.domain.entity

import eu.sharry.swp.lexington420.R

/** What the user can do next, each with its call to action (NAVIGATION names the building). */
enum class WhatNow(val labelResId: Int?) {
    NAVIGATION(null),
    BOOKING(R.string.what_now_booking),
    ACCESS(R.string.what_now_access),
}
