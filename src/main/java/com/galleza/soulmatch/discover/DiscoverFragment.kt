/*
 * Builds the discover screen: a two-page pager of recommend and nearby pages under a custom tab
 * strip, plus buttons for a gender filter, voice matching, video matching and group chat.
 * onViewCreated wires the buttons, sets up the tabs, and collapses a set of elements when
 * WhitePackageConfig is enabled. It then starts the SVGA animations and, in a posted task, binds
 * the MatchManager state observers that swap idle labels for waiting groups. fragmentList is the
 * one shared list of pages: the adapter, tab titles, page-change callbacks, refresh actions,
 * resume handling and permission results all index into it by pager position.
 */
package com.galleza.soulmatch.discover

import androidx.lifecycle.ViewModelProvider
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.viewpager.widget.ViewPager
import com.galleza.soulmatch.PermissionHelper.AUDIO_STORAGE_PERMISSIONS
import androidx.fragment.app.FragmentPagerAdapter
import com.galleza.soulmatch.PermissionHelper.CAMERA_STORAGE_PERMISSIONS
import com.galleza.soulmatch.DiscoverPage
import com.galleza.soulmatch.WhitePackageConfig
import androidx.fragment.app.FragmentManager
import com.galleza.soulmatch.GroupChatActivity
import com.galleza.soulmatch.ToggleActionListener
import com.galleza.soulmatch.ImComponent
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.MatchManager
import com.galleza.soulmatch.PermissionCallback
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ToastHelper
import com.quavatro.ingkee.tracker.Trackers
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.UserRepository
import androidx.lifecycle.ViewModel
import com.galleza.soulmatch.addClickEffect
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.createOwnerLifecycleJob
import androidx.fragment.app.createViewModelLazy
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.getStatusBarHeight
import com.galleza.soulmatch.PermissionHelper
import com.blankj.utilcode.util.PermissionUtils.isGranted
import com.galleza.soulmatch.link.model.MatchState
import com.galleza.soulmatch.link.track.ClickVideoMatchTrack
import com.galleza.soulmatch.link.track.ClickVoiceMatchTrack
import com.galleza.soulmatch.observeUser
import androidx.lifecycle.Observer
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.setImage
import com.galleza.soulmatch.view.PublicScreenView
import com.galleza.soulmatch.view.WaitingTextView
import com.galleza.soulmatch.viewmodel.DiscoverViewModel
import com.quavatro.ingkee.base.ui.viewpager.SafeViewPager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.opensource.iksvgaplayer.IKSVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DiscoverFragment : BaseFragment(), ToggleActionListener, PermissionCallback {
    /**
     * Created lazily and stored in this fragment's own viewModelStore. The factory ignores
     * modelClass and always builds a DiscoverViewModel, so the selected filter gender lives in
     * this fragment's store rather than being shared with the activity.
     */
    private val viewModel: DiscoverViewModel by createViewModelLazy(
        DiscoverViewModel::class,
        { viewModelStore },
        {
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>) = DiscoverViewModel() as T
            }
        }
    )

    /**
     * The layout's top padding is replaced by the status bar height so the content starts below
     * the status bar. The left, right and bottom paddings from the layout are kept.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            = inflater.inflate(R.layout.fragment_discover, container, false).also { it.setPadding(
            it.paddingLeft,
            it.getStatusBarHeight(),
            it.paddingRight,
            it.paddingBottom
        ) }

    /**
     * The order fixes the pager positions: 0 is the recommend page and 1 is the nearby page.
     * onPermissionsGranted relies on the nearby page being last. The list is lazy and built once,
     * so the adapter, the tabs and every refresh call reach the same page objects.
     */
    private val fragmentList: List<DiscoverPage> by lazy {
        mutableListOf<DiscoverPage>(
            DiscoverRecommendFragment(),
            DiscoverNearByFragment()
        )
    }

    private val pagerAdapter: DiscoverPagerAdapter by lazy { DiscoverPagerAdapter(childFragmentManager) }

    /**
     * The constant 1 is passed as a raw int for the adapter's behavior argument, which is why the
     * WrongConstant lint check is suppressed. Each page's content comes from the fragment property
     * of the DiscoverPage at the same index.
     */
    @SuppressLint("WrongConstant")
    private inner class DiscoverPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {
        override fun getItem(position: Int) = fragmentList[position].let {
            var fragment = it.fragment
            fragment
        }

        override fun getCount() = fragmentList.size
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Touch the lazy view model so it is created together with the view
        viewModel

        val filterView = requireView().findViewById<ImageView>(R.id.discoverAllFilter)
        filterView.addClickEffect()
        // The isDoubleClick check drops rapid repeat taps. The dialog is then opened from a
        // coroutine on the main dispatcher.
        filterView.setOnClickListener { clicked ->
            if (ImageUtil.isDoubleClick(clicked)) return@setOnClickListener
            // isDoubleClick has already dropped repeat taps. The launched job is handed to
            // createOwnerLifecycleJob together with the clicked view.
            val job = GlobalScope.launch(Dispatchers.Main) {
                openFilterDialog()
            }
            createOwnerLifecycleJob(job, clicked)
        }

        val voiceView = requireView().findViewById<SafetySimpleDraweeView>(R.id.discoverMatchVoice)
        voiceView.addClickEffect()
        voiceView.setOnClickListener { clicked ->
            if (ImageUtil.isDoubleClick(clicked)) return@setOnClickListener
            // Sends a click track carrying the login uid as a string, then checks the audio and
            // storage permissions. If they are granted, it starts a link match with mode 1 on the
            // host activity; otherwise it requests them. When the fragment has no activity,
            // neither call runs.
            val job = GlobalScope.launch(Dispatchers.Main) {
                val currentUser = UserManager.ins()
                Trackers.getInstance().sendTrackData(ClickVoiceMatchTrack(currentUser.loginUid.toString()))
                if (isGranted(*AUDIO_STORAGE_PERMISSIONS)) {
                    activity?.let { MatchManager.startLinkMatch(it, 1) }
                } else {
                    activity?.let { PermissionHelper.requestPermissions(it, AUDIO_STORAGE_PERMISSIONS, 100) }
                }
            }
            createOwnerLifecycleJob(job, clicked)
        }

        val videoView = requireView().findViewById<SafetySimpleDraweeView>(R.id.discoverMatchVideo)
        videoView.addClickEffect()
        videoView.setOnClickListener { clicked ->
            if (ImageUtil.isDoubleClick(clicked)) return@setOnClickListener
            // Mirrors the voice button but checks the camera and storage permissions and passes
            // mode 2 to startLinkMatch.
            val job = GlobalScope.launch(Dispatchers.Main) {
                val currentUser = UserManager.ins()
                Trackers.getInstance().sendTrackData(ClickVideoMatchTrack(currentUser.loginUid.toString()))
                if (isGranted(*CAMERA_STORAGE_PERMISSIONS)) {
                    activity?.let { MatchManager.startLinkMatch(it, 2) }
                } else {
                    activity?.let { PermissionHelper.requestPermissions(it, CAMERA_STORAGE_PERMISSIONS, 100) }
                }
            }
            createOwnerLifecycleJob(job, clicked)
        }

        val groupChatView = requireView().findViewById<SafetySimpleDraweeView>(R.id.discoverGroupChat)
        groupChatView.addClickEffect()
        groupChatView.setOnClickListener { clicked ->
            if (ImageUtil.isDoubleClick(clicked)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                // The activity is opened from the clicked view's own context, not from the
                // fragment's activity.
                GroupChatActivity.open(clicked.context)
            }
            createOwnerLifecycleJob(job, clicked)
        }

        setupTabs()
        updateElementVisibility()
        loadSvgaAnimations()
        // The observers are bound in a task posted to the view's queue rather than immediately.
        // The view may be gone by the time the task runs, which is why bindMatchObservers guards
        // the viewLifecycleOwner lookup.
        view.post {
            bindMatchObservers()
        }
    }

    /**
     * The video animation depends on the user's gender, so it is decoded inside a user observer
     * tied to viewLifecycleOwner and is decoded again each time a user is emitted. The voice
     * animation is decoded only once. Both results are applied through view?.findViewById, so a
     * completion that arrives after the view is destroyed changes nothing.
     */
    private fun loadSvgaAnimations() {
        val parser = SVGAParser.shareParser()
        UserRepository.getInstance().observeUser(viewLifecycleOwner, Observer { wrapper: UserModelWrapper? ->
            val userModel = wrapper?.user
            // A null wrapper or a null user skips the video animation entirely.
            userModel?.let {
                // A gender of 1 picks the female asset. Any other value picks the male asset.
                val path = if (userModel.gender == 1) {
                    "svga/video_match_female.svga"
                } else {
                    "svga/video_match_male.svga"
                }
                parser.decodeFromAssets(path, object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        AppLog.debug("DiscoverFragment.initSVGA() parse video_match.svga done!")
                        this@DiscoverFragment.view?.findViewById<IKSVGAImageView>(R.id.discoverMatchVideoSVGA)?.apply {
                            setVideoItem(videoItem)
                            startAnimation()
                        }
                    }

                    override fun onError() {
                        AppLog.debug("DiscoverFragment.initSVGA() parse video_match.svga error!")
                    }
                })
            }
        })

        parser.decodeFromAssets("svga/voice_match.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                AppLog.debug("DiscoverFragment.initSVGA() parse voice_match.svga done!")
                this@DiscoverFragment.view?.findViewById<IKSVGAImageView>(R.id.discoverMatchVoiceSVGA)?.apply {
                    setVideoItem(videoItem)
                    startAnimation()
                }
            }

            override fun onError() {
                AppLog.debug("DiscoverFragment.initSVGA() parse voice_match.svga error!")
            }
        })
    }

    /**
     * Each tab is a DiscoverTabItem titled by its page. A tab click moves the pager, and selecting
     * a page calls that page's onPageShown. The adapter and offscreen limit are set before
     * setViewPager because the tab layout builds its tabs from the adapter.
     */
    private fun setupTabs() {
        val viewPager = requireView().findViewById<SafeViewPager>(R.id.discoverViewPager)
        val tabLayout = requireView().findViewById<SmartTabLayout>(R.id.discoverTabLayout)
        tabLayout.setCustomTabView { container, position, _ ->
            val context = container.context
            DiscoverTabItem(context).apply {
                setText(fragmentList[position].getTitle())
            }
        }
        tabLayout.setOnTabClickListener {
            viewPager.currentItem = it
        }
        tabLayout.setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                fragmentList[position].onPageShown()
            }
        })
        viewPager.adapter = pagerAdapter
        // With two pages, the limit is 2 - 1 = 1, so the page next to the visible one is kept
        // alive and every page stays created.
        viewPager.offscreenPageLimit = pagerAdapter.count - 1
        tabLayout.setViewPager(viewPager)
    }

    /**
     * Returns without showing anything when the activity is missing, finishing or destroyed. The
     * gender is captured before the dialog opens. The callback stores the new gender and refreshes
     * every page only when it differs, so choosing the same gender again does nothing.
     */
    private fun openFilterDialog() {
        activity?.let {
            if (it.isFinishing || it.isDestroyed) {
                return
            }
            val originGender = viewModel.discoverGender
            val dialog = DiscoverFilterDialog(it, originGender) { currentGender ->
                if (originGender != currentGender) {
                    viewModel.discoverGender = currentGender
                    fragmentList.forEach { pager ->
                        pager.refresh()
                    }
                }
            }
            dialog.show()
        }
    }

    /**
     * Only the visible page is refreshed, found by the pager's current index.
     */
    override fun onFirstAction() {
        val viewPager = requireView().findViewById<SafeViewPager>(R.id.discoverViewPager)
        fragmentList[viewPager.currentItem].refresh()
    }

    override fun onSecondAction() {
        // Delegates to ImComponent; no fragment state changes.
        ImComponent.reportStrangers()
    }

    /**
     * Acts only when WhitePackageConfig is enabled; otherwise nothing is hidden. It hides the
     * marked area and collapses the public screen view by setting its top margin and height to 0
     * and its visibility to GONE.
     */
    private fun updateElementVisibility() {
        if (!WhitePackageConfig.isEnabled()) {
            return
        }
        val hideGroup = requireView().findViewById<ConstraintLayout>(R.id.discoverHideElementArea)
        hideGroup.visibility = View.GONE

        requireView().findViewById<PublicScreenView>(R.id.publicScreenView).also { screenView ->
            val layoutParams = screenView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = 0.dpToPxInt()
            layoutParams.height = 0.dpToPxInt()
            screenView.layoutParams = layoutParams
            screenView.visibility = View.GONE
        }
    }

    /**
     * Any grant reaches this method, including audio or camera. It acts only if the location
     * permissions are now held, and then it calls onPageShown on the last page, index count - 1 =
     * 1 (nearby).
     */
    override fun onPermissionsGranted(perms: List<String>) {
        if (PermissionHelper.hasLocationPermissions()) {
            fragmentList[pagerAdapter.count - 1].onPageShown()
        }
    }

    /**
     * A toast is shown only when the denied list contains coarse or fine location. Other denials,
     * such as audio or camera, show nothing.
     */
    override fun onPermissionsDenied(perms: List<String>) {
        perms.firstOrNull {
            it == Manifest.permission.ACCESS_COARSE_LOCATION ||
                    it == Manifest.permission.ACCESS_FINE_LOCATION
        }.run {
            if (this != null) {
                ToastHelper.showDelayed("没有权限，甜甜不能为你发现附近的缘分")
            }
        }
    }

    /**
     * The current page is told it is shown every time the fragment resumes. The public screen is
     * made visible only when WhitePackageConfig is disabled, which matches updateElementVisibility
     * hiding it in the other case. onPause turns it off under the same condition.
     */
    override fun onResume() {
        super.onResume()
        val viewPager = requireView().findViewById<SafeViewPager>(R.id.discoverViewPager)
        fragmentList[viewPager.currentItem].onPageShown()
        if (!WhitePackageConfig.isEnabled()) {
            requireView().findViewById<PublicScreenView>(R.id.publicScreenView).setVisibleStatus(true)
        }
    }

    override fun onPause() {
        super.onPause()
        if (!WhitePackageConfig.isEnabled()) {
            requireView().findViewById<PublicScreenView>(R.id.publicScreenView).setVisibleStatus(false)
        }
    }

    override fun onToggled(toggled: Boolean) {
        // The qualified super selects ToggleActionListener's implementation of onToggled.
        super<ToggleActionListener>.onToggled(toggled)
        // Both waiting labels start together when toggled on and stop together when toggled off.
        if (toggled) {
            requireView().findViewById<WaitingTextView>(R.id.tvWaitVoiceMatch).startAnimation()
            requireView().findViewById<WaitingTextView>(R.id.tvWaitVideoMatch).startAnimation()
        } else {
            requireView().findViewById<WaitingTextView>(R.id.tvWaitVoiceMatch).stopAnimation()
            requireView().findViewById<WaitingTextView>(R.id.tvWaitVideoMatch).stopAnimation()
        }
    }

    private fun bindMatchObservers() {
        // viewLifecycleOwner throws IllegalStateException when the fragment has no view. Because
        // this method runs in a posted task, that case returns without observing anything.
        val owner = try {
            viewLifecycleOwner
        } catch (e: IllegalStateException) {
            return
        }

        // MATCH_ING shows the waiting group and hides the normal label. Any other state shows the
        // label and hides the group.
        MatchManager.voiceMatchState.observe(owner) {
            if (it == MatchState.MATCH_ING) {
                requireView().findViewById<Group>(R.id.gpWaitVoiceMatch).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvVoiceMatchNormal).visibility = View.GONE
            } else {
                requireView().findViewById<Group>(R.id.gpWaitVoiceMatch).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvVoiceMatchNormal).visibility = View.VISIBLE
            }
        }

        MatchManager.videoMatchState.observe(owner) {
            if (it == MatchState.MATCH_ING) {
                // If there is no current user, a MATCH_ING update leaves every view as it was.
                // Otherwise the user's own portrait is shown, the SVGA view is made INVISIBLE so
                // it keeps its space, and the waiting group replaces the label.
                UserRepository.getInstance().currentUser()?.let { entity ->
                    requireView().findViewById<SafetySimpleDraweeView>(R.id.ivVideoMatchingMe).apply {
                        setImage(
                            entity.portrait,
                            entity.gender,
                            true
                        )
                    }
                    requireView().findViewById<IKSVGAImageView>(R.id.discoverMatchVideoSVGA).apply {
                        visibility = View.INVISIBLE
                    }
                    requireView().findViewById<Group>(R.id.gpWaitVideoMatch).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvVideoMatchNormal).visibility = View.GONE
                }
            } else {
                // Any state other than MATCH_ING restores the SVGA view and the label and hides
                // the waiting group.
                requireView().findViewById<IKSVGAImageView>(R.id.discoverMatchVideoSVGA).apply {
                    visibility = View.VISIBLE
                }
                requireView().findViewById<Group>(R.id.gpWaitVideoMatch).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvVideoMatchNormal).visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each tab has a fixed width of 58dp, full height, a 13dp end margin and a 5dp bottom margin,
     * set as LinearLayout params. The red dot from the inflated layout starts hidden and is not
     * changed by this class.
     */
    class DiscoverTabItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
        private val tabWidth = 58.dpToPxInt()
        private val textView: TextView
        private val redPoint: ImageView

        init {
            layoutParams = LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT).apply {
                marginEnd = 13.dpToPxInt()
                bottomMargin = 5.dpToPxInt()
            }
            View.inflate(context, R.layout.item_standard_tab, this)
            textView = findViewById(R.id.timelineTabText)
            redPoint = findViewById(R.id.timelineTabRedPoint)
            redPoint.visibility = View.INVISIBLE
        }

        fun setText(text: String) {
            textView.text = text
        }

        /**
         * Runs whenever the view's drawable state changes, including selection, so the text style
         * follows isSelected. A selected tab gets inke_color_100 at 22sp; an unselected tab gets
         * inke_color_72 at 18sp. The float passed to textSize is taken in sp units.
         */
        override fun drawableStateChanged() {
            super.drawableStateChanged()
            val textSize: Float
            if (isSelected) {
                textView.setTextColor(resources.getColor(R.color.inke_color_100))
                textSize = 22f
            } else {
                textView.setTextColor(resources.getColor(R.color.inke_color_72))
                textSize = 18f
            }
            textView.textSize = textSize
        }
    }
}
