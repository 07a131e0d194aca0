/*
 * Shows the family entry screen: a header for the user's own family, or a create prompt when there
 * is none, above a strip of ranking tabs. onCreate sets up the layout and toolbar buttons, then
 * posts onUiReady. onUiReady lets the view model's family LiveData redraw the header on every
 * emission and builds the tabs exactly once. onResume asks the view model to reload the family
 * each time the screen comes back. Each click handler ignores double clicks and runs its work in a
 * main-thread coroutine tied to the clicked view by createOwnerLifecycleJob.
 */
package com.galleza.soulmatch.family

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.galleza.soulmatch.DialogHelper
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.family.create.FamilyCreateOrEditActivity
import com.galleza.soulmatch.family.details.FamilyDetailActivity
import com.galleza.soulmatch.family.http.SimpleFamily
import com.galleza.soulmatch.family.search.FamilySearchActivity
import com.galleza.soulmatch.ScreenWindowUtils
import com.galleza.soulmatch.observeOnce
import com.galleza.soulmatch.observeUntil
import com.ogaclejapan.smarttablayout.SmartTabLayout
import kotlinx.android.synthetic.main.activity_family_entry.*
import kotlinx.android.synthetic.main.item_family_entry_mine.view.*
import kotlinx.android.synthetic.main.item_family_entry_none.view.create
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.reflect.jvm.jvmName

class FamilyEntryActivity : BaseActivity() {

    /**
     * The three lists are read in parallel by tab position, so position 0 pairs type 1 with the
     * first title and the first label. They must stay the same length, because getCount uses
     * tabTypes.size while getItem and createTabView index the other two lists.
     */
    companion object {
        val tabTypes = listOf(1, 2, 3)
        val rankTitles = listOf("日榜", "周榜", "总榜")
        val contributionLabels =
            listOf("本日贡献值", "本周贡献值", "总贡献值")
    }


    /**
     * A non-Activity context, such as the application context, cannot start an activity without
     * FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP is added only in that same case, so activities above an
     * existing instance in the task are cleared.
     */
    class Builder(private val context: Context) {
        fun start() {
            val intent = Intent(context, FamilyEntryActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Builds one rank fragment per tab. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the
     * visible page is resumed.
     */
    @SuppressLint("WrongConstant")
    private class TabPagerAdapter(fm: FragmentManager) :
        androidx.fragment.app.FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private val classLoader = GlobalContext.getAppContext().classLoader
        private val fragmentFactory = fm.fragmentFactory

        /**
         * The fragment comes from the manager's fragment factory and gets its parameters as
         * arguments, so a recreated fragment gets the same type and prefix back. For example,
         * position 2 yields type 3 with the third contribution label.
         */
        override fun getItem(position: Int): Fragment {
            val fragment: Fragment = fragmentFactory.instantiate(
                classLoader,
                FamilyEntryRankFragment::class.jvmName
            )
            val bundle = Bundle()
            bundle.putInt("type", tabTypes[position])
            bundle.putString("prefix", contributionLabels[position])
            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int = tabTypes.size
    }


    /**
     * Holds no state, so one object serves every tab. Each tab is a FamilyEntryTabItem titled from
     * rankTitles at the same position.
     */
    private object TabViewFactory : SmartTabLayout.TabProvider {
        override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View {
            val context = container.context
            val tabItem = FamilyEntryTabItem(context)
            tabItem.text = rankTitles[position]
            return tabItem
        }
    }




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_entry)
        // The guideline is as tall as the status bar, because isStatusBarColorTransparent returns
        // true and content can draw beneath the status bar.
        titleGuideline.layoutParams = LinearLayout.LayoutParams(0, ScreenWindowUtils.getStatusBarHeight(this))
        back.enableAccessibilityClick()
        back.setOnClickListener(BackClickListener(this))
        search.enableAccessibilityClick()
        search.setOnClickListener(SearchClickListener(this))

        // Posting to the decor view moves observer and tab setup to a later main-thread message,
        // after onCreate has returned.
        window.decorView.post(::onUiReady)
    }

    private class BackClickListener(
        private val activity: FamilyEntryActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // A rapid second tap on the same view is dropped before any coroutine starts.
            if (ImageUtil.isDoubleClick(v)) return
            // The job is handed to createOwnerLifecycleJob together with the clicked view.
            val job = GlobalScope.launch(Dispatchers.Main) {
                activity.onBackPressed()
            }
            createOwnerLifecycleJob(job, v)
        }
    }

