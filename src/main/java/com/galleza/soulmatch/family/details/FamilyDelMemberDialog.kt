/*
 * Shows a fade-animated confirmation dialog for removing one member from a family group, and sends
 * the removal request when the user confirms. onContentCreated inflates the layout and passes the
 * root FrameLayout to the confirm listener, which reads the blacklist checkbox from it when the
 * request runs. Both button listeners ignore rapid repeat taps. They launch their work on the main
 * dispatcher, wrapped by createOwnerLifecycleJob with the tapped view. The dialog closes on
 * cancel, and again once the request finishes, whether it succeeded or failed.
 */
package com.galleza.soulmatch.family.details

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.ChatGroupFamilyService
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyDelMemberParam
import com.galleza.soulmatch.launchRequest
import com.galleza.soulmatch.showDelayed
import com.galleza.soulmatch.view.BottomBaseDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Confirmation dialog for removing userId from family fid. The resultCallback gets true after a
 * successful removal and false after a failed one. It may be null.
 */
class FamilyDelMemberDialog(
    activity: FragmentActivity,
    val fid: Int,
    val userId: Int,
    private val userNick: String,
    val resultCallback: ((Boolean) -> Unit)? = null,
) : BottomBaseDialog(activity) {

    fun useBottomStyle(): Boolean = false

    override fun shouldUseTransparentBackground(): Boolean = true

    override fun getGravity(): Int = 1

    /**
     * Inflates into the given parent, so all view lookups go through parent. The confirm listener
     * keeps that same parent so it can read the checkbox later, at request time.
     */
    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_delete_family_member, parent)
        // The prompt embeds userNick directly in the text shown to the user.
        parent.findViewById<TextView>(R.id.familyDeleteMemberContent).text = "确定要将${userNick}踢出群组吗？"
        parent.findViewById<TextView>(R.id.btnCancel).apply {
            enableAccessibilityClick(this)
        }.setOnClickListener(CancelClickListener())

        parent.findViewById<TextView>(R.id.btnConfirm).apply {
            enableAccessibilityClick(this)
        }.setOnClickListener(ConfirmClickListener(parent))
    }

    /**
     * Both animations are loaded from the host activity, so they need the dialog to be attached to
     * one.
     */
    override fun createEnterAnimation(): Animation {
        return AnimationUtils.loadAnimation(this.requireHostActivity(), R.anim.fragment_fade_enter)
    }

    override fun createExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(this.requireHostActivity(), R.anim.fragment_fade_exit)
    }

    /**
     * Closes the dialog without sending any request. A tap that ImageUtil.isDoubleClick flags is
     * dropped.
     */
    private inner class CancelClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }, v)
        }
    }

    private inner class ConfirmClickListener(private val layout: FrameLayout) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            // The launched job is tied to the tapped view.
            createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                // The checkbox is read when the request is built, so the blacklist flag is 1 if it
                // is checked at that moment and 0 otherwise. The success message reads the
                // checkbox again to decide whether to add the blacklist suffix. On failure, the
                // server's errorMsg is shown unless it is null or blank; in that case a fixed
                // fallback text is used. onComplete dismisses the dialog after either outcome.
                this@FamilyDelMemberDialog.launchRequest(
                    ChatGroupFamilyService::class.java,
                    request = {
                        // Kick the member out, optionally adding them to the blacklist
                        val blackFlag =
                            if (layout.findViewById<CheckBox>(R.id.cbAddToBlackList).isChecked) 1 else 0
                        applyCoverRules(
                            ApiChatGroupFamilyDelMemberParam(
                                fid,
                                userId,
                                blackFlag,
                            )
                        )
                    },
                    onSuccess = {
                        resultCallback?.invoke(true)
                        "${userNick}已被踢出群组${if (layout.findViewById<CheckBox>(R.id.cbAddToBlackList).isChecked) "并拉黑" else ""}".showDelayed()
                    },
                    onFailure = {
                        resultCallback?.invoke(false)
                        (it.errorMsg?.takeIf { it.isNotBlank() } ?: "踢出操作失败").showDelayed()
                    },
                    onComplete = {
                        dismiss()
                    }
                )
            }, v)
        }
    }

}
