/*
 * Builds a sign-in dialog that shows up to seven daily reward slots from an
 * ApiCommonSignStatusBean and lets the user claim today's reward. onContentCreated inflates the
 * layout, wires the close and confirm buttons, then calls updateDayViews, which wraps each day
 * view in a SignInDayItem and stores it in dayItems. A successful confirm request updates the
 * count text in place and calls markTodaySigned on the item at index data.count. One second later
 * it clicks the close button, so closing always goes through CloseClickListener. The confirm path
 * reads dayItems, so updateDayViews must have filled it first.
 */
package com.galleza.soulmatch

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.http.ApiCommonSignStatusBean
import com.galleza.soulmatch.http.SignStatus
import com.galleza.soulmatch.view.BottomBaseDialog
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 签到弹框
 */
class SignInDialog @JvmOverloads constructor(activity: FragmentActivity, private val data: ApiCommonSignStatusBean, private val closeCallback: (() -> Unit)? = null) : BottomBaseDialog(activity) {

    /**
     * Lazy because the day views exist only after onContentCreated inflates the layout. The list
     * order maps index 0..6 to days 1..7.
     */
    private val dayViews = lazy {
        listOf(
            this.parent.findViewById<View>(R.id.signInDay1),
            this.parent.findViewById<View>(R.id.signInDay2),
            this.parent.findViewById<View>(R.id.signInDay3),
            this.parent.findViewById<View>(R.id.signInDay4),
            this.parent.findViewById<View>(R.id.signInDay5),
            this.parent.findViewById<View>(R.id.signInDay6),
            this.parent.findViewById<View>(R.id.signInDay7),
        )
    }

