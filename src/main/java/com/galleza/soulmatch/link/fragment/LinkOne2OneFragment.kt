/*
 * Shows the one-to-one voice link screen and binds its switches, timer, gift wall and wallet
 * display to the shared state in LinkManager.instance.model. onViewCreated runs in a fixed order:
 * the arguments are read first so the mute and speaker values are ready when observeSpeakerState
 * pushes them into the model, and setupListeners sets fromType before bindMyInfo and setupGiftWall
 * read it. Each button drops rapid repeat taps and then runs its action in a coroutine on the main
 * thread, handed to createOwnerLifecycleJob with the clicked view. heartbeatCounter ticks drive
 * setTime, which on the first tick reveals the timer, the gift controls and a looping marquee.
 * onDestroyView clears the LinkManager listener and gift value that this screen set up.
 */
package com.galleza.soulmatch.link.fragment

import com.galleza.soulmatch.formatLogMessage

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.hangupCall
import com.galleza.soulmatch.GiftBubbleItem
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.GiftWallController
import com.galleza.soulmatch.IMMessageListActivity
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.LinkManager
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.R
import com.galleza.soulmatch.MeetLiveComponent
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.WalletRepository
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.formatDuration
import com.galleza.soulmatch.link.LinkOne2OneActivity
import com.galleza.soulmatch.link.track.LinkFinishTrack
import com.galleza.soulmatch.link.track.MatchLinkSendGiftSuccessTrack
import com.galleza.soulmatch.link.viewmodel.LinkOne2OneViewModel
import com.galleza.soulmatch.setImage
import com.galleza.soulmatch.user.charge.UserChargeDialog
import com.quavatro.ingkee.tracker.Trackers
import kotlinx.android.synthetic.main.fragment_link_one2one.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.ObsoleteCoroutinesApi
import rx.Subscription

@ObsoleteCoroutinesApi
class LinkOne2OneFragment : BaseFragment() {

    companion object {
        /**
         * Packs the three values under the keys that readArguments and setupListeners read back.
         * When a key is missing, the readers default to 0, true and false.
         */
        fun newInstance(from: Int, speakerOpen: Boolean, muteOpen: Boolean): LinkOne2OneFragment {
            return LinkOne2OneFragment().apply {
                arguments = Bundle().apply {
                    putInt("from", from)
                    putBoolean("speaker_open", speakerOpen)
                    putBoolean("mute_open", muteOpen)
                }
            }
        }
    }

