package com.galleza.soulmatch

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.util.Log

/**
 * Shows and dismisses dialogs without crashing when their activity is gone: a dialog whose
 * activity is finishing or destroyed is not shown, and a failing show or dismiss (window token
 * gone, view no longer attached) is logged instead of thrown. Null dialogs are ignored.
 */
object DialogHelper {

    private const val TAG = "DialogHelper"

    @JvmStatic
    fun show(dialog: Dialog?) {
        if (dialog == null || dialog.isShowing) return
        val activity = findActivity(dialog)
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) return
        try {
            dialog.show()
        } catch (e: Exception) {
            Log.w(TAG, "show error", e)
        }
    }

    @JvmStatic
    fun dismiss(dialog: Dialog?) {
        if (dialog == null || !dialog.isShowing) return
        try {
            dialog.dismiss()
        } catch (e: Exception) {
            Log.w(TAG, "dismiss error", e)
        }
    }

    private fun findActivity(dialog: Dialog): Activity? {
        dialog.ownerActivity?.let { return it }
        var context = dialog.context
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }
}
