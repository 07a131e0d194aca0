package com.galleza.soulmatch

import android.app.Activity
import com.quavatro.ingkee.base.ui.dialog.InkeDialogOneButton
import java.io.File

/**
 * Checks the local images picked for a post before they are uploaded.
 */
object ImageFileChecker {

    /**
     * Whether path names a readable file with content.
     */
    fun hasContent(path: String?): Boolean {
        if (path.isNullOrBlank()) return false
        val file = File(path)
        return file.isFile && file.canRead() && file.length() > 0
    }

    /**
     * Tells the user that a picked image is gone.
     */
    fun showImageNotFoundDialog(activity: Activity) {
        if (activity.isFinishing) return
        AlertDialogs.showAlert(activity, GlobalContext.getString3(R.string.userhome_pic_noexsists))
    }
}
