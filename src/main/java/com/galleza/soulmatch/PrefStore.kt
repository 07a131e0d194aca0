package com.galleza.soulmatch

import android.content.Context
import android.content.SharedPreferences

/**
 * One named preferences file, read and written by key; a value's type follows the default given
 * when it is read (Int, Long, Float, Boolean or String).
 */
class PrefStore(private val name: String) {

    private val preferences: SharedPreferences by lazy {
        GlobalContext.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    /** The value stored under [key], or [default] when there is none. */
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: String, default: T): T = when (default) {
        is Int -> preferences.getInt(key, default)
        is Long -> preferences.getLong(key, default)
        is Float -> preferences.getFloat(key, default)
        is Boolean -> preferences.getBoolean(key, default)
        is String -> preferences.getString(key, default)
        else -> throw IllegalArgumentException("unsupported preference type for $key")
    } as T

    /** Stores [value] under [key]; with [commit] it is written before this returns. */
    fun <T> put(key: String, commit: Boolean, value: T) {
        val editor = preferences.edit()
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is String -> editor.putString(key, value)
            else -> throw IllegalArgumentException("unsupported preference type for $key")
        }
        if (commit) editor.commit() else editor.apply()
    }
}
