/*
 * Shows a bottom dialog where the user picks a script from tabbed lists, with data taken from an
 * activity-scoped ScriptViewModel. The dialog watches the view model's notifier, and a
 * notification with an id of zero or less makes showTabs build a TabPagerAdapter of
 * ScriptsListFragment pages. Each page watches the same notifier and refreshes only for its own
 * tab id. Picking a script stores it in pendingScript and dismisses the dialog;
 * dismissWithoutStateLoss then passes it to the view model, or reposts the current data if nothing
 * was picked. onStop stops observing and clears the view model's tabs, so the next opening starts
 * from an empty tab list.
 */
package com.galleza.soulmatch.voice.widget

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.DialogCallback
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ViewModelHelper
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.view.BottomBaseDialog
import com.galleza.soulmatch.voice.http.ScriptModel
import com.galleza.soulmatch.voice.model.ScriptViewModel
import com.galleza.soulmatch.voice.model.Tab
import torviNor.widget.SafeLinearLayoutManager
import com.quavatro.ingkee.common.widget.ViewPagerTabs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@SuppressLint("ValidFragment")
class SelectScriptDialog(activity: FragmentActivity, callback: DialogCallback) : BottomBaseDialog(activity, callback), Observer<Int> {

    class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Views are looked up lazily on first use, so a recycled holder finds each child only once.
     */
    class ScriptItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val cover by lazy { itemView.findViewById<SimpleDraweeView>(R.id.script_item_cover) }
        private val scenario by lazy { itemView.findViewById<TextView>(R.id.script_item_scenario) }
        private val select by lazy { itemView.findViewById<TextView>(R.id.script_item_select) }
        private val ellipsize by lazy { itemView.findViewById<TextView>(R.id.script_item_ellipsize) }

