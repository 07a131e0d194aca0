package com.galleza.soulmatch

import android.view.View
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AvatarClickListener(private val fragment: UserInfoFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // Only a partly transparent view forwards the click; at full alpha the tap does
            // nothing.
            if (v.alpha < 1.0f) {
                // requireView throws if the fragment's view is gone when this runs.
                this@AvatarClickListener.fragment.requireView().findViewById<SafetySimpleDraweeView>(R.id.userProfileAvatar).performClick()
            }
        }
        job.createOwnerLifecycleJob(v)
    }
}
