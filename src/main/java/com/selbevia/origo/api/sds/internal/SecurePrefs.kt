/*
 * Keeps one private SharedPreferences file behind static entry points. The companion's dispatch
 * with a zero selector must run first: it sets the lateinit helper, and most accessors throw until
 * it is set. Byte values are stored as unwrapped Base64 strings, while ints, longs, booleans and
 * strings use native preference types. Writes use apply, so they persist asynchronously.
 */
package com.selbevia.origo.api.sds.internal

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

/** The SDK's private key/value store (ints, strings and byte values such as the log key), opened once from initialize. */
class SecurePrefs private constructor() {

    class Helper(val prefs: SharedPreferences) {
        fun read(key: String): String? = prefs.getString(key, null)

        fun remove(key: String) = prefs.edit().remove(key).apply()

        companion object {
            @JvmStatic
            fun readBytes(helper: Helper, key: String): ByteArray? =
                helper.prefs.getString(key, null)?.let { Base64.decode(it, Base64.NO_WRAP) }

            @JvmStatic
            fun putBytes(key: String, value: ByteArray?) {
                val edit = helper.prefs.edit()
                // A null value deletes the key instead of storing an empty string, so readBytes
                // later returns null.
                if (value == null) edit.remove(key) else edit.putString(key, Base64.encodeToString(value, Base64.NO_WRAP))
                edit.apply()
            }
        }
    }

    /** Longs and flags of the store (the server-clock tolerance and the bad-clock flag). */
    object PrefsHelper {
        /** getLong: `args` = {key, default}. */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? =
            helper.prefs.getLong(args[0] as String, args[1] as Long)

        @JvmStatic
        fun putBoolean(key: String, value: Boolean) = helper.prefs.edit().putBoolean(key, value).apply()

        /**
         * A key that was never written reads as false.
         */
        @JvmStatic
        fun getBoolean(key: String): Boolean = helper.prefs.getBoolean(key, false)
    }

    companion object {
        @JvmStatic
        lateinit var helper: Helper
            private set

        /** Selector first+second: 0 opens the store ({context}), 1 stores an int ({key, value}). */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            // Only the sum is tested, so any nonzero sum stores an int; for example, first=0 and
            // second=1 gives 1.
            if (first + second == 0) {
                val context = args[0] as Context
                helper = Helper(context.getSharedPreferences("origo_secure_prefs", Context.MODE_PRIVATE))
            } else {
                // Casting to Number accepts any boxed numeric type; a Long of 5 is stored as the
                // int 5, and larger values are truncated by toInt.
                helper.prefs.edit().putInt(args[0] as String, (args[1] as Number).toInt()).apply()
            }
            return null
        }

        @JvmStatic
        fun putString(key: String, value: String) = helper.prefs.edit().putString(key, value).apply()

        @JvmStatic
        fun getInt(key: String, defaultValue: Int): Int = helper.prefs.getInt(key, defaultValue)

        /**
         * Delegates to getInt, so both methods return the same value for the same key and default.
         */
        @JvmStatic
        fun readInt(key: String, defaultValue: Int): Int = getInt(key, defaultValue)
    }
}
