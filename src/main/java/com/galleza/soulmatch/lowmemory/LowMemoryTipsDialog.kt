/*
 * Shows a bottom dialog warning of low memory, with a title and an exit button whose texts both
 * have the app name formatted in. The exit button's listener gets this dialog so it can dismiss it
 * before ending the process, and the overrides turn off outside-touch cancelling and dismissal.
 */
package com.galleza.soulmatch.lowmemory

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.DialogCallback
import com.galleza.soulmatch.R
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.view.BottomBaseDialog

class LowMemoryTipsDialog(activity: FragmentActivity, o: DialogCallback?) : BottomBaseDialog(activity, o) {
    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(context, R.layout.low_memory_tips_dialog_layout, parent)
        // If context is null, the app name falls back to a fixed literal; if resources are null,
        // title and button text become null instead.
        val appName = context?.resources?.getString(R.string.app_name) ?: "\u82b1\u76fc"
        parent.findViewById<AppCompatTextView>(R.id.title).text = context?.resources?.getString(R.string.low_memory_tips_title)?.let {
            String.format(it, appName)
        }
        parent.findViewById<AppCompatTextView>(R.id.exit_app).apply {
            enableAccessibilityClick(this)
            setOnClickListener(ExitClickListener(this@LowMemoryTipsDialog))
        }.text = context?.resources?.getString(R.string.low_memory_tips_close)?.let {
            String.format(it, appName)
        }
    }

    /**
     * Enter and exit both load R.anim.no_anim.
     */
    override fun createEnterAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun createExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun getGravity(): Int = 1

    override fun isCanceledOnTouchOutside(): Boolean = false

    override fun isDismissable(): Boolean = false
}
