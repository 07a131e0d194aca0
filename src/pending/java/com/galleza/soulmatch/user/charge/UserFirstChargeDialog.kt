/*
 * Shows a dialog built from the dialog_user_first_charge layout, with close, go and task views.
 * onContentCreated inflates the layout and passes each view to
 * requestDisallowInterceptTouchEvent.prepareClickView. It then gives each view a listener holding
 * this dialog, and sends a FirstChargePostTrack. Each listener can stop early through
 * getMinFlingVelocity.handleMessage. Otherwise it launches a main-thread coroutine that acts,
 * dismisses the dialog and may send a click track, then hands the job and view to
 * requestDisallowInterceptTouchEvent.handleMessage.
 */
package com.galleza.soulmatch.user.charge

import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.R
import com.galleza.soulmatch.getMinFlingVelocity
import com.galleza.soulmatch.requestDisallowInterceptTouchEvent
import com.galleza.soulmatch.track.FirstChargeClickTrack
import com.galleza.soulmatch.track.FirstChargePostTrack
import com.galleza.soulmatch.view.BottomBaseDialog
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 首充弹窗
 */
class UserFirstChargeDialog protected constructor() : BottomBaseDialog(null) {
    companion object
    /**
     * Nothing shown assigns it, so the post and click tracking events receive whatever value it
     * holds here.
     */
    val source: String? = null

    /**
     * Both this and createExitAnimation load the same no_anim resource.
     */
    override fun onServiceDisconnected(): Animation = AnimationUtils.loadAnimation(context, R.anim.no_anim)

    override fun createExitAnimation(): Animation = AnimationUtils.loadAnimation(context, R.anim.no_anim)

    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_user_first_charge, parent)
        val close = parent.findViewById<ImageView>(R.id.first_charge_close)
        // Every clickable view goes through prepareClickView before its listener is attached.
        requestDisallowInterceptTouchEvent.prepareClickView(close)
        close.setOnClickListener(CloseClickListener(this))
        val go = parent.findViewById<View>(R.id.first_charge_go)
        requestDisallowInterceptTouchEvent.prepareClickView(go)
        go.setOnClickListener(GoClickListener(this))
        val task = parent.findViewById<View>(R.id.first_charge_task)
        requestDisallowInterceptTouchEvent.prepareClickView(task)
        task.setOnClickListener(TaskClickListener(this))
        // Sent on every call, after all three listeners are in place.
        FirstChargePostTrack(source).send()
    }

    private class CloseClickListener(private val dialog: UserFirstChargeDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            // A true result ends the click here, with no coroutine, dismissal or tracking.
            if (getMinFlingVelocity.handleMessage(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                dialog.dismissAllowingStateLoss()
            }
            // 将协程任务与点击的 View 关联
            requestDisallowInterceptTouchEvent.handleMessage(job, v)
        }
    }

    private class GoClickListener(private val dialog: UserFirstChargeDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            if (getMinFlingVelocity.handleMessage(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                // The charge dialog is shown before this dialog is dismissed, and tracking is sent
                // last.
                UserChargeDialog(dialog.onReceive(), "9").showDialog()
                dialog.dismissAllowingStateLoss()
                // The "1" tag marks the go path; TaskClickListener sends "0" for the same event
                // type.
                FirstChargeClickTrack("1", dialog.source).send()
            }
            requestDisallowInterceptTouchEvent.handleMessage(job, v)
        }
    }

    private class TaskClickListener(private val dialog: UserFirstChargeDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            if (getMinFlingVelocity.handleMessage(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                // The link comes from the url_user_task string resource and opens with the clicked
                // view's context.
                InKeWebActivity.openLink(
                        v.context, WebKitParam(GlobalContext.getString3(R.string.url_user_task), true))
                dialog.dismissAllowingStateLoss()
                FirstChargeClickTrack("0", dialog.source).send()
            }
            requestDisallowInterceptTouchEvent.handleMessage(job, v)
        }
    }

    /**
     * Transparent background, horizontally centred; asBinder and onChange both answer false.
     */
    override fun shouldUseTransparentBackground(): Boolean = true

    override fun getGravity(): Int = Gravity.CENTER_HORIZONTAL

    override fun asBinder(): Boolean = false

    override fun onChange(): Boolean = false

    /**
     * Adds nothing beyond the parent's teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
