/*
 * On click, uploads the voice source's bytes through the voice holder in a main-thread coroutine.
 * The job and the clicked view go to createOwnerLifecycleJob, and clicks that
 * ImageUtil.isDoubleClick flags are dropped.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ReviewClickListener(
    private val voiceHolder: UserInfoEditFragment.VoiceViewHolder,
    private val voiceSource: UserInfoEditFragment.InfoData.VoiceSource
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) {
            return
        }
        createOwnerLifecycleJob(
            GlobalScope.launch(Dispatchers.Main) {
                voiceHolder.uploadVoice(voiceSource.voiceBytes())
            },
            view
        )
    }
}
