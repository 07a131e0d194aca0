/*
 * Shows the user's privileges as four tabs, each with a pager page, and lights a red dot on tabs
 * that have pending notices. onCreate reads the requested tab from the launch intent, builds the
 * tab strip and pager, and then loads notices. When loading ends, the dot on every tab is
 * refreshed. The notice list lives in the companion object, so it is shared by every instance and
 * is filled only by loadNotices. The tab index comes from PrivilegeType.ordinal, so the order of
 * tabs must match the order of the enum.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.http.PrivilegeNoticeBean
import com.galleza.soulmatch.track.PrivilegeTabClickTrack
import com.quavatro.ingkee.base.ui.viewpager.SafeViewPager
import com.ogaclejapan.smarttablayout.SmartTabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserPrivilegeActivity : BaseActivity() {

    /**
     * value is the notice type id matched against PrivilegeNoticeBean.type. The ordinal is the tab
     * index used by Launcher and updateRedDot. MEDAL_STORE has no tab of its own, and its notices
     * light the MEDAL tab instead.
     */
    enum class PrivilegeType(val value: Int) {
        PORTRAIT_FRAME(1),
        CAR(4),
        ENTER_EFFECTS(7),
        MEDAL(10),
        MEDAL_STORE(11)
    }

    /**
     * A single tab view whose text color follows the selected state and whose red dot starts
     * hidden.
     */
    class PrivilegeTabItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : ConstraintLayout(context, attrs, defStyleAttr) {

        private var tabHeight = dpToPxInt(58)
        private val tabText: TextView
        private val redDot: ImageView

        init {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                bottomMargin = dpToPxInt(5)
            }
            // Inflates into this layout, so the findViewById lookups below must come after it.
            View.inflate(context, R.layout.item_privilege_tab, this)
            tabText = findViewById(R.id.timelineTabText)
            redDot = findViewById(R.id.timelineTabRedPoint)
            // INVISIBLE rather than GONE keeps the dot's space, so the text does not shift when
            // the dot shows.
            redDot.visibility = View.INVISIBLE
        }

        fun setText(text: String) {
            tabText.text = text
        }

        fun setRedDotVisible(visible: Boolean) {
            redDot.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }

        /**
         * Called whenever the view's state changes, including selection, so the color always
         * follows isSelected.
         */
        override fun drawableStateChanged() {
            super.drawableStateChanged()
            if (isSelected) {
                tabText.setTextColor(resources.getColor(R.color.inke_color_100))
            } else {
                tabText.setTextColor(resources.getColor(R.color.inke_color_137))
            }
        }
    }

    companion object {
        /**
         * Cleared and refilled on each successful load. If the response has no data, it is left
         * empty.
         */
        val notices = arrayListOf<PrivilegeNoticeBean>()

        fun loadNotices(callback: () -> Unit = {}) {
            ApiRequester.request(
                UserPrivilegeApi::class.java,
                { privilegeNoticeList() },
                onSuccess = {
                    notices.clear()
                    it.data?.let { list ->
                        // A medal store notice (type 11), when present, is checked against the stored version
                        val bean = list.firstOrNull { it.type == 11 }
                        // The medal store notice is dropped when its version equals the stored
                        // "NoticeVersion", which counts as "0" if nothing is stored. For example,
                        // a stored "3" and a notice version "3" hide it, while a notice version
                        // "4" keeps it.
                        if (bean != null && PreferenceHelper("UserPrivilege").getValue("NoticeVersion", "0") == bean.version) {
                            notices.addAll(list.filter { it.type != 11 })
                        } else {
                            notices.addAll(list)
                        }
                    }
                    callback()
                }
            )
        }
    }

    class Launcher(
        private val context: Context,
        private val privilegeType: PrivilegeType = PrivilegeType.PORTRAIT_FRAME,
        private val privilegeSubType: Int = 1,
    ) {
        fun start() {
            context.startActivity(
                Intent(context, UserPrivilegeActivity::class.java).apply {
                    // The ordinal is sent, not value. For example, MEDAL sends 3, which is its tab
                    // index, and not 10.
                    putExtra("privilegeType", privilegeType.ordinal)
                    putExtra("privilegeSubType", privilegeSubType)
                    // Starting from a non-Activity context requires a new task.
                    if (context !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                }
            )
        }
    }

    /**
     * The order must match the ordinals of PrivilegeType, because ordinals are used as tab
     * indexes.
     */
    val tabs = listOf(
        PrivilegeType.PORTRAIT_FRAME to "头像框",
        PrivilegeType.CAR to "座驾",
        PrivilegeType.ENTER_EFFECTS to "进场特效",
        PrivilegeType.MEDAL to "勋章",
    )

    var initialTabIndex = 0
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_privilege)

        // Makes the spacer as tall as the status bar, so the title sits below it.
        findViewById<Space>(R.id.titleGuideline).layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ScreenWindowUtils.getStatusBarHeight(this)
        )

        with(findViewById<View>(R.id.back)) {
            enableAccessibilityClick()
            setOnClickListener { view ->
                if (ImageUtil.isDoubleClick(view)) {
                    return@setOnClickListener
                }
                // The finishing and destroyed check runs when the coroutine executes, not when the
                // click happens.
                val job = GlobalScope.launch(Dispatchers.Main) {
                    if (!isFinishing && !isDestroyed) {
                        onBackPressed()
                    }
                }
                createOwnerLifecycleJob(job, view)
            }
        }


        // Must be set before setupTabsAndPager, since the adapter and the first currentItem both
        // read it.
        initialTabIndex = intent.getIntExtra("privilegeType", 0)
        setupTabsAndPager()

        // Tabs are built before the load ends, when notices may still be empty, so the dots are
        // set again here.
        loadNotices {
            tabs.forEachIndexed { index, pair ->
                findViewById<SmartTabLayout>(R.id.privilegeTab).getTabAt(index).apply {
                    this as PrivilegeTabItem
                    setRedDotVisible(
                        if (pair.first == PrivilegeType.MEDAL) {
                            notices.any { it.type == pair.first.value } ||
                                    notices.any { it.type == PrivilegeType.MEDAL_STORE.value }
                        } else {
                            notices.any { it.type == pair.first.value }
                        }
                    )
                }
            }
        }
    }

    private fun setupTabsAndPager() {
        findViewById<SmartTabLayout>(R.id.privilegeTab).apply {
            setOnTabClickListener(object : SmartTabLayout.OnTabClickListener {
                override fun onTabClicked(position: Int) {
                    this@UserPrivilegeActivity.findViewById<SafeViewPager>(R.id.privilegePager).currentItem = position
                }
            })
            setCustomTabView(object : SmartTabLayout.TabProvider {
                // Reads notices as they are when the tab is built, and the loadNotices callback
                // later brings the dot up to date.
                override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View {
                    return PrivilegeTabItem(container.context).apply {
                        setText(tabs[position].second)
                        setRedDotVisible(
                            if (tabs[position].first.value == PrivilegeType.MEDAL.value) {
                                notices.any { it.type == tabs[position].first.value } ||
                                        notices.any { it.type == PrivilegeType.MEDAL_STORE.value }
                            } else {
                                notices.any { it.type == tabs[position].first.value }
                            }
                        )
                    }
                }
            })
            setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    // Maps the tab to a tracking id. The empty fallback is not reached by the
                    // current tabs.
                    val subId = when (tabs[position].first) {
                        PrivilegeType.PORTRAIT_FRAME -> "box"
                        PrivilegeType.ENTER_EFFECTS -> "effect"
                        PrivilegeType.CAR -> "ride"
                        PrivilegeType.MEDAL -> "medal"
                        else -> ""
                    }
                    PrivilegeTabClickTrack(subId).send()
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }
            })
        }
        with(findViewById<SafeViewPager>(R.id.privilegePager)) {
            // A limit equal to the tab count keeps every page alive once it has been created.
            offscreenPageLimit = tabs.size
            adapter = TabPagerAdapter(supportFragmentManager)
        }
        // Bound after the adapter is set, so the strip can build one tab per page.
        findViewById<SmartTabLayout>(R.id.privilegeTab).setViewPager(findViewById(R.id.privilegePager))
        findViewById<SafeViewPager>(R.id.privilegePager).currentItem = initialTabIndex
    }

    inner class TabPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, 0) {
        override fun getCount(): Int = tabs.size

        override fun getItem(i: Int): Fragment {
            // Only the first tab opened gets the subtype from the intent, which defaults to 1. The
            // other pages use the default of newInstance.
            return if (i == initialTabIndex) {
                UserPrivilegePageFragment.newInstance(tabs[i].first, intent.getIntExtra("privilegeSubType", 1))
            } else {
                UserPrivilegePageFragment.newInstance(tabs[i].first)
            }
        }

        override fun getPageTitle(position: Int): CharSequence = tabs[position].second
    }

    /**
     * Lets pages refresh one tab's dot after changing notices. It uses the ordinal as the tab
     * index and the same MEDAL rule as onCreate.
     */
    fun updateRedDot(tabItem: PrivilegeType) {
        findViewById<SmartTabLayout>(R.id.privilegeTab).getTabAt(tabItem.ordinal).apply {
            this as PrivilegeTabItem
            setRedDotVisible(
                if (tabItem == PrivilegeType.MEDAL) {
                    notices.any { it.type == tabItem.value } || notices.any { it.type == PrivilegeType.MEDAL_STORE.value }
                } else {
                    notices.any { it.type == tabItem.value }
                }
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Asks the user repository to refresh when the screen closes.
        UserRepository.getInstance().refresh()
    }
}
