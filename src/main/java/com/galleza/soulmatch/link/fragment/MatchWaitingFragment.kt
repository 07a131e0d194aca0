/*
 * Drives the screen shown while a match is being sought: a full-screen background, the user's
 * avatar, a radar animation, a scrolling feed of candidate users and a sound toggle. The host
 * calls startMatching once the view exists; it sets isMatching, starts the sound, runs the radar
 * and feeds the view model's match list into the RollScreenAdapter. stopMatchingUi reverses the
 * visual state and pauses the sound. isMatching is the state shared between these paths and the
 * sound toggle. EventBus registration and the audio player are tied to the view lifecycle
 * (onViewCreated / onDestroyView), and each button listener posts its work to the main dispatcher.
 */
package com.galleza.soulmatch.link.fragment

import com.galleza.soulmatch.formatLogMessage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.CacheUtils
import com.galleza.soulmatch.DisplayUtil
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.MatchManager
import com.galleza.soulmatch.NetworkChangeEvent
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.link.view.RollScreenAdapter
import com.galleza.soulmatch.RollScreenData
import com.galleza.soulmatch.ScreenUtils
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.link.model.MatchInfoBean
import com.galleza.soulmatch.link.model.MatchViewModel
import com.galleza.soulmatch.link.view.RollScreenLayout
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.ScreenWindowUtils
import com.galleza.soulmatch.setImage
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.opensource.iksvgaplayer.IKSVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.quavatro.meelivevideo.AudioPlayer
import de.greenrobot.event.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * matchType is passed to every loadMatchData request, and the value 2 also decides whether the
 * wait-behind button may be hidden.
 */
class MatchWaitingFragment(private val matchType: Int = 1) : BaseFragment() {

    /**
     * True only between startMatching and stopMatchingUi or onDestroyView; updateSoundIcon refuses
     * to start audio while it is false.
     */
    private var isMatching = false

