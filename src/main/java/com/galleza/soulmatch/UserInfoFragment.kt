/*
 * Shows a user profile screen, either for the current user or for someone else, and takes all its
 * data from a UserInfoViewModel shared with the host activity. onViewCreated sets up the
 * collapsing title bar, the LiveData observers, and the tabs and pager. It then builds either the
 * other-user action bar (follow, message, report) or the self action bar (edit, create timeline),
 * depending on viewModel.isWatchOther. Every onResume reloads the aggregated profile data, and a
 * resume that follows a pause also refreshes the user and the authentication status. The
 * AppBarLayout offset listener restyles the title bar as the header collapses, and onDestroyView
 * detaches it together with the voice signature lifecycle observer.
 */
package com.galleza.soulmatch

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.activityViewModels
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.http.ApiLinkFinancialItemBean
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.repository.entity.UserPhotoEntity
import com.galleza.soulmatch.user.charge.UserChargeDialog
import com.galleza.soulmatch.view.AuthenticityView
import com.galleza.soulmatch.view.MessagePhoneDialog
import com.galleza.soulmatch.view.UserInfoBannerView
import com.galleza.soulmatch.view.VoiceSignatureView
import com.galleza.soulmatch.viewmodel.UserInfoViewModel
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.quavatro.ingkee.base.ui.viewpager.SafeViewPager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import com.tencent.bugly.crashreport.CrashReport

class UserInfoFragment : BaseFragment() {

    /**
     * Assigned only when the tab layout builds the tab at position 1, and relabelled by the
     * timelineNum observer; while it is still null those label updates are skipped.
     */
    private var timelineTab: UserInfoTabItem? = null
    var mediaPickDialog: MediaPickDialog? = null
    /**
     * Created only in setupWatchOtherActions, so it stays null on the user's own profile and the
     * ?. calls in onResume and loadUserAggregation do nothing there.
     */
    var blockReport : PBlockReport? = null

    /**
     * Scoped to the activity, so userId, isWatchOther and the LiveData are shared with the
     * activity and any other fragment that asks for the same model.
     */
    val viewModel: UserInfoViewModel by activityViewModels()
    /**
     * Set in onPause and cleared in onResume, so the first resume after creation skips the refresh
     * and each later resume refreshes exactly once.
     */
    private var needsRefresh = false

    /**
     * Built on first use by the pager adapter; the page index matches the tab position used by the
     * custom tab view factory.
     */
    private val fragments: List<Fragment> by lazy(FragmentsProvider)

