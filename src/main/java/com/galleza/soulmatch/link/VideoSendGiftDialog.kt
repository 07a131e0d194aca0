/*
 * A dialog built on BottomBaseDialog that offers one or two gifts, lets the user pick one and
 * sends it to userId during the live session liveId. onContentCreated inflates the layout, binds
 * the first two gifts into fixed slots and wires close, select and send handlers. Each handler
 * ignores rapid repeat taps, then runs its work in a main-thread coroutine passed to
 * createOwnerLifecycleJob with the clicked view. The chosen gift is kept in selectedGift, which
 * the send handler fills in and hands to GiftSender, while tracking events record the show, each
 * click and each send result.
 */
package com.galleza.soulmatch.link

import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.GiftSender
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.link.track.VideoGiftGuideClickTrack
import com.galleza.soulmatch.link.track.VideoGiftGuideResultTrack
import com.galleza.soulmatch.link.track.VideoGiftGuideShowTrack
import com.galleza.soulmatch.view.BottomBaseDialog
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.galleza.soulmatch.NetUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * gifts must hold at least one entry, because selectedGift reads gifts[0] when the dialog is
 * constructed and an empty list throws there.
 */
class VideoSendGiftDialog(activity: FragmentActivity, val userId: Int, private val liveId: String, private val gifts: List<GiftBean>)
    : BottomBaseDialog(activity) {

    /**
     * Starts as the first gift, so pressing send with no tap on a slot sends slot one. A slot tap
     * replaces it.
     */
    var selectedGift: GiftBean = gifts[0]

    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_video_send_gift, parent)

        val btnClose = parent.findViewById<View>(R.id.btnClose)
        btnClose.enableAccessibilityClick()
        btnClose.setOnClickListener { view ->
            // Ignore repeated clicks in quick succession
            if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                VideoGiftGuideClickTrack(UserManager.ins().getLoginUid(), "cancel").send()
                dismiss()
            }
            job.createOwnerLifecycleJob(view)
        }

        // Only indices 0 and 1 are bound to views; a third or later gift is ignored, and a
        // one-gift list leaves the second slot's views untouched.
        gifts.forEachIndexed { index, giftBean ->
            when (index) {
                0 -> {
                    parent.findViewById<SafetySimpleDraweeView>(R.id.giftItemOnePic).setImageURI(giftBean.image)
                    parent.findViewById<TextView>(R.id.giftItemOneName).text = giftBean.name
                    parent.findViewById<TextView>(R.id.giftItemOneGoldNum).text = giftBean.gold.toString()
                    val itemGiftOne = parent.findViewById<LinearLayout>(R.id.itemGiftOne)
                    itemGiftOne.enableAccessibilityClick()
                    itemGiftOne.setOnClickListener { view ->
                        if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
                        val job = GlobalScope.launch(Dispatchers.Main) {
                            // The tapped slot gets the selected background and the other slot is
                            // reset, so one highlight follows the latest tap.
                            view.setBackgroundResource(R.drawable.bg_video_send_gift_item_selected)
                            parent.findViewById<LinearLayout>(R.id.itemGiftTwo).setBackgroundResource(R.drawable.bg_video_send_gift_item)
                            selectedGift = giftBean
                        }
                        job.createOwnerLifecycleJob(view)
                    }
                }
                1 -> {
                    parent.findViewById<SafetySimpleDraweeView>(R.id.giftItemTwoPic).setImageURI(giftBean.image)
                    parent.findViewById<TextView>(R.id.giftItemTwoName).text = giftBean.name
                    parent.findViewById<TextView>(R.id.giftItemTwoGoldNum).text = giftBean.gold.toString()
                    val itemGiftTwo = parent.findViewById<LinearLayout>(R.id.itemGiftTwo)
                    itemGiftTwo.enableAccessibilityClick()
                    itemGiftTwo.setOnClickListener { view ->
                        if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
                        val job = GlobalScope.launch(Dispatchers.Main) {
                            view.setBackgroundResource(R.drawable.bg_video_send_gift_item_selected)
                            parent.findViewById<LinearLayout>(R.id.itemGiftOne).setBackgroundResource(R.drawable.bg_video_send_gift_item)
                            selectedGift = giftBean
                        }
                        job.createOwnerLifecycleJob(view)
                    }
                    // The second slot is made visible only here, that is, only when the list has a
                    // second gift.
                    parent.findViewById<LinearLayout>(R.id.itemGiftTwo).visibility = View.VISIBLE
                }
            }
        }
        val btnSendGift = parent.findViewById<Button>(R.id.btnSendGift)
        btnSendGift.enableAccessibilityClick()
        btnSendGift.setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                VideoGiftGuideClickTrack(UserManager.ins().getLoginUid(), "send").send()
                // When offline, no send is attempted; a failed result with the reason "no network"
                // is tracked and the dialog stays open.
                if (NetUtils.isNetworkAvailable(parent.context)) {
                    // These fields are written onto the GiftBean object itself, so the same
                    // instance in gifts keeps them after the send.
                    selectedGift.num = 1
                    selectedGift.buzId = 11
                    selectedGift.liveId = liveId
                    // On success, result 1 is tracked and the dialog is dismissed. On failure,
                    // result 0 is tracked with the error message, or an empty string when none is
                    // given, and the dialog stays open so the user can send again.
                    GiftSender.sendComboGift(userId, selectedGift, onSuccess = {
                        VideoGiftGuideResultTrack(UserManager.ins().getLoginUid(), 1, "").send()
                        dismiss()
                    }, onFail = {
                        VideoGiftGuideResultTrack(UserManager.ins().getLoginUid(), 0, it?.errorMsg ?: "").send()
                    })
                } else {
                    VideoGiftGuideResultTrack(UserManager.ins().getLoginUid(), 0, "no network").send()
                }
            }
            job.createOwnerLifecycleJob(view)
        }

        // The show event is sent each time the content is created, after all handlers are wired.
        VideoGiftGuideShowTrack().send()
    }

    override fun getGravity(): Int = Gravity.CENTER_VERTICAL

    /**
     * Both animations are loaded through the host activity returned by requireHostActivity.
     */
    override fun createEnterAnimation(): Animation = AnimationUtils.loadAnimation(requireHostActivity(), R.anim.lucky_ball_open_anim)

    override fun createExitAnimation(): Animation = AnimationUtils.loadAnimation(requireHostActivity(), R.anim.lucky_ball_close_anim)

    override fun shouldUseTransparentBackground(): Boolean = true

    /**
     * Taps outside the dialog leave it open; in this class, dismiss is called by the close button
     * and by a successful send.
     */
    override fun isCanceledOnTouchOutside(): Boolean = false

    fun isDraggable(): Boolean = false
}
