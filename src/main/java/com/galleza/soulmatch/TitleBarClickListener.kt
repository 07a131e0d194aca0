package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class TitleBarClickListener(private val styler: TitleBarStyler) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        // The styled right view is the post button; rapid repeat taps were dropped above.
        GlobalScope.launch(Dispatchers.Main) {
            styler.dialog.postTimeline()
        }.createOwnerLifecycleJob(v)
    }
}
