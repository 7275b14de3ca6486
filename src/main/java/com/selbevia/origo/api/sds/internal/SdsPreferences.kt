package com.selbevia.origo.api.sds.internal

import android.content.Context
import android.content.SharedPreferences

/** The SDK's stored settings (strings, longs, flags), opened once from OrigoApiCore's initialisation. */
object SdsPreferences {
    private lateinit var prefs: SharedPreferences

    @JvmStatic
    fun initialize(context: Context) {
        prefs = context.getSharedPreferences("origo_sds_preferences", Context.MODE_PRIVATE)
    }

    /** Selector first+second: 0 reads a string ({key, default}). */
    @JvmStatic
    fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? =
        prefs.getString(args[0] as String, args[1] as String?)

    @JvmStatic
    fun getLong(key: String): Long = prefs.getLong(key, 0L)

    @JvmStatic
    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    @JvmStatic
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    @JvmStatic
    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)
}
