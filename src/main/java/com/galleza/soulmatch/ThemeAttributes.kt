/*
 * Reads single theme attributes as colors, floats, pixel sizes or booleans. Each getter resolves
 * one attribute id. Most of them fall back to a caller-supplied default when the attribute gives
 * no usable value.
 */
package com.galleza.soulmatch

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import kotlin.jvm.JvmOverloads

object ThemeAttributes {
    fun getColor(context: Context, @AttrRes resourceId: Int): Int = getColorOrDefault(context, resourceId, 0)

    fun getColorOrDefault(context: Context, @AttrRes resourceId: Int, defaultColor: Int): Int {
        val array = context.theme.obtainStyledAttributes(intArrayOf(resourceId))
        // The TypedArray holds only this one attribute at index 0. It is recycled in finally, so
        // it is released even when the read throws.
        try {
            return array.getColor(0, defaultColor)
        } finally {
            array.recycle()
        }
    }

    /**
     * Unlike the other getters, this one has no fallback. The TypedValue is read whatever
     * resolveAttribute returns, and references are followed because resolveRefs is true.
     */
    fun getThemeFloat(context: Context, @AttrRes resourceId: Int) =
        TypedValue().apply { context.theme.resolveAttribute(resourceId, this, true) }.float

    fun getFloatOrDefault(context: Context, @AttrRes resourceId: Int, defaultValue: Float): Float {
        val array = context.obtainStyledAttributes(intArrayOf(resourceId))
        try {
            return array.getFloat(0, defaultValue)
        } finally {
            array.recycle()
        }
    }

    @JvmOverloads
    fun getDimensionOrDefault(context: Context, @AttrRes resourceId: Int, defaultValue: Int = -1): Int {
        val array = context.theme.obtainStyledAttributes(intArrayOf(resourceId))
        try {
            return array.getDimensionPixelSize(0, defaultValue)
        } finally {
            array.recycle()
        }
    }

    @JvmOverloads
    fun getBooleanOrDefault(context: Context, @AttrRes resourceId: Int, defaultValue: Boolean): Boolean {
        val array = context.theme.obtainStyledAttributes(intArrayOf(resourceId))
        try {
            return array.getBoolean(0, defaultValue)
        } finally {
            array.recycle()
        }
    }
}
