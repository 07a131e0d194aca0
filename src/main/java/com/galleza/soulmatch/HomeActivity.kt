package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.viewmodel.HomeViewModel
import com.quavatro.ingkee.mechanism.navigation.ActivityLauncher

/**
 * The home screen after launch: MainTabPagerAdapter's five tabs (discover, date, timeline,
 * message, mine) in a pager under a tab bar. A tab is picked by a tap, or by its name in the
 * "tab" extra (HomeDiscoverRouter, the hometab route) or through checkTabWith. A tab that is a
 * ToggleActionListener hears its taps and when it is shown or hidden.
 */
class HomeActivity : BaseActivity() {

    private lateinit var pager: ViewPager
    private lateinit var tabBar: ViewGroup
    private var shownTab = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so that tabs restored from a saved state are watched too.
        supportFragmentManager.registerFragmentLifecycleCallbacks(TabPageCallbacks(), false)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        pager = findViewById(R.id.home_pager)
        tabBar = findViewById(R.id.home_tabs)
        // The tabs keep their views' helpers for their whole life: no page's view is dropped.
        pager.offscreenPageLimit = TAB_IDS.size - 1
        pager.adapter = MainTabPagerAdapter(supportFragmentManager)
        for (index in 0 until tabBar.childCount) {
            tabBar.getChildAt(index).setOnClickListener {
                // A tap on the tab shown is its first action (refresh); on another, its second.
                if (pager.currentItem == index) {
                    tabAction(index)?.onFirstAction()
                } else {
                    pager.currentItem = index
                    tabAction(index)?.onSecondAction()
                }
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabAction(shownTab)?.onToggled(false)
                shownTab = position
                tabAction(position)?.onToggled(true)
                markTab(position)
            }
        })
        markTab(pager.currentItem)
        showRequestedTab(intent)
        // The day's sign-in, when the server says it is due (SignInManager decides).
        SignInManager.runSignInFlow(SIGN_IN_PRIORITY)
        // Today's one-tap greeting, when the server offers one (FateDialogLoader decides).
        LuckDialog.showFateDialog(FATE_DIALOG_PRIORITY)
        // The Mine tab's count of visits to the user's page.
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[HomeViewModel::class.java].loadWatchMeNum()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        showRequestedTab(intent)
    }

    private fun showRequestedTab(intent: Intent?) {
        intent?.getStringExtra(EXTRA_TAB)?.let { checkTabWith(it) }
    }

    private fun tabAction(position: Int) =
        (pager.adapter as MainTabPagerAdapter).getFragmentAt(position) as? ToggleActionListener

    private fun markTab(position: Int) {
        for (index in 0 until tabBar.childCount) {
            tabBar.getChildAt(index).isSelected = index == position
        }
    }

    /**
     * Shows the tab named [tabId]; a name that is no tab leaves the current one.
     */
    fun checkTabWith(tabId: String) {
        val index = TAB_IDS.indexOf(tabId)
        if (index >= 0) {
            pager.currentItem = index
        }
    }

    fun getCurrentTab(): Int = pager.currentItem

    /**
     * The pager resumes only the tab shown: a HomeTabPage is told when it is shown and hidden.
     */
    private class TabPageCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            (f as? HomeTabPage)?.run {
                onTabShown()
                onVisibleChanged(true)
            }
        }

        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
            (f as? HomeTabPage)?.onVisibleChanged(false)
        }
    }

    /**
     * Opens home; [cardId] (a link's card_id) goes along as the "card_id" extra.
     */
    class Starter(private val context: Context, private val cardId: String?) {
        fun start() {
            val intent = Intent(context, HomeActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            cardId?.let { intent.putExtra(EXTRA_CARD_ID, it) }
            ActivityLauncher.start(context, intent)
        }
    }

    /**
     * Opens home on the tab named [tabId].
     */
    class HomeDiscoverRouter(private val context: Context, private val tabId: String) {
        fun start() {
            val intent = Intent(context, HomeActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(EXTRA_TAB, tabId)
            ActivityLauncher.start(context, intent)
        }
    }

    companion object {
        const val EXTRA_TAB = "tab"
        const val EXTRA_CARD_ID = "card_id"
        private const val SIGN_IN_PRIORITY = 1
        private const val FATE_DIALOG_PRIORITY = 5

        /** The tab names in MainTabPagerAdapter's order. */
        private val TAB_IDS = listOf("discover", "date", "timeline", "message", "mine")
    }
}
