package com.galleza.soulmatch.link

import android.view.View
import com.galleza.soulmatch.ClickGuard
import com.galleza.soulmatch.bindToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ActionClickListener(private val activity: VideoLinkOne2OneActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return

        GlobalScope.launch(Dispatchers.Main) {
            // When giftPanel is null the tap does nothing; otherwise the panel targets the current
            // targetUid.
            activity.giftPanel?.updateTargets(activity.targetUid)
        }.bindToView(v)
    }
}