    private class SearchClickListener(
        private val activity: FamilyEntryActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                FamilySearchActivity.Builder(activity).start()
            }
            createOwnerLifecycleJob(job, v)
        }
    }

    /**
     * The factory calls the no-argument constructor. viewModels keeps one instance for this
     * activity across configuration changes, so the loaded family survives a rotation.
     */
    val viewModel: FamilyEntryViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return FamilyEntryViewModel() as T
            }
        }
    }

    private fun onUiReady() {
        // This observer stays for the activity's lifetime, so every reload in onResume redraws the
        // header.
        viewModel.family.observe(this) { entity ->
            renderFamilyHeader(
                entity.takeIf {
                    // EMPTY becomes null, so the header shows the "create" layout instead of
                    // family details.
                    it != SimpleFamily.EMPTY
                }
            )
        }

        // Tabs are built only once the family has loaded. If it is still null or EMPTY, the
        // first emission triggers setup; otherwise setup happens right away.
        if (viewModel.family.value == null || viewModel.family.value == SimpleFamily.EMPTY) {
            viewModel.family.observeOnce {
                // 首次加载完成之后再初始化TabLayout
                setupTabs()
            }
        } else {
            setupTabs()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the create, edit or detail screens refreshes the
        // header through the family observer.
        viewModel.requestMyFamily()
    }

    @SuppressLint("SetTextI18n")
    private fun renderFamilyHeader(family: SimpleFamily?) {
        // Clearing first makes each emission replace the header instead of stacking a second
        // layout.
        if (familyHeader.childCount > 0) {
            familyHeader.removeAllViews()
        }
        if (family != null) {
            // With familyHeader as root, inflate attaches the layout and returns familyHeader
            // itself. View lookups therefore search the header, and the listener below is set on
            // the header.
            val view = View.inflate(this, R.layout.item_family_entry_mine, familyHeader)
            view.avatar.setImageURI(family.portrait)
            // The name is shortened with the default ellipsizeWith length, and then the member
            // count is appended.
            view.name.text = family.name.ellipsizeWith() + "（${family.members}人）"
            view.owner.text = " 群主：" + family.creator.nick.ellipsizeWith(8)
            view.value.text = "本日贡献值：" + family.dayContribution
            view.description.text = family.description.ellipsizeWith(25)
            view.enableAccessibilityClick()
            view.setOnClickListener(FamilyDetailClickListener(this, family))
        } else {
            val view = View.inflate(this, R.layout.item_family_entry_none, familyHeader)
            view.create.enableAccessibilityClick()
            view.create.setOnClickListener(CreateFamilyClickListener(this))
            // view is familyHeader here too. Clearing its listener removes any detail listener
            // left over from an earlier render that had a family.
            view.setOnClickListener(null)
        }
    }

    private class CreateFamilyClickListener(private val activity: FamilyEntryActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                // checkRequirement reports an errno and message. Only errno 0 opens the create
                // screen in EditMode.ALL; any other value shows errmsg as a delayed toast.
                activity.viewModel.checkRequirement { errno: Int, errmsg: String ->
                    if (errno == 0) {
                        FamilyCreateOrEditActivity.Launcher(activity, editMode = FamilyCreateOrEditActivity.EditMode.ALL).start()
                    } else {
                        ToastHelper.showDelayed(errmsg)
                    }
                }
            }
            createOwnerLifecycleJob(job, v)
        }
    }

    private class FamilyDetailClickListener(private val activity: FamilyEntryActivity, private val family: SimpleFamily) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                // The loading dialog is built before observation starts. observeUntil keeps
                // observing while the callback returns false, so a null status keeps waiting. The
                // first non-null status dismisses the dialog and returns true, which ends
                // observation.
                val loading = LoadingDialog.Builder(activity).build()
                FamilyDetailActivity.observeFamilyForbid(activity, family.fid).observeUntil { status: Boolean? ->
                    status?.let {
                        DialogHelper.dismiss(loading)
                        true
                    } ?: false
                }
            }
            createOwnerLifecycleJob(job, v)
        }
    }

    private fun setupTabs() {
        // SmartTabLayout creates its tab views when setViewPager is called, so the custom provider
        // and click listener are set before it. A tab click jumps the pager straight to that page.
        tabLayout.setCustomTabView(TabViewFactory)
        tabLayout.setOnTabClickListener { position ->
            viewPager.currentItem = position
        }
        // With three tabs the limit is 2, which keeps every rank page attached. Switching tabs
        // then never recreates a page, while the resume-only behavior still pauses the hidden
        // ones.
        viewPager.offscreenPageLimit = tabTypes.size - 1
        viewPager.adapter = TabPagerAdapter(supportFragmentManager)
        tabLayout.setViewPager(viewPager)
    }

    override fun isStatusBarColorTransparent() = true
}
