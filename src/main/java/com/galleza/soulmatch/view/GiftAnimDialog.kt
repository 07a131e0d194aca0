/*
 * Plays a gift animation in a queued dialog. An optional image rises from below the screen, pulses
 * in size at mid-screen and settles at its layout position, and then the dialog closes itself.
 * show only adds a factory to DialogQueue, so the dialog is built for whatever activity the queue
 * supplies when its turn comes. onContentCreated builds and starts an AnimatorSet, stored in
 * animSet, whose end listener runs the callback and dismisses the dialog. onDestroyView removes
 * that listener and cancels the same set.
 */
package com.galleza.soulmatch.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.DialogQueue
import com.galleza.soulmatch.QueueDialog
import com.galleza.soulmatch.QueueDialogBean
import com.galleza.soulmatch.DisplayUtil
import com.galleza.soulmatch.R
import androidx.lifecycle.lifecycleScope
import com.galleza.soulmatch.ScreenUtils
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GiftAnimDialog(
    activity: FragmentActivity, private val image: String = "",
    private val playFinishCallback: (() -> Unit)? = null
) : BottomBaseDialog(activity) {

    companion object {
        /**
         * The factory passes only the activity and the image, so dialogs shown this way get no
         * playFinishCallback. The deferred is created already completed.
         */
        fun show(image: String, hostProtect: Int) {
            DialogQueue.enqueue(
                QueueDialogBean(hostProtect) { topActivity, _ ->
                    CompletableDeferred<QueueDialog>(GiftAnimDialog(topActivity, image))
                }
            )
        }
    }

    private var animSet: AnimatorSet? = null

    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_gift_anim, parent)
        // With a URL, the image is hidden while it loads. With a blank string, the view keeps what
        // the layout gives it and is never hidden.
        if (image.isNotBlank()) {
            parent.findViewById<ImageView>(R.id.giftAnimImage).visibility = View.INVISIBLE
            parent.findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage).setImageURI(image)
        }
        parent.setBackgroundColor(parent.resources.getColor(R.color.inke_color_black_tran_30))
        parent.findViewById<ImageView>(R.id.giftAnimImage).apply {
            scaleX = 0.7f
            scaleY = 0.7f
        }
        // Timeline: transF raises the image from one screen height below its place to half a
        // screen below it over 0–300 ms. scaleXF/YF then grow it from the 0.7 set above to full
        // size over 300–900 ms, and scaleXS/YS shrink it back over 900–1500 ms. Finally, transS
        // lifts it the last half screen over 1500–1800 ms.
        val height = DisplayUtil.getScreenHeight(parent.context)
        val transF = ObjectAnimator
            .ofFloat(parent.findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage), "translationY", height.toFloat(), height / 2f)
            .setDuration(300)
        val transS = ObjectAnimator
            .ofFloat(parent.findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage), "translationY", height / 2f, 0f)
            .setDuration(300)
        val scaleXF = ObjectAnimator
            .ofFloat(parent.findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage), "scaleX", 0.7f, 1f)
            .setDuration(600)
        val scaleYF = ObjectAnimator
            .ofFloat(parent.findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage), "scaleY", 0.7f, 1f)
            .setDuration(600)
        val scaleXS = ObjectAnimator
            .ofFloat(parent.findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage), "scaleX", 1f, 0.7f)
            .setDuration(600)
        val scaleYS = ObjectAnimator
            .ofFloat(parent.findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage), "scaleY", 1f, 0.7f)
            .setDuration(600)
        lifecycleScope.launch {
            // The image stays hidden briefly so it appears only once it has moved in from the bottom
            if (image.isNotBlank()) {
                delay(300)
                parent.findViewById<ImageView>(R.id.giftAnimImage)?.visibility = View.VISIBLE
            }
            val set = AnimatorSet()
            animSet = set
            set.play(transF)
            // after(long) counts from the start of the set, so transS waits the full 1500 ms while
            // the image rests at mid-screen.
            set.play(transS).after(1500)
            set.play(scaleXF).with(scaleYF).after(300)
            set.play(scaleXS).with(scaleYS).after(900)
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }
                // This is the only dismiss call in the class, and it runs once transS finishes at
                // 1800 ms.
                override fun onAnimationEnd(animation: Animator) {
                    playFinishCallback?.invoke()
                    dismiss()
                }
                override fun onAnimationCancel(animation: Animator) {
                }
                override fun onAnimationStart(animation: Animator) {
                }

            })
            set.start()
        }
    }

    /**
     * Width takes the smaller screen measure and height the larger, so the window keeps portrait
     * proportions. Example: 1080×2400 in portrait and 2400×1080 in landscape both give a 1080×2400
     * window. The MATCH_PARENT height assigned first is overwritten by the computed value.
     */
    override fun configureWindow(dialog: Dialog) {
        dialog.window?.run {
            decorView.setPadding(0,0,0,0)
            setDimAmount(0f)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            attributes = attributes.apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                height = ViewGroup.LayoutParams.MATCH_PARENT
                val width = ScreenUtils.getScreenWidth(context)
                val height = ScreenUtils.getRealScreenHeight(context)
                val portrait = width < height
                this.width = if (portrait) width else height
                this.height = if (portrait) height else width
            }
        }

    }


    override fun createEnterAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun createExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun shouldUseTransparentBackground(): Boolean {
        return true
    }

    override fun isDismissable(): Boolean = false

    /**
     * Listeners are removed before cancel because AnimatorSet.cancel also reports onAnimationEnd,
     * which would otherwise run the callback and dismiss during teardown.
     */
    override fun onDestroyView() {
        animSet?.removeAllListeners()
        animSet?.cancel()
        animSet = null
        super.onDestroyView()
    }

}