    /**
     * The current user is read once on first access and then reused, so a later change of user is
     * not seen by this fragment.
     */
    private val userLazy by lazy { UserRepository.getInstance().currentUser() }
    /**
     * The factory builds a MatchViewModel with no arguments, scoped to this fragment, so it
     * survives view recreation but not the fragment itself.
     */
    private val matchViewModel: MatchViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return MatchViewModel() as T
            }
        }
    }

    private val rsAdapterLazy by lazy { RollScreenAdapter() }
    private val playerLazy by lazy { AudioPlayer() }

    companion object {
        // 性别不为 1 时，每隔一项插入一个占位项
        private fun insertPlaceholders(list: MutableList<RollScreenData.Item>): List<RollScreenData.Item> {
            // A missing cached user counts as gender 1, which means no placeholders are inserted.
            // Worked example: for [A, B, C] the loop uses i = 0, 2, 4 and gives [P, A, P, B, P,
            // C], so every real item follows a placeholder.
            val gender = UserManager.getInstance().getCachedUser()?.gender ?: 1
            return if (list.isNotEmpty() && gender != 1) {
                val mutables = list.toMutableList()
                for (i in 0 until list.size * 2 step 2) {
                    mutables.add(i, RollScreenData.Item(0))
                }
                mutables.toList()
            } else {
                // Both branches return a fresh list, so the caller's mutable list is never handed
                // to the adapter.
                list.toList()
            }
        }
    }

    private val userEntity: UserModelEntity?
    get() = userLazy
    private val rsAdapter: RollScreenAdapter
    get() = rsAdapterLazy
    private val matchViewModel2: MatchViewModel
    get() = matchViewModel
    val player: AudioPlayer
    get() = playerLazy

    private fun loadMatchInfo() {
        matchViewModel2.matchInfoList.observe(viewLifecycleOwner, Observer {
            // Each user becomes an item of type 1, while placeholders use type 0. If users is null
            // nothing is added.
            val list = (it as MatchInfoBean).users?.map { item -> RollScreenData.Item(1, item) }?.toMutableList()
            if (list != null) {
                rsAdapter.addData(insertPlaceholders(list))
            }
        })
        // With nothing queued, fresh data is requested and arrives through the observer above.
        // Otherwise the queued items are reused and only the flipping is resumed.
        if (rsAdapter.getPendingCount() <= 0) {
            matchViewModel2.loadMatchData(matchType)
        } else if (!requireView().findViewById<RollScreenLayout>(R.id.viewFlipper).isFlipping) {
            requireView().findViewById<RollScreenLayout>(R.id.viewFlipper).startFlipping()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_calling, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadBackground(view)
        // Pushes the title area down by the status bar height, so content is not drawn under it.
        requireView().findViewById<Guideline>(R.id.title_guideline).setGuidelineBegin(ScreenWindowUtils.getStatusBarHeight(context))

        adjustRadarSize()
        loadAvatar()

        requireView().findViewById<ImageView>(R.id.backIcon).apply {
            enableAccessibilityClick(this)
            setOnClickListener(BackIconClickListener(this@MatchWaitingFragment))
        }
        requireView().findViewById<TextView>(R.id.backText).apply {
            enableAccessibilityClick(this)
            setOnClickListener(BackTextClickListener(this@MatchWaitingFragment))
        }
        // For matchType 2 and a user of gender 1, the wait-behind button is removed. If the user
        // is unknown, the button stays visible.
        if (matchType == 2) {
            val entity = userEntity
            if (entity != null && entity.gender == 1) {
                requireView().findViewById<Button>(R.id.btnWaitBehind).visibility = View.GONE
            }
        }
        requireView().findViewById<Button>(R.id.btnWaitBehind)
            .apply {
                enableAccessibilityClick(this)
                setOnClickListener(WaitBehindClickListener(this@MatchWaitingFragment))
            }

        requireView().findViewById<RollScreenLayout>(R.id.viewFlipper)
            .adapter = rsAdapter
        // The adapter calls this when it wants more items, and it reloads data for the same
        // matchType.
        rsAdapter.emptyListener = {
            matchViewModel2.loadMatchData(matchType)
        }
        // Paired with the unregister in onDestroyView. It lets onEventMainThread receive
        // NetworkChangeEvent.
        EventBus.getDefault().register(this)
    }

    private fun loadBackground(view: View) {
        val imageRequest = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.bg_link_match)
            .setResizeOptions(ResizeOptions(ScreenUtils.getScreenWidth(context), DisplayUtil.getScreenHeight(requireContext())))
            .build()
        view.findViewById<SimpleDraweeView>(R.id.callingBg)
            .setImageRequest(imageRequest)
    }

    private fun loadAvatar() {
        val user = UserManager.getInstance().getUser()
        if (user != null) {
            val callingAvatar = requireView().findViewById<SafetySimpleDraweeView>(R.id.callingAvatar)
            callingAvatar.setImage(user.portrait, user.gender, true)
        }
    }

    fun stopMatchingUi() {
        // Any of these conditions would make the requireView calls below throw, so the method
        // returns silently.
        if (activity == null || isDetached || view == null) {
            return
        }
        requireView().findViewById<RollScreenLayout>(R.id.viewFlipper).stopFlipping()
        requireView().findViewById<IKSVGAImageView>(R.id.callingRadar).stopAnimation()
        isMatching = false
        updateSoundIcon(false)
    }

    private fun updateSoundIcon(isOpen: Boolean) {
        // Bails out when the view or icon is gone, before the requireView calls below can throw.
        view?.findViewById<ImageView>(R.id.ivSound) ?: return
        if (!isMatching && isOpen) { // 未在匹配中时不允许打开声音
            return
        }
        if (isOpen) {
            // The same clip is preloaded into the cache and then streamed by the player.
            CacheUtils.preload("http://img.cdn.example/MTU3MDU4OTMwMDA1MCMgMTIjbXAz.mp3")
            player.startPalyer("http://img.cdn.example/MTU3MDU4OTMwMDA1MCMgMTIjbXAz.mp3")
            requireView().findViewById<ImageView>(R.id.ivSound).setImageDrawable(context?.getDrawable(R.drawable.bg_sound))
        } else {
            player.pause()
            requireView().findViewById<ImageView>(R.id.ivSound).setImageDrawable(context?.getDrawable(R.drawable.bg_close_sound))
        }
        // The click listener is set again on every call. Each call replaces the previous listener
        // rather than adding one.
        requireView().findViewById<ImageView>(R.id.ivSound).apply {
            enableAccessibilityClick(this)
            setOnClickListener(SoundToggleClickListener(this@MatchWaitingFragment))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLog.infoDefault("CallingFragment onDestroyView")
        // The player is released here, but the lazy instance stays; a later call through player
        // reuses the released object.
        EventBus.getDefault().unregister(this)
        player.release()
        isMatching = false
    }

    fun startMatching() {
        AppLog.debug(formatLogMessage("CallingFragment.prepareMatching()"))
        if (activity == null || isDetached) {
            return
        }
        if (view != null) {
            // isMatching must be set before updateSoundIcon(true), otherwise the sound gate
            // rejects the request.
            isMatching = true
            updateSoundIcon(true)
            loadRadarAnimation()
            loadMatchInfo()
        }
    }

    private fun cancelCalling() {
        AppLog.infoDefault("CallingFragment cancelCalling")
        // The match is stopped before the activity closes. The wait-behind button, by contrast,
        // only closes the activity.
        MatchManager.stopMatch()
        activity?.finish()
    }

    private fun loadRadarAnimation() {
        // Parsing is asynchronous, so the callback looks the view up again and does nothing if it
        // is gone. On error the radar stays unanimated.
        SVGAParser.shareParser().decodeFromAssets("svga/link_linking_wating.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                view?.findViewById<IKSVGAImageView>(R.id.callingRadar)?.setVideoItem(videoItem)
                view?.findViewById<IKSVGAImageView>(R.id.callingRadar)?.startAnimation()
            }

            override fun onError() {
            }

        })
    }

    private fun adjustRadarSize() {
        // The radar is made square, with both sides equal to the screen width.
        val radar = requireView().findViewById<IKSVGAImageView>(R.id.callingRadar)
        val layoutParams = radar.layoutParams
        layoutParams.height = ScreenUtils.getScreenWidth(context)
        layoutParams.width = ScreenUtils.getScreenWidth(context)
        requireView().findViewById<IKSVGAImageView>(R.id.callingRadar).requestLayout()
    }

    /**
     * EventBus 2 delivers events on the main thread to methods with this name. The only effect is
     * logging a disconnect.
     */
    @Suppress("unused")
    fun onEventMainThread(event: NetworkChangeEvent) {
        if (!event.isConnected()) {
            AppLog.debug(formatLogMessage("网络中断"))
        }
    }

    class BackIconClickListener(private val fragment: MatchWaitingFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            // Repeated taps within the isDoubleClick window are dropped.
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                // Each listener hands its launched job to createOwnerLifecycleJob along with the
                // clicked view.
                fragment.cancelCalling()
            }.createOwnerLifecycleJob(v)
        }
    }

    class BackTextClickListener(private val fragment: MatchWaitingFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                // Routes through the back icon's listener, so both back controls share the same
                // cancel path and its double-tap check.
                fragment.requireView().findViewById<ImageView>(R.id.backIcon).performClick()
            }.createOwnerLifecycleJob(v)
        }
    }

    class SoundToggleClickListener(private val fragment: MatchWaitingFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                // While audio is playing this passes false and pauses it. Otherwise it passes
                // true, which only starts sound while matching.
                fragment.updateSoundIcon(!fragment.player.isPlayer())
            }.createOwnerLifecycleJob(v)
        }
    }

    class WaitBehindClickListener(private val fragment: MatchWaitingFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                fragment.activity?.finish()
            }.createOwnerLifecycleJob(v)
        }
    }
}
