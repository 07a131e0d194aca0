/*
 * Handles a tap that starts the video date flow. After dropping repeated taps, it launches a
 * main-thread coroutine that hands four lambdas to the observer's fragment: one calls precheck,
 * one opens the settings screen, one builds an alert from the result's errorMsg, and one dismisses
 * the loading dialog.
 */
package com.galleza.soulmatch

import android.view.Gravity
import android.view.View
import com.galleza.common.ui.dialog.IkAlertDialog
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.galleza.soulmatch.link.VideoDateSettingActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoDateLaunchClickListener(private val disconnected: DateUtilFragment.UserInfoObserver) : View.OnClickListener {

    override fun onClick(view: View) {
        // Returns before anything is launched when ImageUtil.isDoubleClick flags this view.
        if (ImageUtil.isDoubleClick(view)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            // A view without a context makes the coroutine finish without doing anything.
            view.context?.let { context ->
                val dialog = LoadingDialog.Builder(context).build()
                disconnected.fragment.launchRequestForFragment(
                    VideoAppointmentApi::class.java,
                    { precheck() },
                    {
                        VideoDateSettingActivity.Starter().start(context)
                    },
                    { result ->
                        IkAlertDialog.Builder(context)
                            .setMessage(result.errorMsg ?: "", Gravity.CENTER_HORIZONTAL)
                            .setNegativeButton("知道了", DismissListener2.DISMISS_LISTENER)
                            .create()
                    },
                    {
                        DialogHelper.dismiss(dialog)
                    }
                )
            }
        }
        job.createOwnerLifecycleJob(view)
    }
}
