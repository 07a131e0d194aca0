/*
 * Shows the logged-in user's own page: profile data, social counts, entry rows for features, and
 * badges that LiveData and network requests keep up to date. onCreateView pads the top by the
 * status bar height, and onViewCreated then binds observers and click listeners. It also loads the
 * VIP animation, requests the family-entry flag, hides optional entries in the white-package
 * configuration and loads privilege notices. onResume refetches the like count and refreshes the
 * privilege tip, while the toggle callbacks refresh the user repository. The profile observer
 * records vip, and playVipCenterAnimation reads it to skip the animation for VIP users.
 */
package com.galleza.soulmatch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.family.FamilyEntryActivity
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt
import com.galleza.soulmatch.http.AccessTimeBean
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.UserSocialWrapper
import com.galleza.soulmatch.update.AppUpdateUtils
import com.galleza.soulmatch.viewmodel.HomeViewModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.opensource.iksvgaplayer.IKSVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MinePageFragment : BaseFragment(), ToggleActionListener {
    var hideFamilyEntry = false
    /**
     * Resolved on first access for the uid that is logged in at that moment.
     */
    private val glueViewModel: UserRepository by lazy {
        UserRepository.getInstance(UserManager.ins().getLoginUid())
    }
    /**
     * Scoped to the host activity, so this page shares the daily-task, watch-me and other state
     * with that activity.
     */
    val homeViewModel: HomeViewModel by activityViewModels { ViewModelProvider.NewInstanceFactory() }
    override fun onToggled(enabled: Boolean) {
        // Uses the interface's default behaviour, not a superclass version.
        super<ToggleActionListener>.onToggled(enabled)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_mine_page,container,false)
        val statusBarHeight = view.getStatusBarHeight()
        // Top padding equals the status bar height so content starts below it; the other paddings
        // stay as in the layout.
        view.setPadding(view.paddingLeft, statusBarHeight, view.paddingRight, view.paddingBottom)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All of these helpers use requireView, so they run here, once the view exists.
        bindUserProfile()
        bindEntryClicks()
        loadVipCenterSvga()
        requestHideFamilyEntry()
        hideOptionalEntries()
        UserPrivilegeActivity.loadNotices()
    }

    override fun onSecondAction() {
        glueViewModel.refresh()
        playVipCenterAnimation()
        requestHideFamilyEntry()
        // Unlike the call in onViewCreated, this one refreshes the privilege tip once the notices
        // have loaded.
        UserPrivilegeActivity.loadNotices {
            refreshPrivilegeTip()
        }
    }

    private fun requestHideFamilyEntry(){
        launchRequestForFragment(OSHelper.UserApi::class.java, { getAppHide() }, {
            // A response without data keeps the previous flag, which starts false and so leaves
            // the family entry visible.
            this.hideFamilyEntry = it.data?.hideFamilyEntry ?: this.hideFamilyEntry
            requireView().findViewById<FrameLayout>(R.id.userPageFamily).visibility = if(hideFamilyEntry) View.GONE else View.VISIBLE
        })
    }

    private fun hideOptionalEntries(){
        // In the white-package configuration the earnings, tasks, invite and feedback entries and
        // their dividers are hidden; nothing here makes them visible again.
        if(WhitePackageConfig.isEnabled()){
            requireView().findViewById<FrameLayout>(R.id.userPageEarnings).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.userPageTasks).visibility = View.GONE
            requireView().findViewById<View>(R.id.userPageTasksDivider).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.userPageInvite).visibility = View.GONE
            requireView().findViewById<View>(R.id.userPageInviteDivider).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.userPageFeedback).visibility = View.GONE
            requireView().findViewById<View>(R.id.userPageFeedbackDivider).visibility = View.GONE
        }
    }

    private fun refreshPrivilegeTip(){
        // Only notices of the medal-store type can fill the tip text.
        val list = UserPrivilegeActivity.notices.filter {
            it.type == UserPrivilegeActivity.PrivilegeType.MEDAL_STORE.value
        }
        if(list.isNotEmpty()){
            // With a medal-store notice, its description is shown and the red dot is hidden.
            // Without one, the tip is hidden and the dot shows only when there is at least one
            // notice of any type.
            list.first().let {
                view?.findViewById<TextView>(R.id.userPagePrivilegeTip)?.text = it.desc
                view?.findViewById<TextView>(R.id.userPagePrivilegeTip)?.visibility = View.VISIBLE
                view?.findViewById<View>(R.id.userPagePrivilegeDot)?.visibility = View.GONE
            }
        }else{
            view?.findViewById<TextView>(R.id.userPagePrivilegeTip)?.visibility = View.GONE
            view?.findViewById<View>(R.id.userPagePrivilegeDot)?.let {
                it.visibility = if(UserPrivilegeActivity.notices.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    override fun onFirstAction() {
        glueViewModel.refresh()
    }

    override fun onResume() {
        super.onResume()
        // A missing count shows as 0; for example, 15000 is shown as "1.5w".
        launchRequestForFragment(OSHelper.UserApi::class.java, { getLikeNum(UserManager.ins().getLoginUid()) }, {
            requireView().findViewById<TextView>(R.id.userProfileLikeNum).text = formatCountText(it.data?.userLikeTotalNum ?:0)
        })
        refreshPrivilegeTip()
    }

    private fun bindUserProfile() {
        val wrapper = UserRepository.getInstance(UserManager.ins().getLoginUid())
        // The observer receives Any?; a value that is not a UserModelWrapper becomes null, and the
        // missing user is then logged as an error.
        wrapper.observeUserModel(this@MinePageFragment, observer = object : Observer<Any?>{
            override fun onChanged(data: Any?) {
                updateUserProfile(data as? UserModelWrapper)
            }

            private fun updateUserProfile(data: UserModelWrapper?) {
                data?.user?.let {
                    requireView().findViewById<FramedAvatarViewOpt>(R.id.userProfileAvatar).setAvatar(it.portrait, it.gender)
                    // Missing frame URLs are passed as empty strings.
                    requireView().findViewById<FramedAvatarViewOpt>(R.id.userProfileAvatar).setFrame(it.dyFrameUrl?: "",it.stFrameUrl ?: "")
                    requireView().findViewById<TextView>(R.id.userProfileName).text = it.nick
                    requireView().findViewById<TextView>(R.id.userProfileId).text =
                        resources.getString(R.string.user_profile_Id, it.uid)
                    requireView().findViewById<TextView>(R.id.userProfileLocation).text =
                        it.location
                    requireView().findViewById<TextView>(R.id.userProfileConstellation).text =
                        it.constellation
                    // The gender icon is drawn in front of the job text; see GenderLabel for the
                    // icon mapping.
                    requireView().findViewById<TextView>(R.id.userProfileGenderAge).text =
                        GenderLabel.buildGenderText(
                            requireContext(),
                            it.gender,
                            it.job
                        )
                    requireView().findViewById<TextView>(R.id.userProfileVIPMedal).isEnabled = it.isVip
                    // The medal image is loaded and shown only when its URL is not blank;
                    // otherwise the view is hidden.
                    requireView().findViewById<SafetySimpleDraweeView>(R.id.userMedal).visibility = if (!it.medalUrl.isNullOrBlank()) {
                        requireView().findViewById<SafetySimpleDraweeView>(R.id.userMedal).loadImageFitHeight(it.medalUrl ?: "")
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    requireView().findViewById<TextView>(R.id.userProfileName).setUserNameColor(it.isVip)
                    // Stored so that playVipCenterAnimation can skip the animation for VIP users.
                    vip = it.isVip
                    // Gender 1, the value GenderLabel draws with the boy icon, hides the
                    // video-date evaluation row and its divider; every other value shows them.
                    requireView().findViewById<LinearLayout>(R.id.userPageVideoDateEvaluate).visibility = if (it.gender == 1) View.GONE else View.VISIBLE
                    requireView().findViewById<View>(R.id.userPageVideoDateEvaluateDivider).visibility = if (it.gender == 1) View.GONE else View.VISIBLE
                } ?: kotlin.run {
                    AppLog.error("UserPageFragment: userModel is null")
                }
            }
        })
        wrapper.subscribeSocial(this@MinePageFragment, observer = object : Observer<Any?>{
            override fun onChanged(data: Any?) {
                updateSocial(data as? UserSocialWrapper)
            }

            private fun updateSocial(data: UserSocialWrapper?) {
                data?.let {
                    // The three counts are mutual follows, following and followers, each shortened
                    // by formatCountText.
                    requireView().findViewById<TextView>(R.id.userProfileFriendNum).text = formatCountText(it.social.numMutual)
                    requireView().findViewById<TextView>(R.id.userProfileFollowNum).text = formatCountText(it.social.numFollowing)
                    requireView().findViewById<TextView>(R.id.userProfileFanNum).text = formatCountText(it.social.numFollower)
                }
            }
        })
        requireView().findViewById<LinearLayout>(R.id.userProfileFriendLayout).apply {
            enableAccessibilityClick(this)
            // The tab indices passed here are 2 for friends, the default 1 for following and 3 for
            // fans, matching FriendListClickListener's documented tabs.
            setOnClickListener(FriendListClickListener(2))
        }
        requireView().findViewById<LinearLayout>(R.id.userProfileFollowLayout).apply {
            enableAccessibilityClick(this)
            setOnClickListener(FriendListClickListener())
        }
        requireView().findViewById<LinearLayout>(R.id.userProfileFanLayout).apply {
            enableAccessibilityClick(this)
            setOnClickListener(FriendListClickListener(3))
        }
        requireView().findViewById<LinearLayout>(R.id.userProfileLikeLayout).apply {
            enableAccessibilityClick(this)
            // The like count row only absorbs taps with the debounce check and opens nothing.
            setOnClickListener(NoOpClickListener())
        }
    }

    private fun bindEntryClicks() {
        requireView().findViewById<FrameLayout>(R.id.userPagePay).apply {
            enableAccessibilityClick(this)
            setOnClickListener(ChargeClickListener())
        }
        requireView().findViewById<FrameLayout>(R.id.userPageEarnings).apply {
            enableAccessibilityClick(this)
            setOnClickListener(UrlIncomingClickListener())
        }
        requireView().findViewById<FrameLayout>(R.id.userPageFamily).apply {
            enableAccessibilityClick(this)
            setOnClickListener(FamilyEntryClickListener())
        }
        requireView().findViewById<FrameLayout>(R.id.userPageVip).apply {
            enableAccessibilityClick(this)
            setOnClickListener(UserMemberInfoClickListener())
        }
        homeViewModel.getDidDailyTaskLiveData().observe(viewLifecycleOwner,  object : Observer<Any?>{
            override fun onChanged(data: Any?) {
                updateTasksTip(data as? Boolean)
            }

            private fun updateTasksTip(data: Boolean?) {
                data?.let {
                    // The tasks tip is shown while the daily task is not done; a null value leaves
                    // it as it is.
                    requireView().findViewById<TextView>(R.id.userPageTasksTip).visibility = if (!it) View.VISIBLE else View.GONE
                }
            }
        })
        // Sets the tip from the view model's current flag right away instead of waiting for the
        // LiveData above to emit.
        requireView().findViewById<TextView>(R.id.userPageTasksTip).visibility = if (homeViewModel.didDailyTask) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.userPageTasks).apply {
            enableAccessibilityClick(this)
            setOnClickListener(TaskCenterClickListener(this@MinePageFragment))
        }
        requireView().findViewById<LinearLayout>(R.id.userPagePrivilege).apply {
            enableAccessibilityClick(this)
            setOnClickListener(PrivilegeClickListener())
        }
        requireView().findViewById<LinearLayout>(R.id.userPageInvite).apply {
            enableAccessibilityClick(this)
            setOnClickListener(InviteClickListener())
        }
        homeViewModel.watchMeNumLiveData.observe(viewLifecycleOwner, object : Observer<Any?>{
            override fun onChanged(data: Any?) {
                updateWatchMe(data as? AccessTimeBean)
            }

            private fun updateWatchMe(data: AccessTimeBean?) {
                data?.let {
                    // The badge shows only for a positive count and is capped in text: 5 gives
                    // "+5", while 99 or more gives "+99".
                    requireView().findViewById<TextView>(R.id.userPageWatchMeUnread).visibility = if(it.times > 0) View.VISIBLE else View.GONE
                    requireView().findViewById<TextView>(R.id.userPageWatchMeUnread).text = if(it.times < 99) "+${it.times}" else "+99"
                }
            }
        })
        requireView().findViewById<LinearLayout>(R.id.userPageWatchMe).apply {
            enableAccessibilityClick(this)
            setOnClickListener(WatchMeClickListener(this@MinePageFragment))
        }
        requireView().findViewById<LinearLayout>(R.id.userPageVideoDateEvaluate).apply {
            enableAccessibilityClick(this)
            setOnClickListener(SelfEvaluateClickListener(this@MinePageFragment))
        }
        requireView().findViewById<LinearLayout>(R.id.userPageFeedback).apply {
            enableAccessibilityClick(this)
            setOnClickListener(DebouncedClickListener())
        }
        AppUpdateUtils.hasUpdateLiveData.observe(viewLifecycleOwner, object : Observer<Any?> {
            override fun onChanged(data: Any?) {
                updateUpgradeDot(data as? Boolean)
            }

            private fun updateUpgradeDot(data: Boolean?) {
                // Only an explicit true shows the upgrade dot; false or null hides it.
                requireView().findViewById<View>(R.id.userPageUpgradeDot).visibility = if (data != true) View.GONE else View.VISIBLE
            }
        })
        // Sets the dot from the current flag right away, before the LiveData above emits.
        requireView().findViewById<View>(R.id.userPageUpgradeDot).visibility = if (!AppUpdateUtils.hasUpdate) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.userPageSetting).apply {
            enableAccessibilityClick(this)
            setOnClickListener(SettingsClickListener())
        }
        requireView().findViewById<View>(R.id.userPageProfile).apply {
            enableAccessibilityClick(this)
            setOnClickListener(ProfileClickListener())
        }
    }

    var vip =false
    private fun loadVipCenterSvga(){
        // Parses the bundled animation file; on success it is attached only if the view still
        // exists, and parse errors are ignored.
        SVGAParser.shareParser()?.parse("user_page/user_page_vip_center.svga",object : SVGAParser.ParseCompletion{
            override fun onComplete(videoItem: SVGAVideoEntity) {
                view?.findViewById<IKSVGAImageView>(R.id.ivVipCenter)?.setVideoItem(videoItem)
            }

            override fun onError() {

            }
        })
    }

    private fun playVipCenterAnimation(){
        // VIP users get no animation.
        if(vip)return
        requireView().findViewById<IKSVGAImageView>(R.id.ivVipCenter).startAnimation()
        // Number of extra loops to play before stopping on the first frame
        var loop = 1
        // Each call sets a new callback with its own loop counter.
        requireView().findViewById<IKSVGAImageView>(R.id.ivVipCenter).setCallback(object : SVGACallback{
            override fun onStart() {
            }

            override fun onRepeat() {
            }


            override fun onProgress(currentFrame: Int, percentage: Double) {
            }

            override fun onStop() {
                // Starting at 1, the first stop leaves 0 and playback goes on; the second stop
                // gives -1, which halts the animation on frame 0.
                loop--
                if(loop < 0){
                    requireView().findViewById<IKSVGAImageView>(R.id.ivVipCenter).stopAnimation()
                    requireView().findViewById<IKSVGAImageView>(R.id.ivVipCenter).stepToFrame(0,false)
                }
            }

        })
    }

    // Counts from 9999 on are shown in units of ten thousand ("w")
    private fun formatCountText(count: Int): String{
        // For example, 500 gives "500", 15000 gives "1.5w", and 99999 or more gives "9.9w+".
        return when {
            count < 9999 -> count.toString()
            count < 99999 -> "${count / 10000.0f}w"
            else -> "9.9w+"
        }
    }

    class FamilyEntryClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Repeated taps caught by ImageUtil.isDoubleClick are ignored; the other listeners
            // here use the same check.
            if (ImageUtil.isDoubleClick(v)) return
            // The launch runs on the main thread, and its job is passed to createOwnerLifecycleJob
            // together with the clicked view.
            GlobalScope.launch(Dispatchers.Main){
                FamilyEntryActivity.Builder(v.context).start()
            }.createOwnerLifecycleJob(v)
        }

    }

    class NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            // After the debounce check this starts an empty coroutine, so the tap has no visible
            // effect.
            GlobalScope.launch(Dispatchers.Main) {
            }.createOwnerLifecycleJob(v)
        }

    }

    /**
     * Opens the friend list on tab index: 1 following, 2 mutual follows, 3 followers.
     */
    class FriendListClickListener(private val index: Int = 1) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                // Opens the friend list on the tab given by index.
                FriendListActivity.Launcher(v.context, index).start()
            }.createOwnerLifecycleJob(v)
        }
    }

    /**
     * Opens the user's own profile page.
     */
    class ProfileClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                // Always opens the profile of the uid that is logged in when the tap happens.
                UserInfoActivity.Builder(v.context, UserManager.ins().getLoginUid()).start()
            }.createOwnerLifecycleJob(v)
        }
    }
}
