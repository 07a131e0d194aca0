/*
 * Shared click listener that closes the dialog it is attached to, ignoring the button index.
 */
package com.galleza.soulmatch

import android.content.DialogInterface

internal class DismissListener5 : DialogInterface.OnClickListener {
    companion object {
        val DISMISS_LISTENER = DismissListener5()
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