    /**
     * Maps the collapse progress to the title bar style. Example: verticalOffset -300 with
     * totalScrollRange 400 gives a ratio of 0.75, which keeps the white back icon and light status
     * bar font and sets the title alpha to (0.75-0.6)/0.2 = 0.75 and the background alpha to 0.75.
     * Any ratio above 0.8 switches to dark icons, a visible divider and full opacity.
     */
    private val offsetListener = OnOffsetChangedListener { appBarLayout, verticalOffset ->
        if (isDetached) return@OnOffsetChangedListener
        // The requireView calls below throw when there is no view, so a callback that arrives
        // after the view is gone is dropped here.
        if (view == null) return@OnOffsetChangedListener
        val currentOffset = abs(verticalOffset)
        val offsetRatio = currentOffset / appBarLayout.totalScrollRange.toFloat()
        when {
            offsetRatio > 0.8 -> {
                requireView().findViewById<ImageView>(R.id.userInfoMore).isSelected = true
                requireView().findViewById<ImageView>(R.id.barBack).setImageResource(R.mipmap.back_black)
                requireView().findViewById<View>(R.id.userInfoDivider).visibility = VISIBLE
                activity?.let {
                    ImmersionBar.with(it).statusBarDarkFont(true).init()
                }
                requireView().findViewById<TextView>(R.id.barTitle).alpha = 1f
                requireView().findViewById<View>(R.id.userInfoTitleBarBg).alpha = 1f
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.barBack).setImageResource(R.mipmap.back_white)
                requireView().findViewById<ImageView>(R.id.userInfoMore).isSelected = false
                requireView().findViewById<View>(R.id.userInfoDivider).visibility = INVISIBLE
                activity?.let {
                    ImmersionBar.with(it).statusBarDarkFont(false).init()
                }
                // The title stays hidden up to a ratio of 0.6 and reaches full alpha at 0.8, which
                // matches the fully opaque branch above; for example, a ratio of 0.7 gives 0.5.
                requireView().findViewById<TextView>(R.id.barTitle).alpha = if (offsetRatio > 0.6) (offsetRatio - 0.6f) / 0.2f else 0f
                requireView().findViewById<View>(R.id.userInfoTitleBarBg).alpha = offsetRatio
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stops setup when the fragment is already detached, since every step below looks up views
        // and observes with viewLifecycleOwner.
        view.takeIf { !isDetached } ?: return
        // Order matters for setupWatchOtherActions, which restyles userInfoMore after
        // setupTitleBar has handled it, and for setupTabs, which must attach the adapter before
        // the timelineNum observer updates timelineTab.
        setupTitleBar()
        observeUserData()
        setupTabs()
        requireView().findViewById<VoiceSignatureView>(R.id.userProfileVoiceSignature).setUserUid(viewModel.userId)
        // The observer is registered on the fragment lifecycle, not the view lifecycle, so
        // onDestroyView has to remove it to keep an old view from outliving a view recreation.
        lifecycle.addObserver(requireView().findViewById<VoiceSignatureView>(R.id.userProfileVoiceSignature))
        setupWatchOtherActions()
        setupSelfActions()
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the block state on every resume, because it may have changed on another screen;
        // nothing happens on the user's own profile, where blockReport is null.
        blockReport?.loadBlockStatus()
        loadUserAggregation()
        if (needsRefresh) {
            needsRefresh = false
            // Runs only after a pause, so profile edits made on another screen show up on return.
            viewModel.glue.refresh()
            viewModel.reqAuthenticationStatus()
        }
    }

    private fun setupTitleBar() {
        if (isDetached) return
        view ?: return
        // Removed again in onDestroyView; otherwise the AppBarLayout keeps calling back into this
        // fragment.
        requireView().findViewById<AppBarLayout>(R.id.userInfoAppBar).addOnOffsetChangedListener(offsetListener)
        requireView().findViewById<ImageView>(R.id.barBack).apply {
            enableAccessibilityClick(this)
            setOnClickListener {
                activity?.onBackPressed()
            }
        }
        if (!viewModel.isWatchOther) {
            requireView().findViewById<ImageView>(R.id.userInfoMore).apply {
                enableAccessibilityClick(this)
                setOnClickListener {
                }
            }
        }
        // The guideline pushes content below the status bar, and the collapsed minimum height
        // (status bar plus title bar) is where the header stops collapsing, so titleMask covers
        // exactly that band.
        val statusBarHeight = ScreenWindowUtils.getStatusBarHeight(requireContext())
        requireView().findViewById<Guideline>(R.id.userInfoGuideline).setGuidelineBegin(statusBarHeight)
        val titleBarHeight = statusBarHeight + resources.getDimensionPixelOffset(R.dimen.title_bar_height)
        requireView().findViewById<CollapsingToolbarLayout>(R.id.userInfoToolBarLayout).minimumHeight = titleBarHeight
        requireView().findViewById<View>(R.id.titleMask).layoutParams.height = titleBarHeight
        requireView().findViewById<View>(R.id.userInfoTitleBarBg).apply {
            enableAccessibilityClick(this)
            setOnClickListener {
            }
        }
    }

    private fun setupWatchOtherActions() {
        // Only another user's profile gets these actions; the self bar is hidden here and shown by
        // setupSelfActions in the opposite case.
        if (isDetached || !viewModel.isWatchOther) return
        requireView().findViewById<ConstraintLayout>(R.id.userInfoOther).visibility = VISIBLE
        requireView().findViewById<LinearLayout>(R.id.userInfoSelfActionBar).visibility = GONE
        // Runs on every relation change for this userId; mutual and following both count as
        // followed, which selects the follow button and swaps its label.
        viewModel.me.observeRelation(viewModel.userId, viewLifecycleOwner) {
            if (it == null) return@observeRelation
            if (isDetached) return@observeRelation
            val relation = Relation(it.relation.relation)
            requireView().findViewById<LinearLayout>(R.id.userInfoFollow).isSelected = relation.isMutualOrFollowing()
            requireView().findViewById<TextView>(R.id.userInfoFollowText).text =
                if (relation.isMutualOrFollowing()) "已关注" else "关注"
        }
        requireView().findViewById<LinearLayout>(R.id.userInfoFollow).apply {
            enableAccessibilityClick(this)
            setOnClickListener(FollowClickListener(this@UserInfoFragment))
        }
        requireView().findViewById<LinearLayout>(R.id.userInfoLink).apply {
            enableAccessibilityClick(this)
            setOnClickListener {
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.userInfoTease).tease(viewModel.userId, true) { _, _ ->
        }
        requireView().findViewById<LinearLayout>(R.id.userInfoMsg).apply {
            enableAccessibilityClick(this)
            setOnClickListener(MessageClickListener(this@UserInfoFragment))
        }
        requireView().findViewById<ImageView>(R.id.userInfoMore).apply {
            setImageResource(R.drawable.selector_user_info_more)
            // Created before the report listener is attached, so the listener, onResume and
            // loadUserAggregation can all reach it.
            blockReport = PBlockReport(viewModel.userId, requireActivity())
            enableAccessibilityClick(this)
            setOnClickListener(UserInfoFragmentReportClickListener(this@UserInfoFragment))
        }
    }

    private fun setupSelfActions() {
        // The complement of setupWatchOtherActions: the edit and create-timeline buttons exist
        // only on the user's own profile.
        if (!viewModel.isWatchOther) {
            requireView().findViewById<LinearLayout>(R.id.userInfoSelfActionBar).visibility = VISIBLE
            requireView().findViewById<TextView>(R.id.btnUserInfoEditInfo).apply {
                enableAccessibilityClick(this)
                setOnClickListener(UserInfoFragmentEditClickListener())
            }
            requireView().findViewById<TextView>(R.id.btnUserInfoCreateTimeline).apply {
                enableAccessibilityClick(this)
                setOnClickListener(UserInfoFragmentMediaPickClickListener(this@UserInfoFragment))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        needsRefresh = true
    }

    override fun onDestroyView() {
        // The view still exists at this point, so both the listener and the lifecycle observer can
        // be detached before super tears the view down.
        view?.findViewById<AppBarLayout>(R.id.userInfoAppBar)?.removeOnOffsetChangedListener(offsetListener)
        lifecycle.removeObserver(requireView().findViewById<VoiceSignatureView>(R.id.userProfileVoiceSignature))
        super.onDestroyView()
    }

    private fun observeUserData() {
        if (isDetached) return
        view ?: return
        // A null emission is reported to the crash reporter and ignored, so the last shown data
        // stays on screen.
        viewModel.userInfo.observe(viewLifecycleOwner) { userModel ->
            if (isDetached) return@observe
            userModel ?: kotlin.run {
                CrashReport.postCatchedException(Exception("UserInfoFragment: userModel is null"))
                return@observe
            }
            // Reads the current LiveData value instead of userModel; orEmpty turns a null nick
            // into an empty title.
            requireView().findViewById<TextView>(R.id.barTitle).text = viewModel.userInfo.value?.nick.orEmpty().removeSpecialChars()
            requireView().findViewById<TextView>(R.id.userProfileName).text = userModel.nick.removeSpecialChars()
            requireView().findViewById<ImageView>(R.id.userProfileMedal).visibility = if (userModel.isVip) VISIBLE else GONE
            requireView().findViewById<SafetySimpleDraweeView>(R.id.userMedal).apply {
                if (userModel.medalUrl.isNullOrEmpty()) {
                    visibility = GONE
                } else {
                    setImageURI(userModel.medalUrl!!)
                    visibility = VISIBLE
                }
            }
            // Example: uid 123, gender 1, height 175 and a blank location give "花盼号 123  |
            // 男·175". Gender 1 picks the first label and any other value picks the second, and the
            // location segment is added only when it is not blank.
            val summary = StringBuilder().apply {
                append("花盼号 ${userModel.uid}")
                append("  |  ${if (userModel.gender == 1) "男" else "女"}·${userModel.height}")
                if (userModel.location.isNotBlank()) {
                    append("  |   ${userModel.location}")
                }
            }
            requireView().findViewById<TextView>(R.id.userProfileSummary).text = summary.toString()
            if (userModel.description.isNotBlank()) {
                 requireView().findViewById<TextView>(R.id.userProfileDescription).apply {
                    text = userModel.description
                    visibility = VISIBLE
                }
            } else {
                requireView().findViewById<TextView>(R.id.userProfileDescription).visibility = GONE
            }
        }
        viewModel.authenticationStatus.observe(viewLifecycleOwner) {
            requireView().findViewById<AuthenticityView>(R.id.userProfileAuthenticity).setAuthStatus(viewModel.userId, it.status)
        }
        // Each album emission starts a new list and waits for one user emission. When the user has
        // a portrait, it goes first with status 1 and pos set to the gender (2 when unknown),
        // followed by the album photos. The banner is filled only inside that callback.
        viewModel.userAlbum.observe(viewLifecycleOwner) {
            val mixedAlbum = mutableListOf<UserPhotoEntity>()
            viewModel.glue.observeUserOnce(viewLifecycleOwner) { wrapper ->
                wrapper?.user?.portrait?.let {
                    UserPhotoEntity().apply {
                        url = it
                        status = 1
                        pos = viewModel.userInfo.value?.gender ?: 2
                        mixedAlbum.add(this)
                    }
                }
                if (it.isNotEmpty()) {
                    mixedAlbum.addAll(it)
                }
                requireView().findViewById<UserInfoBannerView>(R.id.userProfilePhotoBanner).setData(mixedAlbum)
            }
        }
    }

    private fun setupTabs() {
        val tabLayout = requireView().findViewById<SmartTabLayout>(R.id.userProfileTabLayout)
        // Position 0 is the info tab, and position 1 is the timeline tab, kept in timelineTab for
        // count updates. Any further position gets an empty label, since the page count comes from
        // fragments.size.
        tabLayout.setCustomTabView { _, position, _ ->
            when (position) {
                0 -> UserInfoTabItem(requireContext()).apply {
                    setText("个人信息")
                }
                1 -> UserInfoTabItem(requireContext()).apply {
                    setText(if (viewModel.isWatchOther) "TA的动态" else "我的动态")
                    timelineTab = this
                }
                else -> UserInfoTabItem(requireContext()).apply {
                    setText("")
                }
            }
        }
        tabLayout.setOnTabClickListener {
            requireView().findViewById<SafeViewPager>(R.id.userProfileViewPager).currentItem = it
        }
        requireView().findViewById<SafeViewPager>(R.id.userProfileViewPager).apply {
            // childFragmentManager makes this fragment the owner of the pages, so they are
            // destroyed together with it.
            adapter = EmptyBase(childFragmentManager)
        }
        tabLayout.setViewPager(requireView().findViewById(R.id.userProfileViewPager))
        // A positive count is appended to the label, for example 5 gives "TA的动态5" for another
        // user. Zero or a negative count shows the plain label, and a null value changes nothing.
        viewModel.timelineNum.observe(viewLifecycleOwner) {
            it?.toInt()?.let {
                val text =  "我的动态"
                if (it > 0) {
                    timelineTab?.setText(if (viewModel.isWatchOther) "TA的动态$it" else "我的动态$it")
                } else {
                    timelineTab?.setText(if (viewModel.isWatchOther) "TA的动态" else text)
                }
            }
        }
    }

    /**
     * Choice 0 starts LinkManager.startLink for this user, choice 1 goes through the
     * permission-checked video path, and any other choice only runs the trailing param block.
     */
    private fun showLinkDialogFor(actionList: List<ApiLinkFinancialItemBean>, isMale: Boolean) {
        MessageLinkAction(
            requireActivity(),
            actionList,
            isMale
        ) {
            when (it) {
                0 -> LinkManager.startLink(viewModel.userId, false)
                1 -> triggerVideoLink()
                else -> Unit
            }
            viewModel.param?.let {
                GlobalScope.launch(Dispatchers.IO) {
                }
            }
        }.show()
    }

    private fun triggerVideoLink() {
        // Stops when the activity is gone or finishing, because the permission request and the
        // call screen both need a live activity.
        activity?.takeIf { !it.isFinishing && !it.isDestroyed } ?: return
        // Both the microphone and camera permissions must be granted. Otherwise both are requested
        // together with request code 2, and the call is not started from here.
        if (ContextCompat.checkSelfPermission(requireActivity(),Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(requireActivity(),Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED) {
            launchVideoLink(requireActivity())
        } else {
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA),
                2)
        }
    }

    private fun launchVideoLink(activity: FragmentActivity) {
        // Error code 5003 on the response is checked before the success flag and opens
        // MaleLimitDialogActivity. Any other failure shows errorMsg, or net_tips when that is
        // blank. The activity liveness check is made only after these two cases.
        requestCall(viewModel.userId, 1).observeOnce { result ->
            if (result.errorCode == 5003) {
                MaleLimitDialogActivity.Launcher(activity, result.errorMsg ?: "").apply { launch() }
                return@observeOnce
            }
            if (!result.isSuccess) {
                (result.errorMsg?.takeIf { it.isNotBlank() } ?: GlobalContext.getAppContext().getString(R.string.net_tips))
                    .showDelayed()
                return@observeOnce
            }
            if (activity.isFinishing || activity.isDestroyed) return@observeOnce
            // Maps data.success to a result: 0 opens the one-to-one video screen, 5 opens the
            // charge dialog, 4 opens the phone dialog with failMsg, and 5003 opens the limit
            // dialog. Anything else, including null data, shows failMsg or the default failure
            // text.
            when (result.getData()?.success) {
                0 -> {
                    VideoLinkOne2OneActivity.Launcher().start(activity, viewModel.userId, 1)
                }
                5 -> {
                    UserChargeDialog(activity, "3", null, null, true).show()
                }
                4 -> {
                    MessagePhoneDialog(activity, 1, viewModel.userId, result.getData()?.failMsg).show()
                }
                5003 -> {
                    MaleLimitDialogActivity.Launcher(activity, result.errorMsg ?: "").apply { launch() }
                }
                else -> {
                    (result.getData()?.failMsg ?: "发起邀请失败").showDelayed()
                }
            }
        }
    }

    /**
     * Called on every resume. The success callback first checks that the view still exists,
     * because the request may finish after the view is destroyed.
     */
    private fun loadUserAggregation() {
        launchRequestForFragment(UserApi::class.java, {
            apiUserAggregation(viewModel.userId)
        }, {
            view ?: return@launchRequestForFragment
            it.getData()?.run {
                // The member count is copied into the family object before it is posted, and the
                // family level is requested only for a positive fid.
                family?.run {
                    membersCount = familyMemberCount
                    viewModel.family.postValue(this)
                    if (fid > 0) {
                        viewModel.reqFamilyLevel(fid)
                    }
                }
                // Example: a distance of 2.5 on another user's profile shows "·2.5km". A zero
                // distance, the user's own profile, or a null distance hides the field.
                distance?.toFloat()?.let {
                    if (0.0f != it && viewModel.isWatchOther)
                    requireView().findViewById<TextView>(R.id.userProfileDistance)?.text = "·${it}km"
                    else requireView().findViewById<TextView>(R.id.userProfileDistance)?.visibility = GONE
                } ?: kotlin.run {
                    requireView().findViewById<TextView>(R.id.userProfileDistance)?.visibility = GONE
                }
                giftNumBean?.let {
                    viewModel.giftNum.postValue(it.giftNum)
                }
                // Share data and the gift and level visibility flags are set only when viewing
                // someone else; on the user's own profile these values stay unchanged.
                if (viewModel.isWatchOther) {
                    share?.let {
                        blockReport?.setShareBean(it)
                    }
                    viewModel.showGiftInfo.postValue(canShowGiftInfo())
                    viewModel.showLevelInfo.postValue(canShowLevelInfo())
                }
                // The cover is shown only for a non-blank URL; nothing here hides it again after a
                // later empty response.
                vehicle?.let {
                    if (!it.cover.isNullOrBlank()) {
                        requireView().findViewById<SafetySimpleDraweeView>(R.id.userInfoVehicleCover).apply {
                            visibility = VISIBLE
                            setImageURI(it.cover)
                        }
                    }
                }
                // Copied to a local value so the null check holds when it is posted and passed to
                // the view. Without a signature the view is hidden for other users and kept
                // visible on the user's own profile.
                val userSignature = signature
                if (userSignature != null) {
                    viewModel.voiceSignature.postValue(userSignature)
                    requireView().findViewById<VoiceSignatureView>(R.id.userProfileVoiceSignature)?.setSignature(userSignature)
                } else {
                    requireView().findViewById<VoiceSignatureView>(R.id.userProfileVoiceSignature)?.visibility =
                        if (viewModel.isWatchOther) GONE else VISIBLE
                }
            }
        }, onComplete = {
            view?.findViewById<VoiceSignatureView>(R.id.userProfileVoiceSignature)?.restoreVisibility()
        })
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches RESUMED, and
     * neighbouring pages stop at STARTED.
     */
    inner class EmptyBase(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment = fragments[position]

        override fun getCount(): Int = fragments.size
    }

    /**
     * A tab view that uses LinearLayout params with a 10dp end and bottom margin. Its red point
     * starts invisible and nothing in this class shows it.
     */
    class UserInfoTabItem @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defaultAttrValue: Int = 0
    ) : ConstraintLayout(context, attributeSet, defaultAttrValue) {

        private val titleText: TextView
        private val tabRedPoint: ImageView
        private var tabWidth = 98.dpToPxInt()

        init {
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
            params.marginEnd = 10.dpToPxInt()
            params.bottomMargin = 10.dpToPxInt()
            layoutParams = params

            inflate(context, R.layout.item_user_info_tab, this)
            titleText = findViewById(R.id.timelineTabText)
            tabRedPoint = findViewById(R.id.timelineTabRedPoint)
            tabRedPoint.visibility = INVISIBLE
        }

        fun setText(text: String) {
            titleText.text = text
        }

        /**
         * Called when the tab layout changes the selected state. A selected tab uses color 100 at
         * 21sp, and an unselected tab uses color 72 at 14sp; the value is read as sp by the
         * TextView textSize setter.
         */
        override fun drawableStateChanged() {
            super.drawableStateChanged()
            val textSize: Float
            if (isSelected) {
                titleText.setTextColor(context.resources.getColor(R.color.inke_color_100))
                textSize = 21f
            } else {
                titleText.setTextColor(context.resources.getColor(R.color.inke_color_72))
                textSize = 14f
            }
            titleText.textSize = textSize
        }
    }
}
