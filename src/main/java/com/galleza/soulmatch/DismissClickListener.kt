/*
 * On click, calls the dialog's dismissIfCancelable on the main dispatcher, dropping double clicks,
 * and passes the job to createOwnerLifecycleJob with the clicked view.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class DismissClickListener(
    private val dialog: MediaPickDialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            dialog.dismissIfCancelable()
        }.createOwnerLifecycleJob(view)
    }
}
