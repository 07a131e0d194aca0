/*
 * Shows a centered bottom dialog with a tip and three buttons: close, paid charge, and a free task
 * link. Each button handler drops clicks that ImageUtil.isDoubleClick flags, then launches a
 * main-thread coroutine that is passed to createOwnerLifecycleJob with the clicked view. Every
 * handler ends by calling dismiss(), whether or not its other work ran. The dialog uses a
 * transparent background, the no_anim resource for both animations, and reports itself as not
 * dismissable.
 */
package com.galleza.soulmatch.view

import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.user.charge.UserChargeDialog
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MessageChargeDialog(activity: FragmentActivity, private val tips: String) :
    BottomBaseDialog(activity) {

    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_message_charge, parent)
        // A blank or whitespace-only tip leaves whatever text the layout gives tvTip.
        if (tips.isNotBlank()) {
            parent.findViewById<TextView>(R.id.tvTip).text = tips
        }
        parent.findViewById<ImageView>(R.id.close).apply {
            enableAccessibilityClick()
            setOnClickListener {
                // Clicks for which isDoubleClick returns true are dropped before any work is
                // launched.
                if (ImageUtil.isDoubleClick(it))
                    return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    dismiss()
                }.createOwnerLifecycleJob(it)
            }
        }
        parent.findViewById<TextView>(R.id.chargeMoney).apply {
            enableAccessibilityClick()
            setOnClickListener {
                if (ImageUtil.isDoubleClick(it))
                    return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    // The charge dialog is attached to the host activity, so it is shown only
                    // while that activity is neither finishing nor destroyed; otherwise the case
                    // is only logged.
                    if (!requireHostActivity().isFinishing && !requireHostActivity().isDestroyed) {
                        UserChargeDialog(requireHostActivity(), "9").show()
                    } else {
                        AppLog.debug("MessageChargeDialog context error")
                    }
                    // Runs after the charge dialog is shown or skipped, so this dialog closes in
                    // both branches.
                    dismiss()
                }.createOwnerLifecycleJob(it)
            }
        }
        parent.findViewById<TextView>(R.id.chargeFree).apply {
            enableAccessibilityClick()
            setOnClickListener { it ->
                if (ImageUtil.isDoubleClick(it))
                    return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    // The link comes from the url_user_task string resource and opens in a web
                    // activity started from the clicked view's context.
                    InKeWebActivity.openLink(
                        it.context,
                        WebKitParam(GlobalContext.getString3(R.string.url_user_task), true)
                    )
                    dismiss()
                }.createOwnerLifecycleJob(it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getGravity(): Int = Gravity.CENTER_HORIZONTAL

    /**
     * Enter and exit both load the same no_anim resource.
     */
    override fun createEnterAnimation(): Animation =
        AnimationUtils.loadAnimation(context, R.anim.no_anim)

    override fun createExitAnimation(): Animation =
        AnimationUtils.loadAnimation(context, R.anim.no_anim)

    override fun shouldUseTransparentBackground(): Boolean {
        return true
    }

    /**
     * Returns false to the base dialog; each of the three button handlers calls dismiss() itself.
     */
    override fun isDismissable(): Boolean {
        return false
    }
}
