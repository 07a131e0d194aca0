/*
 * Wraps one named, private SharedPreferences file from the app context and picks the typed getter
 * or setter at runtime from the value itself. Long, Int, Boolean, Float, String and sets (stored
 * as string sets) are supported; anything else throws IllegalArgumentException.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

@Suppress("unused")
class PreferenceHelper(sharedPreferenceName: String) {

    private val prefs: SharedPreferences =
        GlobalContext.getAppContext().getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE)

    @SuppressLint("ApplySharedPref")
    fun <T> putValue(key: String, commit: Boolean, value: T) {
        val edit = prefs.edit()
        // A null value matches no branch and throws too.
        when (value) {
            is Long -> edit.putLong(key, value)
            is Int -> edit.putInt(key, value)
            is Boolean -> edit.putBoolean(key, value)
            is Float -> edit.putFloat(key, value)
            is String -> edit.putString(key, value)
            is Set<*> -> edit.putStringSet(key, value.filterIsInstance<String>().toSet())
            else -> throw IllegalArgumentException("unsupported type of value")
        }
        if (commit) edit.commit() else edit.apply()
    }

    /**
     * The default argument both chooses the getter and is returned when the key is missing; for a
     * set default, non-String elements are dropped first.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T>getValue(key: String, value: T): T = when (value) {
        is Long -> prefs.getLong(key, value)
        is Int -> prefs.getInt(key, value)
        is Boolean -> prefs.getBoolean(key, value)
        is Float -> prefs.getFloat(key, value)
        is String -> prefs.getString(key, value)
        is Set<*> -> prefs.getStringSet(key, value.filterIsInstance<String>().toSet())
        else -> throw IllegalArgumentException("unsupported type of value")
    } as T
}
