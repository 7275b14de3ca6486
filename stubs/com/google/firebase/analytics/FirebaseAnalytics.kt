package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

/**
 * Stand-in for Firebase Analytics (not served here): events go to logcat and are kept in
 * [loggedEvents] for this process.
 */
class FirebaseAnalytics private constructor() {
    val loggedEvents = mutableListOf<Pair<String, Bundle?>>()

    fun logEvent(name: String, params: Bundle?) {
        loggedEvents += name to params
        Log.i("FirebaseAnalytics", "$name $params")
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
