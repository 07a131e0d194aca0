/*
 * Dialog key listener that consumes every back key event, both press and release, and lets all
 * other keys pass through.
 */
package com.galleza.soulmatch

import android.content.DialogInterface
import android.view.KeyEvent

object BackKeyListener : DialogInterface.OnKeyListener {
    override fun onKey(
        dialog: DialogInterface?,
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK
    }
}
