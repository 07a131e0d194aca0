/*
 * Shows a bottom dialog where the user enters a total gold amount, a package count and an optional
 * greeting, then sends a red package for liveId through ChatGroupRedPackService. onContentCreated
 * inflates the layout, wires every view in animateEnter and then fetches the server limits, which
 * replace the defaults when they arrive. Each edit to the gold or count field runs validateInput,
 * which recolours fields, fades a tip in via showTip or out via animateExit, and enables the send
 * button only when both fields parse and pass every limit. showTip and animateExit share the three
 * tip flags to avoid restarting fades. Sending re-reads the fields, posts them, and on a returned
 * message hands it to createSuccessCallback and dismisses.
 */
package com.galleza.soulmatch.family.red_package

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentActivity

import androidx.lifecycle.Observer
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.ChatGroupRedPackService
import com.galleza.soulmatch.DisplayUtil
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.bean.GroupChatContent
import com.galleza.soulmatch.bean.GroupChatRedPackContent
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.family.http.RedPackageSendParam
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.hideSoftInput
import com.galleza.soulmatch.launchRequestForFragment
import com.galleza.soulmatch.observeUserOnce
import com.galleza.soulmatch.ScreenWindowUtils
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.showDelayed
import com.galleza.soulmatch.view.BottomBaseDialog
import com.galleza.soulmatch.view.MessageChargeDialog
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * liveId keys both the limit fetch and the send request, name is shown bold in the title, and
 * createSuccessCallback receives the GroupChatBean from a successful send.
 */
