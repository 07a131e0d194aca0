/*
 * Shows a reward from a SystemRewardBean as a dialog with title, amount, currency and description,
 * set over two SVGA animations decoded from assets. A tap on the open animation runs open(), which
 * keeps that animation playing while an open request for bean.id is in flight. The request
 * callbacks set the three flags, and the animation's onStop callback reads them to stop it. When
 * the reward was claimed, onStop also hides the button and plays a background segment whose end
 * reveals the value texts. Both buttons ignore double clicks and do their work in a coroutine on
 * the main thread.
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
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.OpenRedpackRequest
import com.galleza.soulmatch.R
import com.galleza.soulmatch.RedpackApi
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.component.SystemRewardBean
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.launchRequest
import com.opensource.iksvgaplayer.IKSVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAVideoEntity
import com.opensource.svgaplayer.utils.SVGARange
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * bean supplies every text shown and the id sent when opening the reward.
 */
class SystemRewardDialog(
    activity: FragmentActivity,
    val bean: SystemRewardBean
) : BottomBaseDialog(activity) {

    /**
     * One parser obtained through SVGAParser.shareParser(); both asset decodes in animateEnter go
     * through it.
     */
    private val svgaParser = SVGAParser.shareParser()

    /**
     * Reset to false at the start of each open round and set to true by either request callback;
     * onStop acts only once it is true.
     */
    private var requestFinished = false
    /**
     * True only when a success response carries errorCode 0; a failure or a null response leaves
     * it false, so the open button stays visible.
     */
    private var rewardClaimed = false
    private var animationStarted = false

    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_system_reward, parent)
        // Decoding starts right after inflation; the completions look the views up again instead
        // of capturing them here.
        animateEnter()

        val title = parent.findViewById<TextView>(R.id.systemRewardTitle)
        title.text = bean.title

        val valueText = parent.findViewById<TextView>(R.id.systemRewardValue)
        valueText.text = bean.value

        val currencyText = parent.findViewById<TextView>(R.id.systemRewardCurrency)
        currencyText.text = bean.currencyType

        val tipsText = parent.findViewById<TextView>(R.id.systemRewardTips)
        tipsText.text = bean.desc

        val close = parent.findViewById<ImageView>(R.id.close)
        close.enableAccessibilityClick()
        close.setOnClickListener(CloseClickListener(this))

        val background = parent.findViewById<IKSVGAImageView>(R.id.systemRewardBackground)
        // The background plays once and, with clearsAfterStop false, keeps its last drawn frame
        // after stopping.
        background.setLoops(1)
        background.setClearsAfterStop(false)
        val open = parent.findViewById<IKSVGAImageView>(R.id.systemRewardOpen)
        open.setClearsAfterStop(false)
        open.enableAccessibilityClick()
        open.setOnClickListener(OpenClickListener(this))
    }

    private fun animateEnter() {
        svgaParser.decodeFromAssets(
            "svga/message_system_reward_background.svga",
            object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    AppLog.debug("SystemRewardDialog parse message_system_reward_background.svga done!")
                    // view is read with safe calls, so a decode that finishes while view is null
                    // does nothing. Only the range SVGARange(0, 1) is played, not the whole clip.
                    view?.findViewById<IKSVGAImageView>(R.id.systemRewardBackground)?.setVideoItem(videoItem)
                    view?.findViewById<IKSVGAImageView>(R.id.systemRewardBackground)?.startAnimation(SVGARange(0, 1))
                }

                override fun onError() {
                    AppLog.debug("SystemRewardDialog parse message_system_reward_background.svga error!")
                }
            }
        )

        svgaParser.decodeFromAssets(
            "svga/message_system_reward_open.svga",
            object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    AppLog.debug("SystemRewardDialog parse message_system_reward_open.svga done!")
                    // Same steps for the open button, which open() later plays without a range.
                    view?.findViewById<IKSVGAImageView>(R.id.systemRewardOpen)?.setVideoItem(videoItem)
                    view?.findViewById<IKSVGAImageView>(R.id.systemRewardOpen)?.startAnimation(SVGARange(0, 1))
                }

                override fun onError() {
                    AppLog.debug("SystemRewardDialog parse message_system_reward_open.svga error!")
                }
            }
        )
    }

    private fun open() {
        // Taps while a round is running are ignored; any response, successful or failed, clears
        // this flag so a later tap can start a new round.
        if (animationStarted) {
            return
        }
        animationStarted = true
        // Cleared before the request starts so that an onStop in this round cannot act on the
        // previous round's result.
        requestFinished = false
        val open = requireView().findViewById<IKSVGAImageView>(R.id.systemRewardOpen)
        open.startAnimation()
        open.setCallback(object : SVGACallback {
            override fun onStart() {}

            override fun onProgress(frame: Int, percentage: Double) {}

            override fun onFinished() {}

            // Keeps the open animation running until the request has returned
            override fun onStop() {
                if (requestFinished) {
                    requireView().findViewById<IKSVGAImageView>(R.id.systemRewardOpen).let { image ->
                        image.stopAnimation()
                        // stepToFrame(0, false) puts the button back on its first frame without
                        // playing, so after an unclaimed result it looks as it did before the tap.
                        image.stepToFrame(0, false)
                        if (rewardClaimed) {
                            image.visibility = View.INVISIBLE
                            showTextsAfterBackground()
                        }
                    }
                }
            }

        })
        // onFailure also sets requestFinished, so the onStop branch stops the animation and keeps
        // the open button shown for a failed request.
        launchRequest(
            RedpackApi::class.java,
            request = { openManualRedpack(OpenRedpackRequest(bean.id)) },
            onFailure = {
                val message = if (it.errorMsg.isNullOrBlank()) "红包还没到账，再试一次吧" else it.errorMsg
                ToastHelper.showDelayed(message)
                rewardClaimed = false
                requestFinished = true
                animationStarted = false
            },
            onSuccess = {
                rewardClaimed = it?.errorCode == 0
                requestFinished = true
                animationStarted = false
            })
    }

    /**
     * Reached only from onStop after a claimed reward; it plays the background range SVGARange(24,
     * 45) and leaves revealing the texts to ShowTextCallback.
     */
    private fun showTextsAfterBackground() {
        val valueText = parent.findViewById<TextView>(R.id.systemRewardValue)
        val currencyText = parent.findViewById<TextView>(R.id.systemRewardCurrency)
        val tipsText = parent.findViewById<TextView>(R.id.systemRewardTips)

        parent.findViewById<IKSVGAImageView>(R.id.systemRewardBackground).let { image ->
            image.startAnimation(SVGARange(24, 45))
            image.setCallback(
                ShowTextCallback(valueText, currencyText, tipsText)
            )
        }
    }

    /**
     * Makes the value, currency and tips texts visible when the background segment finishes; the
     * other callbacks do nothing.
     */
    private class ShowTextCallback(
        private val value: TextView,
        private val currency: TextView,
        private val tips: TextView
    ) : SVGACallback {
        override fun onFinished() {
            value.visibility = View.VISIBLE
            currency.visibility = View.VISIBLE
            tips.visibility = View.VISIBLE
        }

        override fun onStart() {}

        override fun onProgress(frame: Int, percentage: Double) {}

        override fun onStop() {}

    }

    /**
     * dismiss() runs in a main-thread coroutine whose job is passed to createOwnerLifecycleJob
     * with the clicked view; v!! throws if the view is null.
     */
    private class CloseClickListener(private val dialog: SystemRewardDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (ImageUtil.isDoubleClick(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                dialog.dismiss()
            }
            job.createOwnerLifecycleJob(v!!)
        }
    }

    /**
     * Same pattern as CloseClickListener, calling open() instead of dismiss().
     */
    private class OpenClickListener(private val dialog: SystemRewardDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (ImageUtil.isDoubleClick(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                dialog.open()
            }
            job.createOwnerLifecycleJob(v!!)
        }
    }

    /**
     * Enter and exit both load R.anim.no_anim.
     */
    override fun createEnterAnimation(): Animation =
        AnimationUtils.loadAnimation(context, R.anim.no_anim)

    override fun createExitAnimation(): Animation =
        AnimationUtils.loadAnimation(context, R.anim.no_anim)

    override fun shouldUseTransparentBackground(): Boolean = true

    override fun getGravity(): Int = Gravity.CENTER_HORIZONTAL

    /**
     * Returns false; the close button calls dismiss() directly.
     */
    override fun isDismissable(): Boolean = false
}
