/*
 * Toggles a dialog's WebP player on each click and returns early when ImageUtil.isDoubleClick
 * reports the view. If the player is running, the value returned by stop() goes into the shared
 * IntRef; otherwise start() receives that value. The toggle runs in a main-dispatcher coroutine
 * that is handed to createOwnerLifecycleJob with the clicked view.
 */
package com.galleza.soulmatch.lab

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PlayerClickListener(private val dialog: WebpPlayerDialog, private val ref: Ref.IntRef) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            if (dialog.player.isRunning()) {
                ref.element = dialog.player.stop()
            } else {
                dialog.player.start(ref.element)
            }
        }.createOwnerLifecycleJob(v)
    }
}
