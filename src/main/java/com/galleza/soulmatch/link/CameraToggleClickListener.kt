/*
 * Toggles the camera state on click. It flips the activity model's isReady flag, then syncs the
 * controls to it: when not ready, the toggle is selected and the local avatar and tip are shown;
 * when ready, both are hidden.
 */
package com.galleza.soulmatch.link

import android.view.View
import android.widget.TextView
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class CameraToggleClickListener(private val activity: VideoLinkOne2OneActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // A click that isDoubleClick rejects returns here, so the flag is not flipped for it.
        if (ImageUtil.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.model.isReady = !activity.model.isReady
            // Each view below reads the already-flipped value. For example, going from true to
            // false selects the toggle and shows the avatar and tip.
            activity.findViewById<TextView>(R.id.link_switch_media_ringing).isSelected =
                !activity.model.isReady
            activity.findViewById<TextView>(R.id.link_switch_media_ringing).text =
                if (!activity.model.isReady) "开启摄像头" else "关闭摄像头"
            activity.findViewById<SafetySimpleDraweeView>(R.id.link_me_avatar).visibility =
                if (!activity.model.isReady) View.VISIBLE else View.GONE
            activity.findViewById<TextView>(R.id.link_me_tips).visibility =
                if (!activity.model.isReady) View.VISIBLE else View.GONE
        }.createOwnerLifecycleJob(v)
    }
}
