/*
 * Long-press on a voice row opens the delete dialog for its bean on the main thread.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.http.ChatUpVoiceBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PlayLongClickListener(private val holder: DateVoiceManagerActivity.VoiceViewHolder,
                        private val bean: ChatUpVoiceBean)
    : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val job = GlobalScope.launch(Dispatchers.Main) {
            holder.activity.showDeleteDialog(bean)
        }
        job.createOwnerLifecycleJob(v)
        // Returning true consumes the long press, so the view's click listener does not also fire.
        return true
    }

}
