package com.mitanix.base.domain.entity

/** An error answer of the backend: its HTTP status and body. */
data class ApiError(val code: Int, val message: String?)
