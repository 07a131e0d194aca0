/*
 * On click, skips any click that ImageUtil.isDoubleClick flags and otherwise launches a
 * main-thread coroutine. If the voice text view is selected, it only shows a delayed toast; if
 * not, it runs the holder's confirm action, if one is set, then calls onVoiceDone.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class SingleClickListener(
    private val voiceHolder: UserInfoEditFragment.VoiceViewHolder,
    private val clickedView: View
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) {
            return
        }
        createOwnerLifecycleJob(
            GlobalScope.launch(Dispatchers.Main) {
                // The coroutine body runs after dispatch, so a view that has detached in the
                // meantime ends it without acting.
                if (!clickedView.isAttachedToWindow) {
                    return@launch
                }
                if (voiceHolder.voiceTextView().isSelected) {
                    ToastHelper.showDelayed("语音签名正在审核中")
                } else {
                    voiceHolder.confirmAction()?.invoke()
                    voiceHolder.onVoiceDone()
                }
            },
            view
        )
    }
}
