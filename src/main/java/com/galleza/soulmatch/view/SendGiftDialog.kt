/*
 * Shows a confirmation dialog for sending one gift, filling its image, description, confirm button
 * and count, price and intimacy labels from the GiftBean and GiftSendOptions. When feedback is
 * enabled, the count row opens a GiftNumPopup for picking a count. The bean is shared state: its
 * num is rewritten once the content is created and again on each popup pick, and that same bean
 * goes to onSend on confirm.
 */
package com.galleza.soulmatch.view

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.GiftNumPopup
import com.galleza.soulmatch.GiftSendOptions
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SendGiftDialog(
    fragmentActivity: FragmentActivity,
    private val gift: GiftBean,
    private val options: GiftSendOptions,
    private val onSend: ((GiftBean) -> Unit)?
) : BottomBaseDialog(fragmentActivity) {

    @SuppressLint("SetTextI18n")
    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_send_gift, parent)
        // A positive giftResId takes the picture from GiftResourceManager; zero or negative uses
        // the bean's own image.
        parent.findViewById<SafetySimpleDraweeView>(R.id.giftImg).setImageURI(
            if (gift.giftResId > 0) {
                GiftResourceManager.getResourcePic(gift.giftResId)
            } else {
                gift.image
            }
        )

        // Without feedback the row is not clickable and a fixed total is shown instead; both views
        // are GONE when the price is hidden.
        if (options.isFeedbackEnabled()) {
            parent.findViewById<LinearLayout>(R.id.giftNumSelectLayout).run {
                enableAccessibilityClick()
                setOnClickListener(NumSelectClickListener(this@SendGiftDialog, parent))
            }
        } else {
            parent.findViewById<TextView>(R.id.giftTotalNum).run {
                visibility = if (options.isPriceVisible()) View.VISIBLE else View.GONE
                text = "共${options.resolveCount(gift.num)}个"
            }
            parent.findViewById<LinearLayout>(R.id.giftNumSelectLayout).run {
                visibility = if (options.isPriceVisible()) View.INVISIBLE else View.GONE
            }
        }
        parent.findViewById<TextView>(R.id.giftContent).text = options.describeGift(gift)
        parent.findViewById<TextView>(R.id.giftConfirm).run {
            text = options.getButtonText()
            enableAccessibilityClick()
            setOnClickListener(ConfirmClickListener(this@SendGiftDialog))
        }
        // Written back before the labels are drawn, so the labels and the later onSend call both
        // use the resolved count.
        gift.num = options.resolveCount(gift.num)
        animateEnter()
    }

    /**
     * Set only while a count popup is open; its own dismiss listener clears it.
     */
    private var popup: GiftNumPopup? = null

    @SuppressLint("SetTextI18n")
    private fun animateEnter() {

        parent.findViewById<TextView>(R.id.giftPriceText).text =
            if (gift.isFromLuckyGift && options.isFeedbackEnabled()) {
                (gift.num * gift.luckyGold).toString()
            } else {
                "${gift.num * gift.gold}金币"
            }
        // Intimacy is num times intimacyValue to one decimal, e.g. num 2 and intimacyValue 3 give
        // "+6.0".
        parent.findViewById<TextView>(R.id.giftIntimacyText).text =
            "（亲密度+${String.format("%.1f", (gift.num * gift.intimacyValue).toFloat())}℃）"

        parent.findViewById<TextView>(R.id.giftNum).text = "x${gift.num}"

    }

    /**
     * Closing the popup here keeps a count picker from outliving its dialog.
     */
    override fun dismiss() {
        super.dismiss()
        popup?.dismiss()
    }

    class NumSelectClickListener(private val dialog: SendGiftDialog, private val parent: FrameLayout) : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) return
            // Runs on the main thread, with the job tied to the clicked view by
            // createOwnerLifecycleJob.
            GlobalScope.launch(Dispatchers.Main) {
                // Reads the count back from the "x<n>" label by dropping its first character;
                // empty or non-numeric text falls back to 1.
                val defNum = try {
                    parent.findViewById<TextView>(R.id.giftNum).text.run {
                        subSequence(1, length)
                    }.toString().toInt()
                } catch (e: IndexOutOfBoundsException) {
                    1
                } catch (e: NumberFormatException) {
                    1
                }
                // The upper bound is how many of this gift GiftResourceManager.getMaxGold() covers
                // at the gift's gold price.
                val maxNum = GiftResourceManager.getMaxGold() / dialog.gift.gold
                dialog.popup = GiftNumPopup(view.context, parent, dialog.gift.isFromLuckyGift)
                    .apply {
                        setOnDismissListener {
                            dialog.popup = null
                        }
                    }
                    .setRange(defNum, maxNum)
                    .setOnNumSelected {
                        // The picked count replaces gift.num and the labels are redrawn at once.
                        dialog.gift.num = it
                        dialog.animateEnter()
                    }
                dialog.popup?.showAt(parent.findViewById<LinearLayout>(R.id.giftNumSelectLayout))
            }.createOwnerLifecycleJob(view)
        }
    }

    class ConfirmClickListener(private val dialog: SendGiftDialog) : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) return
            GlobalScope.launch(Dispatchers.Main) {
                // The bean carries the resolved or picked count; the dialog is dismissed even when
                // onSend is null.
                dialog.onSend?.invoke(dialog.gift)
                dialog.dismiss()
            }.createOwnerLifecycleJob(view)
        }
    }

    override fun createEnterAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun createExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun shouldUseTransparentBackground() = true

    override fun shouldUseOverlayWindow() = false

    override fun getGravity() = Gravity.CENTER_HORIZONTAL

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
