/*
 * Shows four relationship lists in a swipeable pager with custom tab labels. Launcher builds the
 * intent that carries the requested starting tab. onCreate sends a tracking event, sizes the
 * status-bar spacer and wires the back button. It then builds one page per title, each with a
 * Bundle naming its list type and its empty-state string ids, and binds the tab strip to the
 * pager. Finally it selects the starting tab and clears the fans unread count.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.custom.FriendListType
import com.galleza.soulmatch.track.ConversationClickContactTrack
import com.galleza.soulmatch.view.ContactedListFragment
import com.galleza.soulmatch.view.FriendListFragment
import com.galleza.soulmatch.view.MessageTitleBar
import com.quavatro.ingkee.base.ui.viewpager.SafeViewPager
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

class FriendListActivity : BaseActivity() {

    /**
     * The default of -1 is outside 0..3, so a launch without an explicit index opens on the last
     * tab.
     */
    class Launcher(private val context: Context, private val initIndex: Int = -1) {
        fun start() {
            Intent(context, FriendListActivity::class.java).apply {
                putExtra(INIT_INDEX, initIndex)
                context.startActivity(this)
            }
        }
    }

    /**
     * Order matters: index i labels the i-th page added below and is read back by position in
     * createTabView. Any title added or removed must be matched by a page.
     */
    private val tabTitles: Array<String> =
        arrayOf("聊过的人", "关注", "好友", "粉丝")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_list)
        val clickContactTrack = ConversationClickContactTrack()
        clickContactTrack.send()


        // Width 0 with the status bar's height lets this spacer push the content below the system
        // status bar.
        findViewById<Space>(R.id.statusBarSpace).apply {
            layoutParams = LinearLayout.LayoutParams(
                0,
                ScreenWindowUtils.getStatusBarHeight(this@FriendListActivity)
            )
        }

        findViewById<MessageTitleBar>(R.id.titleBar)?.apply {
            setLeftClick { finish() }
        }


        val viewPager = findViewById<SafeViewPager>(R.id.friendListViewPager)
        // Only the first page uses ContactedListFragment. The other three share FriendListFragment
        // and differ only by friend_list_type and their empty-state strings.
        val pages = FragmentPagerItems.with(this)
            .add(tabTitles[0], ContactedListFragment::class.java, Bundle().apply {
                putInt("friend_list_type", FriendListType.CONTACTED.type)
                putInt("empty_tips", R.string.contacted_empty_tips)
                putInt("empty_sub_tips", R.string.contacted_empty_sub_tips)
            })
            .add(tabTitles[1], FriendListFragment::class.java, Bundle().apply {
                putInt("friend_list_type", FriendListType.FOLLOWING.type)
                putInt("empty_tips", R.string.following_empty_tips)
                putInt("empty_sub_tips", R.string.following_empty_sub_tips)
            })
            .add(tabTitles[2], FriendListFragment::class.java, Bundle().apply {
                putInt("friend_list_type", FriendListType.MUTUAL.type)
                putInt("empty_tips", R.string.mutual_empty_tips)
                putInt("empty_sub_tips", R.string.mutual_empty_sub_tips)
            })
            .add(tabTitles[3], FriendListFragment::class.java, Bundle().apply {
                putInt("friend_list_type", FriendListType.FOLLOWER.type)
                putInt("empty_tips", R.string.follower_empty_tips)
                putInt("empty_sub_tips", R.string.follower_empty_sub_tips)
            })
            .create()

        viewPager.adapter = FragmentPagerItemAdapter(supportFragmentManager, pages)

        findViewById<SmartTabLayout>(R.id.friendListPagerTabs).apply {
            // Set before setViewPager, which builds the tab views from the adapter, so every tab
            // uses this layout.
            setCustomTabView(object : SmartTabLayout.TabProvider {
                override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View {
                    val tabView: View = LayoutInflater.from(container.context).inflate(R.layout.item_friend_tab, container, false)
                    val tabTextView: TextView = tabView.findViewById(R.id.friend_tab_text)
                    tabTextView.text = tabTitles[position]
                    return tabView
                }
            })
            setViewPager(viewPager)
        }

        // With four titles the limit is 3, so every page stays alive and switching tabs does not
        // recreate fragments.
        viewPager.offscreenPageLimit = tabTitles.size - 1

        // An out-of-range or missing index falls back to the last tab
        intent.getIntExtra(INIT_INDEX, -1)
            .takeIf { it in 0..tabTitles.lastIndex }
            ?.let { viewPager.setCurrentItem(it, false) }
            ?: viewPager.setCurrentItem(tabTitles.lastIndex, false)
        // Runs on each onCreate, including recreation after a configuration change.
        UserRepository.Relation.clearFansUnread()
    }

    companion object {
        const val INIT_INDEX = "init_index"
    }

}
