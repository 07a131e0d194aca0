package com.galleza.soulmatch.voice

import android.view.View
import com.galleza.soulmatch.ClickGuard
import com.galleza.soulmatch.ViewJobBinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GiveUpClickListener(
        private val activity: VoiceCardCreateActivity
) : View.OnClickListener {

    /**
     * Clicks that isFastClick flags are dropped before any job starts.
     */
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }

        // The confirmation runs on the main dispatcher.
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.confirmGiveUp()
        }

        ViewJobBinder.bind(job, v)
    }
}
