/*
 * One private SharedPreferences file for the whole app. Reads return the stored object as it is
 * and narrow it with a safe cast. Writes pick the editor call that matches the value's runtime
 * type. Every call before init throws, because prefs is lateinit.
 */
package app.support.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * App-wide key/value store on SharedPreferences; init must run first (BaseApplication.onCreate).
 */
object PrefsHelper {
    const val PREFS_NAME = "app_prefs"

    private lateinit var prefs: SharedPreferences

    @JvmStatic
    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * The stored value when it is a T, else null (also for a missing key).
     */
    inline fun <reified T> get(key: String): T? = getValue(key) as? T

    /**
     * Values come back with the type they were stored as, which is what get<T> relies on. For
     * example, a key stored as the Int 5 and read with get<Long> gives null, not 5L.
     */
    @JvmStatic
    fun getValue(key: String): Any? = prefs.all[key]

    /**
     * Stores Boolean, Int, Long, Float, String or a Set of Strings; any other value as its
     * toString(); null removes the key.
     */
    @JvmStatic
    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        @Suppress("UNCHECKED_CAST")
        when (value) {
            // A value of another type, such as the Double 1.5, falls to the last branch and is
            // stored as the String "1.5", so get<Double> later returns null for it.
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is String -> editor.putString(key, value)
            is Set<*> -> editor.putStringSet(key, value as Set<String>)
            else -> editor.putString(key, value.toString())
        }
        // apply changes the in-memory values at once and writes to disk in the background, so it
        // reports no result or error.
        editor.apply()
    }
}