    private val dayList
        get() = dayViews.value

    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_sign_in, parent)

        parent.findViewById<ImageView>(R.id.close)!!.apply {
            enableAccessibilityClick()
            setOnClickListener(CloseClickListener(this@SignInDialog))
        }

        parent.findViewById<TextView>(R.id.signInConfirm)!!.apply {
            enableAccessibilityClick()
            setOnClickListener(ConfirmClickListener(this@SignInDialog, parent))
        }

        updateDayViews()
    }

    @SuppressLint("SetTextI18n")
    private fun updateDayViews() {
        // data.count is the number of days already signed, which also serves as the zero-based
        // index of the next day to claim.
        val status = data.count
        val todaySign = data.todaySign()

        // 已累计签到 x 天
        this.parent.findViewById<TextView>(R.id.signInText)!!.apply {
            text = SpannableStringBuilder().append("已累计签到 ").append(
                status.toString(), ForegroundColorSpan(Color.parseColor("#DB8CFD")), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            ).append(" 天")
        }

        // Setting entries past the seventh are skipped, so the layout never needs more than seven
        // slots. Example: with count 3 and today already signed, indices 0 to 2 read as claimed
        // and index 2 gets the today-signed look. With count 3 and today unsigned, index 3 is
        // highlighted instead.
        signData@ data.setting.forEachIndexed { index, signStatus ->
            if (index > dayList.size - 1) {
                return@forEachIndexed
            }

            val dayView = dayList[index]
            // A day counts as signed when its index is below the count, so with count 3 only
            // indices 0, 1 and 2 show as claimed.
            val signInDayItem = SignInDayItem(dayView, signStatus, index < status)
            if (todaySign && index == status - 1) {
                // 今日已经签到
                signInDayItem.markTodaySigned()
            } else {
                // 今日未签到时高亮当天
                signInDayItem.setHighlighted(!todaySign && index == status)
            }

            // Day labels are one-based, so index 0 is shown as day 1.
            signInDayItem.setDayNumber(index + 1)
            // Items are appended in setting order, so dayItems indices match day indices for later
            // lookup by count.
            dayItems.add(signInDayItem)
        }

        // The confirm button is disabled once today is already signed, which blocks a second claim
        // from this dialog.
        this.parent.findViewById<TextView>(R.id.signInConfirm)!!.apply {
            isEnabled = !data.todaySign()
        }
    }

    @SuppressLint("SetTextI18n")
    class SignInDayItem(private val dayView: View, private val status: SignStatus, private val signed: Boolean) {
        init {
            dayView.findViewById<SafetySimpleDraweeView>(R.id.signInDayImage)!!.apply {
                setImageURI(status.img)
            }

            dayView.findViewById<TextView>(R.id.signInContent)!!.apply {
                // Claimed days show only the claimed label in accent colour. Unclaimed days show
                // the title followed by a coloured "+ count".
                text = if (signed) {
                    SpannableStringBuilder().append("已领取", ForegroundColorSpan(Color.parseColor("#DB8CFD")), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    SpannableStringBuilder(status.title).append(" + " + status.count, ForegroundColorSpan(Color.parseColor("#DB8CFD")), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

        /**
         * Replaces the day's background and label colour and rewrites the reward text in white. It
         * also starts an endless rotation behind the day and two star fades on their own repeating
         * cycles.
         */
        fun markTodaySigned() {
            dayView.setBackgroundResource(R.mipmap.icon_sign_in_today_has_sign_bg)
            dayView.findViewById<TextView>(R.id.signInDayText)!!.setBackgroundColor(Color.parseColor("#FCCB24"))
            dayView.findViewById<TextView>(R.id.signInContent)!!.apply {
                text = SpannableStringBuilder().append(status.title + " + " + status.count, ForegroundColorSpan(Color.parseColor("#FFFFFF")), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            dayView.findViewById<ImageView>(R.id.signInDayRotateImage)!!.apply {
                visibility = View.VISIBLE
                val rotate = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                rotate.interpolator = LinearInterpolator()
                rotate.duration = 1500L
                rotate.repeatCount = Animation.INFINITE //设置重复次数
                startAnimation(rotate)
            }


            dayView.findViewById<ImageView>(R.id.signInStar1)!!.apply {
                visibility = View.VISIBLE
                // Each star fades 0 to 1 to 0 and repeats forever. The different delays and
                // durations (250 ms and 2250 ms against 750 ms and 1500 ms) keep the two stars out
                // of step.
                val alpha = ObjectAnimator.ofFloat(dayView.findViewById<View>(R.id.signInStar1), "alpha", 0.0f, 1.0f, 0.0f).also {
                    it.startDelay = 250L
                    it.interpolator = LinearInterpolator()
                    it.duration = 2250L
                    it.repeatCount = ValueAnimator.INFINITE
                }
                alpha.start()
            }

            dayView.findViewById<ImageView>(R.id.signInStar2)!!.apply {
                visibility = View.VISIBLE
                val alpha = ObjectAnimator.ofFloat(dayView.findViewById<View>(R.id.signInStar2), "alpha", 0.0f, 1.0f, 0.0f).also {
                    it.startDelay = 750L
                    it.interpolator = LinearInterpolator()
                    it.duration = 1500L
                    it.repeatCount = ValueAnimator.INFINITE
                }
                alpha.start()
            }
        }

        /**
         * An unhighlighted day falls back to the plain background, so this call also resets any
         * earlier highlight.
         */
        fun setHighlighted(highlighted: Boolean) {
            dayView.setBackgroundResource(if (highlighted) {
                R.mipmap.icon_sign_in_today_has_not_sign_bg
            } else {
                R.mipmap.icon_sign_in_bg
            })
        }

        fun setDayNumber(number: Int) {
            dayView.findViewById<TextView>(R.id.signInDayText)!!.apply {
                text = number.toString()
                // The label colour depends only on the signed flag, so a today-signed day (always
                // below count) keeps the same colour that markTodaySigned set.
                setBackgroundColor(Color.parseColor(if (signed) {
                    "#FCCB24"
                } else {
                    "#DB8CFD"
                }))
            }
        }
    }

    /**
     * Filled only by updateDayViews. ConfirmClickListener indexes into it with data.count after a
     * successful request.
     */
    private val dayItems = arrayListOf<SignInDayItem>()

    class CloseClickListener(private val dialog: SignInDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            // Repeated taps are ignored, so the close callback and dismiss run once per accepted
            // click.
            if (ImageUtil.isDoubleClick(v)) {
                return
            }

            GlobalScope.launch(Dispatchers.Main) {
                // The close callback runs before dismiss, so callers observe the close while the
                // dialog still exists.
                dialog.closeCallback?.invoke()
                dialog.dismiss()
            }.createOwnerLifecycleJob(v)
        }
    }

    class ConfirmClickListener(private val dialog: SignInDialog, private val layout: FrameLayout) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }

            GlobalScope.launch(Dispatchers.Main) {
                dialog.launchRequestForFragment(SignApi::class.java, { getSign() }, onSuccess = {
                    if (!dialog.requireHostActivity().isFinishing && !dialog.requireHostActivity().isDestroyed && dialog.view != null) {
                        ToastHelper.showDelayed("签到成功")
                        layout.findViewById<TextView>(R.id.signInConfirm)?.apply {
                            isEnabled = false
                        }
                        layout.findViewById<TextView>(R.id.signInText)?.apply {
                            // data is not updated after signing, so one is added locally: a count
                            // of 3 is shown as 4.
                            text = SpannableStringBuilder().append("已累计签到 ").append((dialog.data.count + 1).toString(), ForegroundColorSpan(Color.parseColor("#DB8CFD")), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE).append(" 天")
                        }
                        // Indices below count are already claimed, so index count is the day just
                        // signed. With count 3 this is the fourth item.
                        dialog.dayItems[dialog.data.count].markTodaySigned()
                        // Clicking close after one second reuses CloseClickListener, so
                        // closeCallback runs before dismissal here too.
                        layout.postDelayed({layout.findViewById<ImageView>(R.id.close).performClick()}, 1000L)
                    }
                    SignInManager.markSignedToday()
                }, onFailure = SignFailedCallback)
            }.createOwnerLifecycleJob(v)
        }
    }

    /**
     * Uses a transparent background and no-op enter and exit animations. The dialog is centred
     * horizontally and is not cancelled by touches outside it.
     */
    override fun shouldUseTransparentBackground(): Boolean = true

    override fun createEnterAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun createExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun getGravity(): Int = Gravity.CENTER_HORIZONTAL

    fun enableDragDismiss() = false

    override fun isCanceledOnTouchOutside() = false
}
