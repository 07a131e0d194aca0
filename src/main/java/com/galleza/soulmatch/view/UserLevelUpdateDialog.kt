/*
 * Shows a bottom dialog that announces a change in a user's level, choosing one of two layouts
 * from the bean's tp value and filling it with the bean's level, level title, avatar and content.
 * For any other tp it dismisses itself and fills in nothing. It appears and leaves with the
 * no_anim animation, sits on a transparent background centered horizontally, and closes when the
 * user touches outside it.
 */
package com.galleza.soulmatch.view

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.R
import com.galleza.soulmatch.component.UserLevelChangeBean
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

/**
 * @description 用户等级更新弹窗
 */
class UserLevelUpdateDialog(
        activity: FragmentActivity,
        private val bean: UserLevelChangeBean
) : BottomBaseDialog(activity) {
    @SuppressLint("SetTextI18n")
    override fun onContentCreated(parent: FrameLayout) {
        // Only "user.charmchange" and "user.localtycoonchange" inflate a layout into parent; any
        // other type closes the dialog straight away.
        when (bean.tp) {
            "user.charmchange" -> View.inflate(context, R.layout.dialog_user_charm_level_update, parent)
            "user.localtycoonchange" -> View.inflate(context, R.layout.dialog_user_rich_level_update, parent)
            else -> dismiss()
        }
        // The same two types are checked again so the views are looked up only after one of the
        // layouts has actually been inflated into parent.
        if ("user.localtycoonchange" == bean.tp || "user.charmchange" == bean.tp) {

            // Level 7, for example, is shown as "Lv.7".
            parent.findViewById<TextView>(R.id.userAvatarLevel).text = "Lv.${bean.level}"
            parent.findViewById<TextView>(R.id.userAvatarLevelTitle).text = bean.levelTitle

            parent.findViewById<SafetySimpleDraweeView>(R.id.userLevelUpdateAvatar)
                    .setImageURI(bean.avatar)

            parent.findViewById<TextView>(R.id.userLevelUpdateContent).text = bean.content

            // The subtitle joins level and title with a space, so level 7 titled "Star" reads
            // "Lv.7 Star".
            parent.findViewById<TextView>(R.id.userLevelUpdateContentSub).text = "Lv.${bean.level} ${bean.levelTitle}"
        }

    }

    /**
     * Both enter and exit load R.anim.no_anim, so the dialog shows and hides with that animation
     * instead of a slide.
     */
    override fun createEnterAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun createExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun shouldUseTransparentBackground(): Boolean = true

    override fun getGravity(): Int {
        return Gravity.CENTER_HORIZONTAL
    }


    override fun isCanceledOnTouchOutside(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
