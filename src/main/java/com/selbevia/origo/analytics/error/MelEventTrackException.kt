package com.selbevia.origo.analytics.error

/** Thrown by EventTrackerBuilder.build() for an invalid configuration. */
class MelEventTrackException(message: String) : Exception(message)
