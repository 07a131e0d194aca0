/*
 * Shows a tabbed feed of voice cards. It fetches the recommended tab list from the homepage API
 * and stores it in tabs, and a pager adapter builds one item fragment per tab, keyed by the tab's
 * id. A custom tab strip is bound to the pager, and a tab click both switches the page and tells
 * the view model which tab id is showing. A like badge follows the view model's liked list, which
 * is refreshed on resume, on "card_like" pushes for logged-in users, and once during setup. Views
 * must be set up before loadData runs, so that the adapter and tab strip exist when the result
 * arrives.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.business.push.passthrough.PushModel
import com.galleza.soulmatch.http.HomepageSetRecommendGenderParam
import com.galleza.soulmatch.http.RecommendTabBean
import com.galleza.soulmatch.view.VoiceCardFeedTabItem
import com.galleza.soulmatch.view.gender.SelectionDialog
import com.galleza.soulmatch.viewmodel.VoiceCardFeedViewModel
import kotlinx.android.synthetic.main.fragment_voice_card_feed.*
import kotlin.reflect.jvm.jvmName

class VoiceCardFeedFragment : BaseFragment() {

    companion object

    /**
     * A custom factory passes this fragment to the view model; viewModels caches the instance, so
     * the factory runs only when none is stored yet.
     */
    private val viewModel: VoiceCardFeedViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                VoiceCardFeedViewModel(this@VoiceCardFeedFragment) as T
        }
    }

    /**
     * The adapter is created on first access in setupViewPager, and the same instance is then
     * notified when tabs change.
     */
    private val adapterLazy = lazy { VoiceCardPagerAdapter(childFragmentManager) }

    /**
     * Stays empty until the first successful load, so the adapter count and the tab views have
     * nothing to show before then.
     */
    private var tabs: List<RecommendTabBean> = emptyList()

    /**
     * Blocks overlapping requests, such as retry being tapped twice. It is cleared in onFinish
     * whatever the outcome.
     */
    private var loading = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_voice_card_feed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        loadData()
        startLoadingAnimation()
        // Makes sure the view model is created together with the view.
        viewModel
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the badge each time the fragment returns to the foreground, for example after
        // LikedListActivity closes.
        viewModel.likeViewModel.loadFirstLikedList()
    }

    private fun loadData() {
        if (loading) {
            return
        }
        loading = true
        requestForData(HomepageApi::class.java, {
            getRecommendTabs()
        }, { result ->
            val items = result.data?.tabs
            // A null or empty tab list shows the error view and leaves the previous tabs and pages
            // untouched.
            if (items == null || items.isEmpty()) {
                voiceCardError?.visibility = View.VISIBLE
            } else {
                voiceCardError?.visibility = View.INVISIBLE
                tabs = items
                adapterLazy.value.notifyDataSetChanged()

                // The first tab is the one shown after loading. A missing id falls back to 0, the
                // same fallback the adapter uses for tab_id.
                viewModel.setShowingIndex(tabs[0].id ?: 0)

                // Keeps every page around the current one alive: with 4 tabs the limit is 3.
                voiceCardFeedViewPager.offscreenPageLimit = tabs.size - 1

                // Rebinds the strip so it builds views for the new tabs; the first binding in
                // setupViewPager ran while tabs was still empty.
                voiceCardFeedTabLayout.setViewPager(voiceCardFeedViewPager)
            }
        }, onFinish = { data ->
            if (data == null) {
                // A null result shows the error view even though the success branch never ran.
                voiceCardError?.visibility = View.VISIBLE
            }
            loading = false
            stopLoadingAnimation()
        })
    }

    private fun startLoadingAnimation() {
        with(voiceCardFeedLoadingView) {
            (drawable as? AnimationDrawable)?.start()
            visibility = View.VISIBLE
        }
    }

    private fun stopLoadingAnimation() {
        with(voiceCardFeedLoadingView) {
            (drawable as? AnimationDrawable)?.stop()
            visibility = View.INVISIBLE
        }
    }

    private fun setupViews() {
        setupViewPager()
        setupActions()
        setupRetry()
    }

    private fun setupViewPager() {
        voiceCardFeedViewPager.adapter = adapterLazy.value

        voiceCardFeedTabLayout.setCustomTabView { container, position, _ ->
            val tabName = tabs[position].name
            VoiceCardFeedTabItem(container.context).apply {
                setText(tabName)
                // Backgrounds cycle every four tabs. Position 5 gives 5 % 4 = 1, which is the
                // second drawable, and positions 0, 4 and 8 use the first.
                setBackgroundRes(when (position % 4) {
                    1 -> R.drawable.ic_voice_card_feed_tab_2
                    2 -> R.drawable.ic_voice_card_feed_tab_3
                    3 -> R.drawable.ic_voice_card_feed_tab_4
                    else -> R.drawable.ic_voice_card_feed_tab_1
                })
            }
        }
        voiceCardFeedTabLayout.setOnTabClickListener { position ->
            AppLog.debug(formatLogMessage("timeline 切换标签 index: ${position} tabId: ${tabs[position].id}"))
            viewModel.setShowingIndex(tabs[position].id ?: 0)
            // Passing false jumps to the page without a smooth scroll.
            voiceCardFeedViewPager.setCurrentItem(position, false)
        }
        voiceCardFeedTabLayout.setViewPager(voiceCardFeedViewPager)
    }

    private fun setupRetry() {
        // The safe calls skip the retry wiring when the error view or its button is not found.
        voiceCardError?.run {
            findViewById<TextView>(R.id.errorRetry)?.run {
                setOnClickListener {
                    loadData()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupActions() {
        voiceCardFeedNotify.run {
            setOnClickListener {
                // Clears the badge locally on tap; a later liked-list emission can show it again.
                voiceCardFeedNotifyNum.run {
                    visibility = View.GONE
                    text = ""
                }
                LikedListActivity.Builder(requireContext()).start()
            }
        }
        PushEventBus.getInstance().observe("card_like", viewLifecycleOwner, Observer<PushModel> {
            if (it != null) {
                // Push events are ignored when null or when no user is logged in.
                if (!UserManager.ins().isLoggedIn) {
                    return@Observer
                }
                viewModel.likeViewModel.loadFirstLikedList()
            }
        })
        viewModel.likeViewModel.likedList.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer

            val point = it.data.unreadCount
            voiceCardFeedNotifyNum.run {
                // A count of 0 or less hides the badge, 1 to 99 shows the number, and for example
                // 150 shows "99+".
                when {
                    point <= 0 -> {
                        visibility = View.GONE
                        text = ""
                    }
                    point <= 99 -> {
                        visibility = View.VISIBLE
                        text = point.toString()
                    }
                    else -> {
                        visibility = View.VISIBLE
                        text = "99+"
                    }
                }
            }
        })
        viewModel.likeViewModel.loadFirstLikedList()
        voiceCardFeedFilter.run {
            setOnClickListener {
                val activity = activity ?: return@setOnClickListener
                // Avoids showing a dialog on a finishing or destroyed activity, and clicks made
                // after detach return early.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    SelectionDialog(activity, viewModel.filterGender, viewModel.filterTimbre).apply {
                        setOnConfirmListener { gender, timbre, dialog ->
                            this@apply.requestForData(HomepageApi::class.java, {
                                setRecommendAttrs(HomepageSetRecommendGenderParam(gender, 0))
                            }, {
                                viewModel.setFilterAttr(gender, timbre, true)
                            }, onFinish = {
                                dialog.dismiss()
                            })
                        }
                        show()
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // viewLifecycleOwner throws when there is no view, so the observer is removed only while
        // one exists.
        if (view != null) {
            PushEventBus.getInstance().removeObserver("card_like", viewLifecycleOwner)
        }
        viewModel.releasePlayHolder()
        super.onDestroyView()
    }

    /**
     * Only the current page is resumed; the state adapter saves and destroys fragments that fall
     * outside the offscreen limit.
     */
    @SuppressLint("WrongConstant")
    inner class VoiceCardPagerAdapter(fm: FragmentManager)
        : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private val classLoader = GlobalContext.getAppContext().classLoader
        private val fragmentFactory = fm.fragmentFactory

        override fun getItem(position: Int): Fragment {
            // Builds pages through the manager's fragment factory by class name. The tab id
            // travels in the arguments, so it survives when the manager recreates the fragment.
            return fragmentFactory.instantiate(classLoader, VoiceCardFeedItemFragment::class.jvmName).apply {
                arguments = Bundle().apply {
                    putInt("tab_id", tabs[position].id ?: 0)
                }
            }
        }

        /**
         * The count follows tabs, so calling notifyDataSetChanged after replacing tabs changes the
         * number of pages.
         */
        override fun getCount(): Int = tabs.size
    }
}