    /**
     * Set in setupListeners. A value of 1 selects hang-up reason 3 and buzId 6, and shows
     * tvLinkTimeTips for gender 0; any other value gives reason 2 and buzId 7.
     */
    private var fromType: Int = 0
    private var speakerOpen: Boolean = true
    private var muteOpen: Boolean = false
    /**
     * The factory builds a LinkOne2OneViewModel with no arguments, and viewModels scopes it to
     * this fragment.
     */
    private val viewModel: LinkOne2OneViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return LinkOne2OneViewModel() as T
            }
        }
    }
    /**
     * Stays null until setupGiftWall runs, so the gift wall entry click reaches it through a
     * null-safe call.
     */
    private var giftWallController: GiftWallController? = null
    private var subscription: Subscription? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_link_one2one, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before observeSpeakerState, which uses muteOpen and speakerOpen as the
        // starting switch and model state.
        readArguments()
        observeSpeakerState()
        loadBackground()
        setupListeners()
        setupGiftWall()
    }

    private fun readArguments() {
        // The elvis fallbacks cover a fragment created without an arguments bundle.
        speakerOpen = arguments?.getBoolean("speaker_open", true) ?: true
        muteOpen = arguments?.getBoolean("mute_open", false) ?: false
    }

    private fun setupListeners() {
        fromType = arguments?.getInt("from", 0) ?: 0
        // bindMyInfo checks fromType, so the assignment above has to come first.
        bindMyInfo()
        bindTaProfile()
        linkOne2OneMute.enableAccessibilityClick()
        // The same pattern is used for every button: isDoubleClick drops repeated taps, and the
        // action runs on Main in a job passed to createOwnerLifecycleJob with the clicked view.
        linkOne2OneMute.setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                toggleMute(view)
            }
            job.createOwnerLifecycleJob(view)
        }

        // 挂断
        linkOne2OneHangUp.enableAccessibilityClick()
        linkOne2OneHangUp.setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                hangUp(view)
            }
            job.createOwnerLifecycleJob(view)
        }

        // 扬声器
        linkOne2OneSpeakerSwitch.enableAccessibilityClick()
        linkOne2OneSpeakerSwitch.setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                toggleSpeaker(view)
            }
            job.createOwnerLifecycleJob(view)
        }

        toFloating.enableAccessibilityClick()
        toFloating.setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                // The current switch states are passed so the floating call keeps them. The
                // message list opens and the activity finishes only when targetUser is non-null;
                // otherwise the floating call is shown and the activity stays open.
                LinkManager.instance.showFloating(isSpeakerOn(), isMuted())
                LinkManager.instance.model?.targetUser?.let {
                    val otherId = it.id
                    IMMessageListActivity.ActivityLauncher(requireActivity(), otherId, "").start()
                    requireActivity().finish()
                }
            }
            job.createOwnerLifecycleJob(view)
        }

        // Null values are ignored. INVISIBLE hides the tip but keeps its layout space.
        LinkManager.instance.model?.unStabilityState?.observe(viewLifecycleOwner, Observer {
            if (it != null)
                linkOne2OneNetStabilityTips.visibility = if (it) View.VISIBLE else View.INVISIBLE
        })
        // Each counter value goes to setTime, which ignores negative values.
        LinkManager.instance.model?.heartbeatCounter?.observe(viewLifecycleOwner, Observer {

            setTime(it)

        })

        // Requests the text that setTime later reads back as marqueeContent for the barrage.
        requireViewModel().reqCopyWriteContent()

        linkGold.enableAccessibilityClick()
        linkGold.setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                // updateWallet fills both callback slots, so the gold display refreshes whichever
                // callback the dialog invokes.
                UserChargeDialog(requireActivity(), "4", ::updateWallet, ::updateWallet).show()
            }
            job.createOwnerLifecycleJob(view)
        }

        // Every readyState emission refreshes the wallet, whatever its value.
        LinkManager.instance.model?.readyState?.observe(viewLifecycleOwner, Observer {
            updateWallet()
        })
    }

    private fun loadBackground() {
        LinkManager.instance.model?.targetUser?.let {
            // Without a portrait the background request is never set. With one, Fresco loads it
            // through a blur postprocessor.
            it.portrait?.let { portrait ->
                val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(portrait))
                    .setPostprocessor(BlurPostProcessor(6, requireContext(), 6))
                    .build()
                linkOne2OneBg.setImageRequest(request)
            }
        }
    }

    private fun observeSpeakerState() {
        MeetLiveComponent.run {
            // Only a true value acts here: a connected headset forces the speaker switch off and
            // sends false to setServiceDisconnected.
            headsetState.observe(viewLifecycleOwner, Observer {
                if (it == true) {
                    linkOne2OneSpeakerSwitch?.isSelected = false
                    LinkManager.instance.model?.setServiceDisconnected(false)
                }
            })
            // The initial mute state comes from the argument; toggleMute later sends the same call
            // with the switch's selection.
            LinkManager.instance.model?.setServiceConnected(muteOpen)

            linkOne2OneMute.isSelected = muteOpen
            // A headset overrides the speaker argument. For example, with speakerOpen true and
            // headsetState true, the switch ends up unselected and setServiceDisconnected receives
            // false.
            if (headsetState.value == true) {
                linkOne2OneSpeakerSwitch?.isSelected = false
                LinkManager.instance.model?.setServiceDisconnected(false)
            } else {
                linkOne2OneSpeakerSwitch?.isSelected = speakerOpen
                LinkManager.instance.model?.setServiceDisconnected(speakerOpen)
            }
        }
    }

    private fun setupGiftWall() {
        GiftResourceManager.fetchNormalGifts()

        ivGiftWallEntry.enableAccessibilityClick()
        ivGiftWallEntry.setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                LinkManager.instance.model?.targetUser?.let { otherUser ->
                    val otherId = otherUser.id
                    // liveId falls back to an empty string when the model has none.
                    linkGiftWallView.liveId = LinkManager.instance.model?.liveId ?: ""
                    giftWallController?.updateTargets(otherId)
                }
            }
            job.createOwnerLifecycleJob(view)
        }

        // The callback records a gift-send track with the login uid, the target id and the gift's
        // id and name, but only while the model and its targetUser are non-null.
        giftWallController = GiftWallController(
            30000,
            linkGiftWallView, linkGiftWallView
        ) { giftSendBean ->
            LinkManager.instance.model?.let { model ->
                model.targetUser?.let {
                    Trackers.getInstance().sendTrackData(
                        MatchLinkSendGiftSuccessTrack(
                            UserManager.ins().loginUid.toString(),
                            model.targetUser!!.id.toString(),
                            giftSendBean.msg.giftId.toString(),
                            giftSendBean.msg.giftName
                        )
                    )
                }
            }
        }

        // 送出礼物
        linkGiftWallView.pGiftWall = giftWallController
        // The business id depends on fromType: 6 for from 1, 7 otherwise.
        linkGiftWallView.buzId = if (fromType == 1) 6 else 7
        // 收到礼物
        LinkManager.instance.run {
            // The receive observer is registered only if the target id is already known when this
            // runs.
            if (model?.targetUser?.id != null) {
                receiveLinkGift.observe(viewLifecycleOwner, Observer {
                    if (model?.targetUser != null && it != null) {
                        val receiveId = it.receiveUser?.id
                        val sendId = it.sendUser?.id
                        val gift = it.gift
                        // Only events with a receiver id, a sender id and a gift become bubbles.
                        if (receiveId != null && sendId != null && gift != null) {
                            linkGiftBubble.pushGift(GiftBubbleItem(receiveId, sendId, gift))
                        }
                    }
                })
            }
        }
    }

    private fun bindMyInfo() {
        LinkManager.instance.run {
            // 匹配者信息
            model?.myUser?.let { myUiUser ->
                linkOne2OneMyAvatar.setImage(myUiUser.portrait, myUiUser.gender, true)
                linkOne2OneMyName.text = myUiUser.nick
                // The tip shows only for fromType 1 with gender 0; setTime hides it once the timer
                // starts.
                if (fromType == 1 && myUiUser.gender == 0) {
                    tvLinkTimeTips.visibility = View.VISIBLE
                }
            }

            model?.selfStatus?.observe(viewLifecycleOwner, Observer { it ->
                it?.let {
                    // The wave runs only above level 50 while mute is not selected. For example,
                    // level 60 while muted stops the wave.
                    if (it > 50 && linkOne2OneMute?.isSelected != true) {
                        linkOne2OneMyTalkingWave?.start()
                    } else {
                        linkOne2OneMyTalkingWave?.stop()
                    }
                }
            })
        }
    }

    private fun bindTaProfile() {
        // 被匹配者信息
        LinkManager.instance.run {
            model?.targetUser?.let { taUiUser ->
                linkOne2OneTaAvatar.setImage(
                    taUiUser.portrait,
                    taUiUser.gender,
                    true
                )
                linkOne2OneTaName.text = taUiUser.nick
            } ?: run {
                // When the target is not known yet, a listener fills in the name and avatar later.
                // An existing listener is never replaced, and onDestroyView clears it.
                if (onGetTaUserInfoListener == null) {
                    onGetTaUserInfoListener = { taUiUser ->
                        linkOne2OneTaName.text = taUiUser.nick
                        linkOne2OneTaAvatar.setImage(
                            taUiUser.portrait, taUiUser.gender, true
                        )
                    }
                }
            }
            model?.peerStatus?.observe(viewLifecycleOwner, Observer {
                it?.let {
                    // The peer wave uses the same threshold of 50, with no mute check.
                    if (it > 50) {
                        linkOne2OneTaTalkingWave?.start()
                    } else {
                        linkOne2OneTaTalkingWave?.stop()
                    }
                }
            })
        }
    }

    private fun hangUp(view: View) {
        // An open invite is stopped, while an established link is ended. hangupCall below runs
        // only in the second case.
        val inviting = LinkManager.instance.isInviting()
        if (inviting) {
            LinkManager.instance.stopInvite()
        } else {
            LinkManager.instance.endLinking()
        }
        // Missing values default to id 0 and live id "0" in the track and the hangup call.
        val otherId = LinkManager.instance.model?.targetUser?.id ?: 0
        val liveId = LinkManager.instance.model?.liveId ?: "0"
        val reason = if (fromType == 1) {
            3
        } else {
            2
        }
        // The finish track is sent in both cases, with type 1 and the reason chosen from fromType.
        Trackers.getInstance().sendTrackData(LinkFinishTrack(otherId, liveId, 1, reason, "用户主动挂断"))
        if (!inviting) {
            hangupCall(reason, liveId)
        }
        (requireContext() as? LinkOne2OneActivity)?.finishPage()
    }

    private fun toggleMute(view: View) {
        // The button's selected state is the mute state that isMuted and the talking-wave check
        // read.
        view.isSelected = !view.isSelected
        LinkManager.instance.model?.setServiceConnected(view.isSelected)
        AppLog.infoDefault(formatLogMessage("mute: ${view.isSelected}"))
    }

    private fun toggleSpeaker(view: View) {
        val locked = MeetLiveComponent.isConnected()
        // While MeetLiveComponent.isConnected() returns true, speaker taps are ignored and the
        // switch keeps its state.
        if (locked) return
        view.isSelected = !view.isSelected
        LinkManager.instance.model?.setServiceDisconnected(view.isSelected)
        AppLog.infoDefault(formatLogMessage("speaker: ${view.isSelected}"))
    }

    private fun updateWallet() {
        AppLog.infoDefault("test updateWallet")
        WalletRepository.fetchWallet {
            val goldVal = it.gold
            // A balance above 200 hides the gold view. For example, 150 shows "150", and exactly
            // 200 also shows.
            if (goldVal > 200) {
                linkGold?.visibility = View.INVISIBLE
            } else {
                linkGoldNum?.text = goldVal.toString()
                linkGold?.visibility = View.VISIBLE
            }
        }

    }

    @SuppressLint("SetTextI18n")
    private fun setTime(time: Int) {
        // Negative counter values leave the screen unchanged.
        if (time < 0) return

        // 更新计时器
        if (linkOne2OneTips.isShown) {
            linkOne2OneTime.visibility = View.VISIBLE
            linkOne2OneTips.visibility = View.INVISIBLE
        }
        // Each tick makes the gift wall entry and the gift bubble area visible.
        ivGiftWallEntry.visibility = View.VISIBLE
        if (tvLinkTimeTips.isShown) {
            tvLinkTimeTips.visibility = View.GONE
        }
        linkGiftBubble.visibility = View.VISIBLE
        linkOne2OneTime.text = formatDuration(time)

        // The barrage starts at most once, because it becomes VISIBLE here and later ticks skip
        // this block. post runs the animation on a later main-thread pass, after the view has been
        // laid out.
        if (tvLinkBarrage.visibility != View.VISIBLE) {
            val barrage = requireViewModel().marqueeContent
            if (!barrage.isNullOrEmpty()) {
                tvLinkBarrage.visibility = View.VISIBLE
                tvLinkBarrage.post { loopAnimateBarrage(requireViewModel().marqueeContent!!) }
            }
        }

    }

    /**
     * Used when going to the floating window; it reads the switch directly, so it needs a live
     * view.
     */
    fun isSpeakerOn(): Boolean {
        return linkOne2OneSpeakerSwitch.isSelected
    }

    fun isMuted(): Boolean {
        return linkOne2OneMute?.isSelected ?: false
    }

    private fun loopAnimateBarrage(barrage: String) {
        AppLog.debug(formatLogMessage("loopAnimateBarrage():barrage = $barrage"))
        // Skips the work once the view is gone or the fragment is detached, since this runs from a
        // posted callback.
        if (view == null || isDetached) return
        if (tvLinkBarrage == null) return

        tvLinkBarrage.clearAnimation()

        if (barrage.isBlank()) {
            return
        }

        // Nothing happens if the text has no layout yet. The width is the measured text plus both
        // paddings, rounded: 200.3 + 16 + 16 = 232.3 becomes 232.
        tvLinkBarrage.layout?.let {
            val barrageWidth = it.getPaint().measureText(barrage)
            val width = barrageWidth + tvLinkBarrage.paddingStart + tvLinkBarrage.paddingEnd
            AppLog.debug(formatLogMessage("loopAnimateBarrage():width = $width"))
            tvLinkBarrage.layoutParams.width = (width + 0.5f).toInt()
            tvLinkBarrage.text = barrage
            val anim = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_link_barrage_loop)
            // Sets each loop of the animation to 15000 ms, whatever the resource declares.
            anim.duration = 15000
            tvLinkBarrage.startAnimation(anim)
        }
    }

    fun showHighChargeDialog() {
        activity?.let {
            // Shown only while an activity is attached; the wallet refreshes through updateWallet
            // in either callback slot.
            UserChargeDialog(it, "9", ::updateWallet, ::updateWallet, true).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the listener stops LinkManager from writing into this view. Resetting
        // receiveLinkGift keeps a later observer from receiving the last gift again, since
        // LiveData delivers its current value to new observers.
        LinkManager.instance.run {
            onGetTaUserInfoListener = null
            receiveLinkGift.value = null
        }
        subscription?.unsubscribe()
        tvLinkBarrage?.clearAnimation()
    }

    /**
     * Returns the lazily created view model; the first call creates it.
     */
    private fun requireViewModel(): LinkOne2OneViewModel {
        return viewModel
    }
}
