package com.mitanix.baseapp.domain.entity

/** The user's company in the building. */
data class Company(val name: String?, val subtitle: String?, val details: String?, val image: Image?)
