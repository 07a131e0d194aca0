/*
 * Turns an error code and message into a reaction: code 101002 opens the video date settings
 * screen, and any other code builds a centred alert showing the message.
 */
package com.galleza.soulmatch

import android.view.Gravity
import android.view.View
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.link.VideoDateSettingActivity

/**
 * Implementing the function type lets an instance be passed directly as an (Int, String) -> Unit
 * callback.
 */
class VideoDateErrorHandler(private val view: View) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        when (code) {
            101002 -> {
                view.context.let {
                    VideoDateSettingActivity.Starter().start(it)
                }
            }
            else -> {
                IkAlertDialog.Builder(view.context)
                    .setMessage(msg, Gravity.CENTER_HORIZONTAL)
                    .setNegativeButton("知道了", DismissListener5.DISMISS_LISTENER)
                    .create()
            }
        }
    }
}
