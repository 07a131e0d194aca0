/*
 * Shows the current user selection in a header row: a tap area that forwards to clickAction, a
 * hint when nobody is selected, a nickname for one user, and otherwise an overlapping row of round
 * avatars. setSelectedUsers and showSingleUser replace the contents of selectUsers and toggle the
 * hint and name views. refreshAvatars then rebuilds the avatar container from that list, so the
 * list must be updated before refreshAvatars runs.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.setPadding
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.enableAccessibilityClick
import androidx.core.content.ContextCompat
import com.galleza.soulmatch.setImage
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GiftWallTopView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_gift_wall_top, this)
        findViewById<LinearLayout>(R.id.selectContentLayout).apply {
            enableAccessibilityClick()
            setOnClickListener(ContentClickListener())
        }
    }

    /**
     * Taps that ImageUtil.isDoubleClick reports are dropped. Other taps run clickAction on the
     * main thread in a coroutine whose job createOwnerLifecycleJob links to the tapped view.
     */
    inner class ContentClickListener : OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) return
            GlobalScope.launch(Dispatchers.Main) {
                clickAction?.invoke()
            }.createOwnerLifecycleJob(view)
        }
    }

    var clickAction: (() -> Unit)? = null

    /**
     * The list is public and mutable, but only this view's own methods keep the hint, the name and
     * the avatars in step with it. Assigning or editing it directly redraws nothing.
     */
    var selectUsers: MutableList<UserModel> = ArrayList()

    /**
     * The list is cleared before the add, so it always ends with exactly this one user.
     * setSelectedUsers reaches this method with the one-element copy it has just installed.
     */
    fun showSingleUser(user: UserModel) {
        selectUsers.clear()
        selectUsers.add(user)
        findViewById<TextView>(R.id.giftWallSelectTips).visibility = View.GONE
        findViewById<TextView>(R.id.tvOneUserName).apply {
            visibility = View.VISIBLE
            text = user.nick
        }
        refreshAvatars()
    }

    /**
     * The input is copied, so later changes to the caller's list do not alter selectUsers. An
     * empty list shows the hint and removes the avatars. One user shows the nickname through
     * showSingleUser. Two or more users hide both texts and draw avatars only.
     */
    fun setSelectedUsers(users: List<UserModel>) {
        val copy = users.toMutableList()
        selectUsers.clear()
        selectUsers = copy
        when {
            copy.isEmpty() -> {
                findViewById<FrameLayout>(R.id.avatarContainer).removeAllViews()
                findViewById<TextView>(R.id.giftWallSelectTips).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvOneUserName).visibility = View.GONE
            }
            copy.size == 1 -> showSingleUser(copy[0])
            else -> {
                findViewById<TextView>(R.id.giftWallSelectTips).visibility = View.GONE
                findViewById<TextView>(R.id.tvOneUserName).visibility = View.GONE
                refreshAvatars()
            }
        }
    }

    /**
     * Avatars are 29 dp wide and placed every 24 dp, so neighbours overlap by 5 dp and later
     * children draw over earlier ones. Up to 11 users fit in one row, the last at 240 dp.
     */
    private fun refreshAvatars() {
        findViewById<FrameLayout>(R.id.avatarContainer).removeAllViews()
        selectUsers.forEachIndexed { index, userModel ->
            // With many selected users, the ninth slot gets an ellipsis and the total count ends the row
            val needShowTips = index == 8 && selectUsers.size > 11
            if (needShowTips) {
                TextView(context).apply {
                    setTextColor(ContextCompat.getColor(context, R.color.soul_match_main))
                    textSize = 12F
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ).apply {
                        text = "..."
                        marginStart = 200.dpToPxInt()
                        topMargin = 4.dpToPxInt()
                    }
                }.let {
                    findViewById<FrameLayout>(R.id.avatarContainer).addView(it)
                }
            }

            SafetySimpleDraweeView(context).apply {
                setBackgroundResource(R.drawable.shape_white_circle)
                setPadding(2.dpToPxInt())
                layoutParams = FrameLayout.LayoutParams(29.dpToPxInt(), 29.dpToPxInt()).apply {
                    marginStart = (if (needShowTips) {
                        index + 1
                    } else {
                        index
                    }) * 24.dpToPxInt()
                }
            }.let {
                findViewById<FrameLayout>(R.id.avatarContainer).addView(it)
                it.setImage(userModel.portrait, userModel.gender, true)
            }
            if (needShowTips) {
                TextView(context).apply {
                    setTextColor(ContextCompat.getColor(context, R.color.soul_match_main))
                    textSize = 12F
                    gravity = Gravity.CENTER
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ).apply {
                        text = context.getString(R.string.total_select_num, selectUsers.size)
                        marginStart = 249.dpToPxInt()
                    }
                }.let {
                    findViewById<FrameLayout>(R.id.avatarContainer).addView(it)
                }

                return
            }
        }
    }

}
