/*
 * A centered dialog with a transparent background and no enter or exit animation that shows
 * another user's avatar, nickname and age and offers two buttons. onContentCreated inflates the
 * layout, observes UserRepository for otherUid with the dialog as owner and requests a refresh, so
 * the profile fields fill in whenever data arrives. Each button reports a choice code to
 * choiceCallback and then dismisses the dialog. Touching outside does not cancel it.
 */
package com.galleza.soulmatch.link.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPx
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.removeSpecialChars
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.setImage
import com.galleza.soulmatch.view.BottomBaseDialog
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LinkMatchTipsForMale(act: FragmentActivity, private val otherUid: Int, private val choiceCallback: (type: Int) -> Unit)
    : BottomBaseDialog(act) {

    /**
     * These views are looked up from parent on first use. applyEntity is their only reader, and it
     * runs from the observer registered after the layout is inflated.
     */
    private val avatar by lazy { parent.findViewById<SafetySimpleDraweeView>(R.id.ivAvatar) }

    private val nickView by lazy { parent.findViewById<TextView>(R.id.nick) }

    private val ageView by lazy { parent.findViewById<TextView>(R.id.age) }

    override fun onContentCreated(parent: FrameLayout) {

        View.inflate(parent.context, R.layout.dialog_link_match_tips_for_male, parent)

        // 监听对方用户资料
        UserRepository.getInstance(otherUid).run {
            // A null wrapper is ignored; otherwise the fields are filled from its user.
            observeUserModel(this@LinkMatchTipsForMale) { wrapper ->
                wrapper?.run { applyEntity(user) }
            }
            // Asks for fresh data once the observer is already in place to receive it.
            refresh()
        }

        // 重试
        parent.findViewById<View>(R.id.restart).apply {
            enableAccessibilityClick(this)
            setOnClickListener {
                // Returns early when ImageUtil.isDoubleClick reports true, so a rapid repeat tap
                // does not fire the callback again.
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                // The callback gets 1 here and 2 for the chat button. It runs on the main
                // dispatcher before dismiss, in a job that createOwnerLifecycleJob ties to the
                // clicked view.
                GlobalScope.launch(Dispatchers.Main) {
                    choiceCallback(1)
                    dismiss()
                }.createOwnerLifecycleJob(it)
            }
        }

        // 去聊天
        parent.findViewById<View>(R.id.tochat).apply {
            enableAccessibilityClick(this)
            setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    choiceCallback(2)
                    dismiss()
                }.createOwnerLifecycleJob(it)
            }
        }

    }

    @SuppressLint("SetTextI18n")
    private fun applyEntity(entity: UserModelEntity) {
        // A profile update that arrives after the dialog is detached or has no view is dropped.
        if (!isDetached) view?.run {
            avatar.setImage(entity.portrait, entity.gender, true)
            // The white 2dp border is applied only when the hierarchy has rounding params;
            // otherwise it is skipped.
            avatar.hierarchy.roundingParams?.apply {
                setBorderColor(Color.WHITE)
                setBorderWidth(2f.dpToPx().toFloat())
            }
            nickView.text = entity.nick.removeSpecialChars()
            // Shows the age number followed by the 岁 suffix.
            ageView.text = "${entity.age}岁"
        }
    }

    fun shouldDismissOnTouchOutside() = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            // Uses false from shouldDismissOnTouchOutside, so a tap outside the dialog leaves it
            // open.
            setCanceledOnTouchOutside(shouldDismissOnTouchOutside())
        }

    override fun shouldUseTransparentBackground() = true

    /**
     * Enter and exit both load no_anim, so the dialog appears and disappears without a visible
     * transition.
     */
    override fun createEnterAnimation(): Animation = AnimationUtils.loadAnimation(context, R.anim.no_anim)

    override fun createExitAnimation(): Animation = AnimationUtils.loadAnimation(context, R.anim.no_anim)

    override fun getGravity() = Gravity.CENTER

    fun shouldInterceptBackKey() = false

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
