/*
 * Shows a group chat's members on two swipeable tabs in a top-anchored window with no dimming,
 * sized from the screen's shorter and longer sides. Each page is a GroupChatMemberFragment built
 * for the activity's current liveId, and the second page also gets gender 1. MemberTabViewFactory
 * supplies the tab labels as MemberListTabItem views, and tapping a tab moves the pager to that
 * page. When an at-callback is supplied, picking a member on either page passes the UserModel to
 * it and then closes the dialog through atActionWrapper. Views looked up by id stay in viewCache
 * until the view hierarchy is destroyed.
 */
package com.galleza.soulmatch.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import com.galleza.soulmatch.DisplayUtil
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.GroupChatActivity
import com.galleza.soulmatch.GroupChatMemberFragment
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ScreenUtils
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.getStatusBarHeight
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.quavatro.ingkee.base.ui.viewpager.SafeViewPager
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.ogaclejapan.smarttablayout.SmartTabLayout

class GroupChatMemberListDialog(
    private val groupChatActivity: GroupChatActivity,
    val atCallBack: ((model: UserModel) -> Unit)?
) : BottomBaseDialog(groupChatActivity) {

    /**
     * Created lazily by findCachedView and keyed by view id.
     */
    private var viewCache: HashMap<Int, View>? = null

    override fun shouldHandleContentClick(): Boolean {
        return false
    }

    /**
     * Inflates the member-list layout into parent and wires the back arrow to BackClickListener.
     * It then moves the title guideline down by the status bar height in pixels, so the title sits
     * below the status bar.
     */
    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_group_chat_member_list, parent)
        parent.findViewById<ImageView>(R.id.back).run {
            enableAccessibilityClick(this)
            setOnClickListener(BackClickListener(this@GroupChatMemberListDialog))
        }
        val statusBarHeight = requireHostActivity().getStatusBarHeight()
        parent.findViewById<Guideline>(R.id.titleGuideline).run {
            setGuidelineBegin(statusBarHeight)
        }
    }

    /**
     * This only acts while the view exists. The adapter and the custom tab provider are set before
     * setViewPager, because SmartTabLayout builds its tab views from the pager's adapter and the
     * provider during that call.
     */
    override fun markDismissed() {
        super.markDismissed()
        if (view != null) {
            parent.findViewById<SmartTabLayout>(R.id.groupChatMemberTabLayout).setCustomTabView(
                MemberTabViewFactory
            )
            parent.findViewById<SmartTabLayout>(R.id.groupChatMemberTabLayout).setOnTabClickListener { position ->
                parent.findViewById<SafeViewPager>(R.id.groupChatMemberViewPager).currentItem = position
            }
            parent.findViewById<SafeViewPager>(R.id.groupChatMemberViewPager).apply {
                adapter = MemberPagerAdapter(childFragmentManager)
            }
            parent.findViewById<SmartTabLayout>(R.id.groupChatMemberTabLayout).setViewPager(
                parent.findViewById<SafeViewPager>(
                    R.id.groupChatMemberViewPager
                )
            )
        }
    }

    /**
     * Reports the chosen member first and dismisses afterwards, so the callback runs while the
     * dialog is still showing.
     */
    private fun atActionWrapper(model: UserModel) {
        atCallBack?.invoke(model)
        dismiss()
    }

    /**
     * Behavior 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
     * visible page is resumed. The lint check is suppressed because the value is a raw literal.
     * Fragments are created through the manager's FragmentFactory with the app context's class
     * loader.
     */
    inner class MemberPagerAdapter @SuppressLint("WrongConstant") constructor(fm: FragmentManager) :
        FragmentPagerAdapter(fm, 1) {
        private val fragmentFactory: FragmentFactory = fm.fragmentFactory
        private val classLoader = GlobalContext.getAppContext().classLoader
        override fun getCount(): Int = 2
        /**
         * Position 0 yields a fragment with only liveId. Any other position (only 1, since
         * getCount is 2) also adds gender 1. Both read liveId from the activity's viewModel when
         * the page is created.
         */
        override fun getItem(position: Int): Fragment {
            return if (position == 0) {
                (fragmentFactory.instantiate(
                    classLoader,
                    GroupChatMemberFragment::class.java.name
                ) as GroupChatMemberFragment)
                    .apply {
                        arguments = Bundle().apply {
                            putInt("liveId", groupChatActivity.viewModel.liveId)
                        }
                        if (atCallBack != null) {
                            setOnUserClickCallback {
                                atActionWrapper(it)
                            }
                        }
                    }
            } else {
                (fragmentFactory.instantiate(
                    classLoader,
                    GroupChatMemberFragment::class.java.name
                ) as GroupChatMemberFragment)
                    .apply {
                        arguments = Bundle().apply {
                            putInt("gender", 1)
                            putInt("liveId", groupChatActivity.viewModel.liveId)
                        }
                        if (atCallBack != null) {
                            setOnUserClickCallback {
                                atActionWrapper(it)
                            }
                        }
                    }
            }
        }

    }

    // Top-aligned window without dimming; the width takes the shorter screen side, the height the longer one
    override fun configureWindow(dialog: Dialog) {
        dialog.window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0.0f)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            attributes = attributes.apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                height = WindowManager.LayoutParams.MATCH_PARENT
                // For example, a 1080×2340 portrait screen gives a width of 1080 and a height of
                // 2340. The same screen in landscape reports 2340×1080 and still gets 1080 by
                // 2340.
                val screenWidth = ScreenUtils.getScreenWidth(context)
                val screenHeight = DisplayUtil.getScreenHeight(context)
                width = if (screenWidth < screenHeight) screenWidth else screenHeight
                height = if (screenWidth < screenHeight) screenHeight else screenWidth
            }
        }
    }

    /**
     * Labels follow the pager's page order: position 0 reads "女神" and every other position reads
     * "男神".
     */
    private object MemberTabViewFactory : SmartTabLayout.TabProvider {
        override fun createTabView(
            container: ViewGroup,
            position: Int,
            adapter: PagerAdapter
        ): View {
            val context = container.context
            return MemberListTabItem(context).apply {
                text = if (position == 0) "女神" else "男神"
            }
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Checks the map first and falls back to findViewById on the current root view. With no view
     * yet, it returns null and caches nothing. A miss from findViewById stores null, and because a
     * null entry reads as absent, the next call searches again. For example, the first call for
     * R.id.back finds the ImageView and stores it, and the second call returns it from the map.
     */
    override fun findCachedView(id: Int): View? {
        var viewCache: HashMap<Int, View>? = viewCache
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
            this.viewCache = viewCache
        }
        var cachedView = viewCache[Integer.valueOf(id)]
        if (cachedView == null) {
            val rootView = view
            if (rootView == null) {
                return null
            }
            cachedView = rootView.findViewById(id)
            viewCache[Integer.valueOf(id)] = cachedView
        }
        return cachedView
    }

    /**
     * Empties the cache after teardown, so findCachedView cannot return views from a destroyed
     * layout.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    class MemberListTabItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : AppCompatTextView(context, attrs, defStyleAttr) {

        init {
            layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT).apply {
                marginEnd = 20.dpToPxInt()
                topMargin = 10.dpToPxInt()
            }
            gravity = Gravity.CENTER
            typeface = Typeface.DEFAULT_BOLD
            includeFontPadding = false
            maxLines = 1
            // setTextSize(float) takes scaled pixels, so this is 19sp.
            textSize = 19.0f
            isSingleLine = true
        }

        /**
         * Runs on every drawable state change, so selecting or deselecting the tab swaps its
         * colour between inke_color_100 and inke_color_72.
         */
        override fun drawableStateChanged() {
            super.drawableStateChanged()
            if (isSelected) {
                setTextColor(resources.getColor(R.color.inke_color_100))
            } else {
                setTextColor(resources.getColor(R.color.inke_color_72))
            }
        }
    }

    companion object

}
