package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.http.ChatUpVoiceBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PlayClickListener(private val holder: DateVoiceManagerActivity.VoiceViewHolder,
                        private val bean: ChatUpVoiceBean)
    : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        // A click that isDoubleClick flags is dropped; otherwise the remark dialog for this bean
        // opens on the main thread.
        val job = GlobalScope.launch(Dispatchers.Main) {
            holder.activity.showRemarkDialog(bean)
        }
        job.createOwnerLifecycleJob(v)
    }

}
