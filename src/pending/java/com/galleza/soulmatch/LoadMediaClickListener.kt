package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoadMediaClickListener(
        private val dialog : MediaPickDialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (view.isFastClick) return
        GlobalScope.launch(Dispatchers.Main) {
            // Clicks flagged by isFastClick never reach loadMedia.
            dialog.loadMedia()
        }.bindJob(view)
    }


}
