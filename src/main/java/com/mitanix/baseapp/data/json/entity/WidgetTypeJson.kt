package com.mitanix.baseapp.data.json.entity

import eu.sharry.swp.lexington420.R

/** The kinds of dashboard widget: each has its own card (holder); a named one shows a header, clickable or not. */
enum class WidgetTypeJson(val nameResId: Int? = null, val isHeaderClickable: Boolean = false) {
    USER_PROFILE,
    CARDS(R.string.widget_cards, true),
    BOOKING(R.string.widget_booking),
    PARKING(R.string.widget_parking),
    AVAILABILITY,
    COMPANY,
    ONBOARDING(R.string.widget_onboarding),
    IMAGE_GALLERY,
    ACTION_CARDS,
    WHAT_NOW,
    PUBLIC_TRANSPORT,
    ABOUT_CARD,
    ABOUT_PHOTO,
    ABOUT_GUIDES(R.string.widget_about_guides, true),
    INFO_CARD,
    DATE_INTERVAL,
    PHOTO_TEXT,
    GALLERY,
    LUNCHMENU(R.string.widget_lunch_menu),
    AMENITIES_EMPTY,
}