        fun bind(script: ScriptModel.SimpleScript, action: ((ScriptModel.SimpleScript) -> Unit)?) {
            itemView.enableAccessibilityClick()
            // The whole row and the select button run the same action. Each click goes through
            // isDoubleClick and a job tied to the view.
            itemView.setOnClickListener { view ->
                if (ImageUtil.isDoubleClick(view)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    action?.invoke(script)
                }
                createOwnerLifecycleJob(job, view)
            }
            select.enableAccessibilityClick()
            select.setOnClickListener { view ->
                if (ImageUtil.isDoubleClick(view)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    action?.invoke(script)
                }
                createOwnerLifecycleJob(job, view)
            }
            cover.setImageURI(script.background.cover)
            scenario.text = script.caption
            // Posted so lineCount is read after the TextView has laid out the caption, because
            // before layout it reports zero. A caption that wraps to 3 lines shows the ellipsize
            // view, and one that wraps to 2 lines hides it.
            scenario.post {
                val lines = scenario.lineCount
                AppLog.debug("SelectScriptDialog.getLineCount()=$lines")
                if (lines > 2) {
                    ellipsize.visibility = View.VISIBLE
                } else {
                    ellipsize.visibility = View.GONE
                }
            }
        }
    }

    class ScriptListAdapter(
        var scripts: List<ScriptModel.SimpleScript> = listOf(),
        val onItemClick: ((ScriptModel.SimpleScript) -> Unit)? = null
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        // One extra item for the footer when the list is not empty.
        override fun getItemCount(): Int {
            // An empty list has no rows at all, so the footer appears only below real items; with
            // 3 scripts the count is 4.
            return if (scripts.isEmpty()) {
                0
            } else {
                scripts.size + 1
            }
        }

        /**
         * Type 0 is a script row and type 1 is the footer; with 3 scripts, positions 0 to 2 are
         * rows and position 3 is the footer.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position < scripts.size) {
                0
            } else {
                1
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType != 0) {
                FooterHolder(LayoutInflater.from(parent.context).inflate(R.layout.script_list_footer, parent, false))
            } else {
                ScriptItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.script_list_item, parent, false))
            }
        }

        /**
         * Footer holders fail the type check and are left unbound. A null onItemClick is tolerated
         * because the lambda uses a safe call.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (position in 0 until itemCount && holder is ScriptItemHolder)
                holder.bind(scripts[position]) { onItemClick?.invoke(it) }
        }
    }

    /**
     * Shows one tab's scripts, with the tab's own action as the click handler. It redraws itself
     * when the shared notifier reports this tab's id.
     */
    class ScriptsListFragment(val tab: Tab, val viewModel: ScriptViewModel) : Fragment(), Observer<Int> {

        lateinit var adapter: ScriptListAdapter
        private lateinit var listView: RecyclerView
        lateinit var emptyView: View

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

            AppLog.debug("SelectScriptDialog.onCreateView():${tab.name}")

            val root = inflater.inflate(R.layout.fragment_script_list, container, false)
            listView = root.findViewById(R.id.script_list)
            listView.layoutManager = SafeLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The adapter starts from the tab's current dramas list and later takes it again in
            // onChanged.
            val local = ScriptListAdapter(tab.dramas, tab.action)
            listView.adapter = local
            adapter = local
            emptyView = root.findViewById(R.id.script_list_empty)
            emptyView.enableAccessibilityClick()
            emptyView.setOnClickListener { view ->
                if (ImageUtil.isDoubleClick(view)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    viewModel.scriptsBy(tab.id)
                }
                createOwnerLifecycleJob(job, view)
            }
            // A tab whose dramas are not loaded yet waits for the notifier. A tab that already has
            // dramas renders at once by calling onChanged with its own id, and in that case it
            // never subscribes.
            if (tab.dramas.isEmpty()) {
                viewModel.notifier.observe(viewLifecycleOwner, this)
            } else {
                onChanged(tab.id)
            }
            return root
        }

        override fun onChanged(id: Int?) {
            AppLog.debug("SelectScriptDialog.onChanged():$id, ${tab.id}")
            // Ignores null ids and notifications meant for other tabs, which all arrive on the
            // same notifier.
            if (id == null || id != tab.id) return
            // Reassigns the list from the tab, so this works whatever the loader changed in it.
            // The list is redrawn only while the fragment is visible, but the empty-view and list
            // visibility are set in both cases.
            adapter.scripts = tab.dramas
            if (isVisible) {
                adapter.notifyDataSetChanged()
            }
            if (adapter.scripts.isEmpty()) {
                emptyView.visibility = View.VISIBLE
                listView.visibility = View.GONE
            } else {
                listView.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
            }
        }

        override fun onDestroy() {
            AppLog.debug("SelectScriptDialog.onDestroy():${tab.id}")
            // Removes this fragment explicitly, because it is registered as the observer under its
            // view lifecycle and may outlive that view.
            viewModel.notifier.removeObserver(this)
            super.onDestroy()
        }
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed. Pages are
     * built from tabList, which showTabs fills before it attaches the adapter.
     */
    class TabPagerAdapter(private val viewModel: ScriptViewModel, fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        val tabList: MutableList<Tab> = mutableListOf()

        override fun getItem(i: Int): Fragment {
            return ScriptsListFragment(tabList[i], viewModel)
        }

        override fun getCount(): Int {
            return tabList.size
        }

        /**
         * Positions outside tabList get an empty title instead of throwing.
         */
        override fun getPageTitle(position: Int): CharSequence {
            if (position in tabList.indices) {
                return tabList[position].name
            }
            return ""
        }
    }

    /**
     * The view model is fetched through the activity on first use, so the page fragments receive
     * the same instance the dialog observes.
     */
    private val scriptLazy = lazy { ViewModelHelper.of(activity).get(ScriptViewModel::class.java) }
    /**
     * Holds the script chosen in a tab until dismissWithoutStateLoss hands it to the view model.
     */
    private var pendingScript: ScriptModel.SimpleScript? = null
    private val scriptViewModel: ScriptViewModel
        get() = scriptLazy.value

    private lateinit var pager: ViewPager
    private lateinit var scriptTab: ViewPagerTabs
    private lateinit var emptyView: View

    override fun onChanged(id: Int?) {
        showTabs(id)
    }

    private fun createAdapter(): TabPagerAdapter {
        AppLog.debug("SelectScriptDialog.createAdapter()")

        return TabPagerAdapter(scriptViewModel, childFragmentManager)
    }

    override fun onContentCreated(parent: FrameLayout) {
        AppLog.debug("SelectScriptDialog.buildContentLayout():${isDialogShowing()}")

        View.inflate(context, R.layout.dialog_select_script, parent)
        parent.enableAccessibilityClick()
        // Consumes clicks on the content area.
        parent.setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) {
                return@setOnClickListener
            }
            val job = GlobalScope.launch(Dispatchers.Main) { }
            createOwnerLifecycleJob(job, view)
        }
        pager = parent.findViewById(R.id.script_pager)
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Each page change requests that tab's scripts. getOrNull skips positions that no
            // longer exist, for example after onStop has cleared the tabs.
            override fun onPageSelected(position: Int) {
                scriptViewModel.tabs.getOrNull(position)?.run {
                    scriptViewModel.scriptsBy(id)
                }
            }
        })
        scriptTab = parent.findViewById(R.id.script_tab)

        val backView = parent.findViewById<View>(R.id.script_back)
        // The back view is optional in the layout, so it is wired only if it is found.
        if (backView != null) {
            backView.enableAccessibilityClick()
            backView.setOnClickListener { view ->
                if (ImageUtil.isDoubleClick(view)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    dismiss()
                }
                createOwnerLifecycleJob(job, view)
            }
        }

        emptyView = parent.findViewById(R.id.script_empty)
        emptyView.enableAccessibilityClick()
        // Tapping the empty view asks the view model to load the tab list again.
        emptyView.setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) {
                return@setOnClickListener
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                scriptViewModel.scriptsTab()
            }
            createOwnerLifecycleJob(job, view)
        }
    }

    override fun onStart() {
        AppLog.debug("SelectScriptDialog.onStart():${isDialogShowing()}")
        super.onStart()

        // Uses the dialog as the lifecycle owner, and onStop removes the observer again.
        scriptViewModel.notifier.observe(this, this)
    }

    override fun markDismissed() {
        super.markDismissed()
        // If no tabs are loaded yet, they are requested and the resulting notification reaches
        // showTabs. Otherwise showTabs(0) builds the pager straight from the cached tabs.
        if (scriptViewModel.tabs.isEmpty()) {
            scriptViewModel.scriptsTab()
        } else {
            showTabs(0)
        }
    }

    fun showTabs(id: Int?) {
        AppLog.debug("SelectScriptDialog.onChanged():${isDialogShowing()}")
        // Returns for null, for positive ids, which are per-tab notifications handled by the
        // fragments, and when the pager already has pages. For example, id 5 returns at once,
        // while id 0 on an empty pager builds the tabs.
        if (id == null || id > 0 || (pager.adapter?.count ?: 0) > 0) return

        val tabs = scriptViewModel.tabs
        if (tabs.isNotEmpty()) {
            emptyView.visibility = View.GONE
            val local = createAdapter()
            local.tabList.clear()
            // Gives every tab an action that records the chosen script and closes the dialog.
            local.tabList.addAll(tabs.map { tab ->
                tab.action = {
                    pendingScript = it
                    dismiss()
                }
                tab
            })
            pager.adapter = local
            scriptTab.setViewPager(pager)
            // Adapter changes are announced only while the dialog is showing.
            if (isDialogShowing()) {
                local.notifyDataSetChanged()
            }
            pager.setCurrentItem(0, false)
            // Loads the first tab directly, so the starting page does not wait for a page change.
            scriptViewModel.scriptsBy(tabs.first().id)
        } else {
            emptyView.visibility = View.VISIBLE
        }
    }

    override fun onStop() {
        AppLog.debug("SelectScriptDialog.onStop():${isDialogShowing()}")
        scriptViewModel.notifier.removeObserver(this)
        // Clearing the tabs makes markDismissed request them again the next time the dialog is
        // used.
        scriptViewModel.tabs.clear()

        super.onStop()
    }

    override fun dismissWithoutStateLoss() {
        super.dismissWithoutStateLoss()
        // A chosen script sets its background and is requested by id, and then pendingScript is
        // cleared so a later dismiss cannot resend it. With no choice, the current data value is
        // posted again so its observers still get notified.
        pendingScript?.let {
            scriptViewModel.select(it.background)
            scriptViewModel.script(it.id)
            pendingScript = null
        } ?: run {
            scriptViewModel.data.postValue(scriptViewModel.data.value)
        }
    }
}
