package com.mitanix.baseapp.domain.entity

/** The signed-in user. */
data class User(val name: String?, val company: Company?, val photo: Image?)