class RedPackageCreateDialog(
    fragmentActivity: FragmentActivity,
    private val liveId: Int,
    private val name: String,
    private val createSuccessCallback: (GroupChatBean) -> Unit
) : BottomBaseDialog(fragmentActivity) {

    /**
     * tipVisible means the tip is meant to be shown, tipAnimating that its fade-in is running, and
     * tipHidden that its fade-out is running; showTip starts a fade-in only when the first two are
     * false, animateExit a fade-out only when the first is true and the third false.
     */
    private var tipVisible = false
    private var tipAnimating = false
    private var tipHidden = false

    // 默认值，获取到后台红包配置后会被覆盖
    private var maxGolds = 500
    /**
     * Together with leastSingleGolds and maxSingleGolds this bounds input: count at most maxNum,
     * and total gold between count times leastSingleGolds and count times maxSingleGolds.
     */
    private var maxNum = 100
    private var leastSingleGolds = 1
    private var maxSingleGolds = 200

    /**
     * The guideline is pushed down by the status bar height so the title row clears it; listeners
     * are wired before the request starts, so input typed before the limits arrive is checked
     * against the defaults.
     */
    override fun onContentCreated(parent: FrameLayout) {
        val rootView =
            View.inflate(context, R.layout.dialog_red_package_create, parent) as FrameLayout
        val guideline = rootView.findViewById<Guideline>(R.id.titleGuideline)
        guideline.setGuidelineBegin(ScreenWindowUtils.getStatusBarHeight(context))

        animateEnter()

        launchRequestForFragment(
            ChatGroupRedPackService::class.java,
            {
                fetchRedPackConfig(liveId)
            },
            onSuccess = {
                it.getData()?.let {
                    maxGolds = it.maxGolds
                    maxNum = it.maxNum
                    leastSingleGolds = it.leastSingleGolds
                    maxSingleGolds = it.maxSingleGolds
                }
            },
            onFailure = { AppLog.error("get send redPackage config fail".formatLogMessage()) },
            onError = { AppLog.error("get send redPackage config fail".formatLogMessage()) }
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun animateEnter() {
        val rootView = parent
        rootView.findViewById<ImageView>(R.id.back).apply {
            enableAccessibilityClick()
            setOnClickListener {
                // Repeated taps reported by isDoubleClick are dropped so dismiss is not queued
                // twice.
                if (ImageUtil.isDoubleClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    dismissIfCancelable()
                }.createOwnerLifecycleJob(it)
            }
        }
        // Returning false leaves the event unconsumed, so the ScrollView still scrolls while the
        // keyboard is being hidden.
        rootView.findViewById<ScrollView>(R.id.redPackageCreateScrollView)
            .setOnTouchListener { _, event ->
                // 按下或滑动时收起键盘
                if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                    hideSoftInput(
                        requireContext(),
                        listOf(
                            rootView.findViewById<AppCompatEditText>(R.id.redPackageCreateContent),
                            rootView.findViewById<AppCompatEditText>(R.id.redPackageCreateGoldNum),
                            rootView.findViewById<AppCompatEditText>(R.id.redPackageCreateNumNum)
                        )
                    )
                }
                return@setOnTouchListener false
            }

        // The avatar is set once from the current user's portrait; a null wrapper leaves the
        // placeholder.
        UserRepository.getInstance().observeUserOnce(this, Observer<UserModelWrapper?> {
            it?.let { userModelWrapper ->
                userModelWrapper.user.let { user ->
                    rootView.findViewById<SafetySimpleDraweeView>(R.id.redPackageCreateAvatar)
                        .setImageURI(user.portrait)
                }
            }
        })
        val nameStr = name
        // SPAN_EXCLUSIVE_EXCLUSIVE limits the bold span to the name itself, so the closing bracket
        // appended after it stays regular.
        val tip = SpannableStringBuilder().apply {
            append("发给「")
            append(
                nameStr,
                StyleSpan(Typeface.BOLD),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            append("」")
        }
        rootView.findViewById<TextView>(R.id.redPackageCreateSendTitle).text = tip
        rootView.findViewById<AppCompatEditText>(R.id.redPackageCreateGoldNum).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Fake bold is turned on only for non-blank text so the hint keeps its normal
                // weight.
                override fun afterTextChanged(s: Editable) {
                    rootView.findViewById<AppCompatEditText>(R.id.redPackageCreateGoldNum).paint.isFakeBoldText = !s.isBlank()
                    validateInput(false)
                    // The total label shows the parsed value or 0: an empty field gives "0",
                    // "0050" gives "50", and a number beyond Int range also gives "0" because
                    // toInt throws.
                    rootView.findViewById<TextView>(R.id.redPackageCreateTotalGold).text =
                        let {
                            var numberFormatInt = 0
                            try {
                                numberFormatInt = s.toString().toInt()
                            } catch (e: NumberFormatException) {

                            }
                            numberFormatInt.toString()
                        }
                }

            }
        )
        rootView.findViewById<AppCompatEditText>(R.id.redPackageCreateNumNum).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                    validateInput(true)
                    rootView.findViewById<AppCompatEditText>(R.id.redPackageCreateNumNum).paint.isFakeBoldText = !s.isBlank()
                }

            }
        )
        rootView.findViewById<AppCompatEditText>(R.id.redPackageCreateContent).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Caps the greeting at 16 UTF-16 chars; pasting 20 chars deletes chars 16 to 19
                // and shows a toast.
                override fun afterTextChanged(s: Editable) {
                    val len = s.length
                    if (len > 16) {
                        // The watcher is detached around the delete because s.delete fires
                        // afterTextChanged again; without this the listener would re-enter itself
                        // during its own edit.
                        rootView.findViewById<AppCompatEditText>(R.id.redPackageCreateContent).removeTextChangedListener(this)
                        "最多输入16个字符".showDelayed()
                        s.delete(16, len)
                        rootView.findViewById<AppCompatEditText>(R.id.redPackageCreateContent)
                            .addTextChangedListener(this)
                    }
                }

            }
        )
        rootView.findViewById<TextView>(R.id.redPackageCreateSend).apply {
            enableAccessibilityClick()
            setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) {
                    return@setOnClickListener
                }
                // send only starts the request; the result arrives in its callbacks.
                GlobalScope.launch(Dispatchers.Main) {
                    send()
                }.createOwnerLifecycleJob(it)
            }
        }
        // The spacer fills what is left below a 575dp layout plus the status bar, but never less
        // than 15dp. For example, a 2400px screen at density 3 with a 75px status bar gives 2400 −
        // 1725 − 75 = 600px, while a short screen goes negative and falls back to 45px.
        rootView.findViewById<Space>(R.id.redPackageBottomTipSpace).let { space ->
            space.layoutParams.height =
                Math.max(
                    DisplayUtil.getScreenHeight(space.context) - dpToPxInt(575) - ScreenWindowUtils.getStatusBarHeight(
                        space.context
                    ), dpToPxInt(15)
                )
        }
        rootView.findViewById<AppCompatEditText>(R.id.redPackageCreateGoldNum).requestFocus()
    }

    /**
     * Empty or unparseable fields count as -1. That includes numbers too large for Int, because
     * toInt throws. Since -1 is never above a limit, an empty field only has its colour reset. The
     * per-package checks run only when both fields parse. With leastSingleGolds 1, maxSingleGolds
     * 200 and 3 packages, the total must be 3 to 600, and maxGolds 500 then caps it at 500. The
     * count limit is checked on every call, whichever field's watcher makes it.
     */
    private fun validateInput(verifyOnlyWhenRedPackNumValid: Boolean) {
        val rootView = parent
        val goldNumEdit = rootView.findViewById<AppCompatEditText>(R.id.redPackageCreateGoldNum)
        val goldUnit = rootView.findViewById<TextView>(R.id.redPackageCreateGoldUnit)
        val goldNumUnit = rootView.findViewById<TextView>(R.id.redPackageCreateNumUnit)

        val redPackNumEdit = rootView.findViewById<AppCompatEditText>(R.id.redPackageCreateNumNum)
        var totalGold = -1
        try {
            totalGold = goldNumEdit.text.toString().toInt()
        } catch (e: NumberFormatException) {
        }
        var totalNumber = -1
        try {
            totalNumber = redPackNumEdit.text.toString().toInt()
        } catch (e: NumberFormatException) {
        }
        // Colours are reset before any check, so a field brought back within its limit loses its
        // red even if another error is reported below.
        if (totalNumber <= maxNum) {
            resetTextColors(redPackNumEdit, goldNumUnit)
        }
        if (totalGold <= maxGolds) {
            resetTextColors(goldNumEdit, goldUnit)
        }

        if (verifyOnlyWhenRedPackNumValid || totalNumber > maxNum) {
            if (totalNumber > maxNum) {
                val tips = GlobalContext.getString2(R.string.family_red_package_tips_num, maxNum)
                showTip(tips)
                highlightErrors(redPackNumEdit, goldNumUnit)
                return
            }
        }
        if (totalGold > maxGolds) {
            val tips = GlobalContext.getString2(R.string.family_red_package_tips_total, maxGolds)
            showTip(tips)
            highlightErrors(goldNumEdit, goldUnit)
            return
        }
        // The count check above has already returned for counts over maxNum, so the products here
        // are at most maxNum times maxSingleGolds. For example, 2 gold over 3 packages with
        // leastSingleGolds 1 fails 2 < 3 and marks all four views red.
        if (totalGold != -1 && totalNumber != -1) {
            if (totalGold < totalNumber * leastSingleGolds) {
                val tips = GlobalContext.getString2(R.string.family_red_package_tips_single_less, leastSingleGolds)
                showTip(tips)
                highlightErrors(goldNumEdit, goldUnit, goldNumUnit, redPackNumEdit)
                return
            }
            if (totalGold > totalNumber * maxSingleGolds) {
                val tips = GlobalContext.getString2(R.string.family_red_package_tips_single_most, maxSingleGolds)
                showTip(tips)
                highlightErrors(goldNumEdit, goldUnit, goldNumUnit, redPackNumEdit)
                return
            }
        }
        // 成功就隐藏掉
        animateExit()
        // An empty field passes every check above but still leaves send disabled here; only both
        // fields parsed and within limits enable it.
        val result =
            totalGold != -1 && totalNumber != -1
        val record = rootView.findViewById<TextView>(R.id.redPackageCreateSend)
        record.isEnabled = result
    }

    /**
     * Every error path goes through here, so any reported error also disables the send button.
     */
    private fun highlightErrors(vararg views: TextView) {
        for (v in views) {
            v.setTextColor(Color.parseColor("#EE5345"))
        }
        requireView().findViewById<TextView>(R.id.redPackageCreateSend).isEnabled = false
    }

    /**
     * Restores the normal text colour from resources.
     */
    private fun resetTextColors(vararg views: TextView) {
        for (v in views) {
            v.setTextColor(GlobalContext.getResources2()
                .getColor(R.color.soul_match_fort_color_333))
        }
    }

    /**
     * The text is replaced on every call, so a new error swaps the message in place without
     * replaying the fade.
     */
    private fun showTip(message: String) {
        val tipView = parent.findViewById<TextView>(R.id.redPackageCreateTip)
        tipView.text = message
        if (!tipVisible && !tipAnimating) {
            tipVisible = true
            tipAnimating = true
            tipHidden = false
            tipView.visibility = View.VISIBLE
            // 渐显
            val alphaAnimation = AlphaAnimation(0f, 1f)
            alphaAnimation.duration = 300L
            alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                // Clearing this lets animateExit's flags alone decide the next fade.
                override fun onAnimationEnd(animation: Animation?) {
                    tipAnimating = false
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
            tipView.startAnimation(alphaAnimation)
        }
    }

    /**
     * Runs only after validation passes; a tip that was never shown or is already fading out is
     * left alone.
     */
    private fun animateExit() {
        val tipView = parent.findViewById<TextView>(R.id.redPackageCreateTip)
        if (tipVisible && !tipHidden) {
            tipVisible = false
            tipHidden = true
            // Clearing tipAnimating here lets a showTip right after the fade-out starts a new
            // fade-in at once.
            tipAnimating = false
            val alphaAnimation = AlphaAnimation(1f, 0f)
            alphaAnimation.duration = 300L
            alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                // The view is hidden only if no showTip has set tipVisible again meanwhile, and
                // INVISIBLE keeps its layout space so the content below does not jump.
                override fun onAnimationEnd(animation: Animation?) {
                    tipHidden = false
                    if (!tipVisible) {
                        tipView.visibility = View.INVISIBLE
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
            tipView.startAnimation(alphaAnimation)
        }
    }

    /**
     * Fields are parsed again rather than taken from validateInput, and an unparseable one is sent
     * as -1.
     */
    private fun send() {
        var totalGold = -1
        try {
            totalGold =
                (parent.findViewById<AppCompatEditText>(R.id.redPackageCreateGoldNum)).text.toString()
                    .toInt()
        } catch (e: NumberFormatException) {
        }
        var totalNumber = -1
        try {
            totalNumber =
                (parent.findViewById<AppCompatEditText>(R.id.redPackageCreateNumNum)).text.toString()
                    .toInt()
        } catch (e: NumberFormatException) {
        }
        var greeting = parent.findViewById<AppCompatEditText>(R.id.redPackageCreateContent).text.toString()
        if (greeting.isBlank()) {
            // A blank greeting is replaced by the hint text from resources, so the package always
            // carries a message.
            greeting = GlobalContext.getString3(R.string.family_red_package_content_hint)
        }
        val content = GroupChatContent(
            redPackContent = GroupChatRedPackContent(
                content = greeting,
                golds = totalGold,
                num = totalNumber
            )
        )
        val sendParam = RedPackageSendParam(liveId, content)
        // The callback and dismiss run only when both the data and its msg are non-null; otherwise
        // the dialog stays open with no message.
        launchRequestForFragment(
            ChatGroupRedPackService::class.java,
            {
                sendRedPack(sendParam)
            },
            onSuccess = {
                it.getData()?.let { bean ->
                    bean.msg?.let { groupChatBean ->
                        AppLog.infoDefault("red package create success".formatLogMessage())
                        createSuccessCallback(groupChatBean)
                        dismiss()
                    }
                }
            },
            onFailure = {
                if (it.getErrorCode() == 5005) {
                    // Error code 5005 opens MessageChargeDialog with the server message, or an
                    // empty string if there is none; every other failure shows the server message,
                    // or a fixed fallback when it is null or blank.
                    MessageChargeDialog(requireActivity(), it.getErrorMsg() ?: "").show()
                } else {
                    it.getErrorMsg().let { msg ->
                        (if (msg == null || msg.isBlank()) "发送红包失败" else msg).showDelayed()
                    }
                }
            }
        )
    }

    /**
     * Asks the base dialog for a transparent background behind the layout.
     */
    override fun shouldUseTransparentBackground(): Boolean = true

    /**
     * Left empty, so this dialog applies no window changes of its own.
     */
    override fun configureWindow(dialog: Dialog) {
    }

    /**
     * Taps outside the content do not close the dialog; the back button is the way out.
     */
    override fun isCanceledOnTouchOutside(): Boolean = false

}
