/*
 * Shows a panel with a filter page and a face page for beauty settings, and commits the chosen
 * items to a view model. bindConfig fills both pages from the list and user-config beans and keeps
 * the VideoManager. show makes the panel visible, shows loading until data is bound, returns to
 * the first page and warns when either checked capability is missing. commitConfig sends the
 * selections and hides the panel. The adapter builds each page once and reuses it, so bound data
 * and selections persist between openings.
 */
package com.galleza.soulmatch.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import torviNor.widget.WrapViewPager
import com.galleza.soulmatch.R
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.link.bean.BeautySettingListBean
import com.galleza.soulmatch.link.bean.UserBeautyConfigBean
import com.galleza.soulmatch.link.viewmodel.BeautySettingViewModel
import com.galleza.soulmatch.logd
import com.galleza.soulmatch.showDelayed
import com.quavatro.meelivevideo.VideoManager
import kotlinx.android.synthetic.main.view_beauty_setting.*

class BeautySettingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    private val pagerAdapter = BeautySettingPagerAdapter(context)
    // It stays null until bindConfig, so show() skips the capability check before then.
    private var videoManager: VideoManager? = null
    // bindConfig sets it and nothing resets it, so after the first bind, show() no longer shows
    // the loading indicator.
    private var dataLoaded = false

    private var selectedTab = 0

    init {
        // Inflation must come first, because viewPager, viewPagerTabs and loadingView are
        // synthetic accessors into this layout.
        inflate(context, R.layout.view_beauty_setting, this)
        // Returning true consumes touches that reach the panel itself, so they do not fall through
        // to views behind it.
        setOnTouchListener { _, _ ->  true }
        viewPager.setCanScrollHorizontally(false)
        viewPager.adapter = pagerAdapter
        viewPagerTabs.setViewPager(viewPager)
        viewPagerTabs.setOnTabClickListener { position -> selectedTab = position }
    }

    fun bindConfig(settingListBean: BeautySettingListBean?, configBean: UserBeautyConfigBean?, videoManager: VideoManager?) {
        dataLoaded = true
        loadingView.hideLoading()
        this.videoManager = videoManager
        // Null beans pass null subsets through to the pages.
        pagerAdapter.getFilterItemView().setData(settingListBean?.filter, configBean?.filter, videoManager)
        pagerAdapter.getFaceItemView().setFaceItems(settingListBean?.beauty, configBean?.beauty, videoManager)
    }

    fun show() {
        visibility = View.VISIBLE
        if (!dataLoaded) {
            loadingView.showLoading()
        }
        // Each opening resets to page 0, which is the filter page.
        if (viewPager.currentItem > 0) {
            viewPager.currentItem = 0
        }
        videoManager?.let {
            val support13 = it.isSupport(2)
            val support4 = it.isSupport(4)
            // If either isSupport call returns false, the result is logged and a delayed message
            // is shown.
            if (!support13 || !support4) {
                "BeautySettingView/support filter=$support13, face=$support4".logd()
                "当前机型配置较低，部分美颜功能暂不支持".showDelayed()
            }
        }
    }

    fun commitConfig(viewModel: BeautySettingViewModel) {
        // Acts only while the panel is visible; because it ends by hiding the panel, a repeated
        // call does nothing.
        if (visibility != View.VISIBLE) {
            return
        }
        pagerAdapter.getFilterItemView().getSelectedItem().apply {
            // A filter selection with a negative id is not sent.
            if (id >= 0) {
                viewModel.updateFilterConfig(this)
            }
        }
        // The face selection is sent only when it is non-null.
        pagerAdapter.getFaceItemView().selectedItem?.apply {
            viewModel.updateFaceConfig(this)
        }
        visibility = View.GONE
    }

    // The pages are two fixed views, created once and added again each time instantiateItem is
    // called.
    class BeautySettingPagerAdapter(private val context: Context) : WrapViewPager.WrapPagerAdapter() {

        private val tabTitles = context.resources.getStringArray(R.array.beauty_setting_tabs)

        private val filterItemView = SettingFilterItemView(context)

        private val faceItemView = SettingFaceItemView(context)

        fun getFilterItemView() = filterItemView

        fun getFaceItemView() = faceItemView

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val settingItemView = when (position) {
                // Position 0 gets the filter page, and any other position gets the face page.
                0 -> filterItemView
                else -> faceItemView
            }

            container.addView(settingItemView)

            return settingItemView
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // An identity check is enough because the object returned from instantiateItem is the
            // page view itself.
            return `object` == view
        }

        override fun getCount(): Int {
            // The page count and the titles both come from the beauty_setting_tabs array.
            return tabTitles.count()
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles[position]
        }
    }
}
