package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.http.ChatUpVoiceBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PlayStatusClickListener(private val holder: DateVoiceManagerActivity.VoiceViewHolder,
                        private val bean: ChatUpVoiceBean)
    :View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // A click flagged by isDoubleClick never reaches togglePlay; this row's playStatus and
            // waveAnimation go along with the bean.
            holder.activity.togglePlay(bean, holder.playStatusIcon, holder.waveAnimation)
        }
        job.createOwnerLifecycleJob(v)
    }
}
