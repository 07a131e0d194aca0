package com.galleza.soulmatch

import android.view.View

/**
 * Clicks on this view reach [block] with the view and [code]; a click that follows the previous
 * one too quickly (ImageUtil.isDoubleClick) is dropped.
 */
fun View.clickWithTrigger(code: Int, block: (View, Int) -> Unit) {
    setOnClickListener { v ->
        if (ImageUtil.isDoubleClick(v)) return@setOnClickListener
        block(v, code)
    }
}
