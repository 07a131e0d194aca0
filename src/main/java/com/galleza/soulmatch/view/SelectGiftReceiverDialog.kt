/*
 * A bottom dialog lets the user pick gift receivers across two tabbed pages, up to a limit. Picks
 * are kept in a map keyed by user id. Each page fragment from the pager adapter gets the shared
 * selectListener. Pages report taps through onUserToggled and ask isUserSelected to draw their
 * marks. markDismissed wires the tabs, pager, confirm and clear buttons, then requests the
 * receiver limit. Confirm passes the picks to the callback and closes the dialog.
 */
package com.galleza.soulmatch.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.galleza.soulmatch.DisplayUtil
import com.galleza.soulmatch.GiftApi
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ScreenUtils
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.fragment.FamilySelectGiftReceiverFragment
import com.galleza.soulmatch.fragment.SelectGiftReceiverBaseFragment
import com.galleza.soulmatch.fragment.SelectGiftReceiverFragment
import com.galleza.soulmatch.getStatusBarHeight
import com.galleza.soulmatch.launchRequestForFragment
import com.quavatro.ingkee.base.ui.viewpager.SafeViewPager
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.ogaclejapan.smarttablayout.SmartTabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * selectId reaches every page as a Long selectedId. from picks the page fragment type, and any
 * value other than FROM_FAMILY gives SelectGiftReceiverFragment.
 */
class SelectGiftReceiverDialog(
        activity: AppCompatActivity,
        private val selectId: Int,
        private var from: Int = FROM_LIVE,
        private var selectedCallBack: ((List<UserModel>) -> Unit)?
) : BottomBaseDialog(activity) {

    companion object {
        const val FROM_LIVE = 0
        const val FROM_FAMILY = 1
    }

    /**
     * Starts at 20. reqSendGiftConfig replaces it with the server's maxReceiver, and falls back to
     * 20 when data or maxReceiver is null.
     */
    private var maxReceiverCount = 20
    /**
     * Keying by id stops a user being added twice. The linked map keeps pick order, which confirm
     * keeps within each gender group.
     */
    private var selectedUsers = linkedMapOf<Int, UserModel>()

    private val selectListener = object : SelectListener {
        // The branch is chosen by the view's isSelected state, not by the map. The page must set
        // that state from isUserSelected, or a tap can remove a user who was never added.
        override fun onUserToggled(userModel: UserModel, view: View) {
            if (view.isSelected) {
                view.isSelected = false
                selectedUsers.remove(userModel.id)
            } else {
                // With a limit of 20 and 20 picked, a 21st tap shows the toast with 20 and leaves
                // the view unselected. Deselecting is always allowed.
                if (selectedUsers.size >= maxReceiverCount) {
                    ToastHelper.showDelayed(getString(R.string.max_select_gift_receiver_tips, maxReceiverCount))
                    return
                }
                view.isSelected = true
                selectedUsers[userModel.id] = userModel
            }

            // Runs after either branch. The limit case returns earlier because nothing changed.
            updateSureButton()
        }

        override fun isUserSelected(userId: Int): Boolean {
            return selectedUsers.containsKey(userId)
        }
    }

    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_select_gift_receiver, parent)
        val back = parent.findViewById<ImageView>(R.id.back)
        back.enableAccessibilityClick()
        back.setOnClickListener {
            if (ImageUtil.isDoubleClick(it)) {
                return@setOnClickListener
            }
            // dismiss runs on the main dispatcher. The job is handed to createOwnerLifecycleJob
            // along with the clicked view.
            GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }.createOwnerLifecycleJob(it)
        }

        // The window fills the height from the top, so the title guideline is pushed down by the
        // status bar height.
        parent.findViewById<Guideline>(R.id.titleGuideline).setGuidelineBegin(requireHostActivity().getStatusBarHeight())
    }

    override fun markDismissed() {
        super.markDismissed()
        if (view != null) {
            parent.findViewById<SmartTabLayout>(R.id.groupChatMemberTabLayout).setCustomTabView { container, position, _ ->
                GroupChatMemberListDialog.MemberListTabItem(container.context).apply {
                    text = if (position == 0) "女神" else "男神"
                }
            }
            parent.findViewById<SmartTabLayout>(R.id.groupChatMemberTabLayout).setOnTabClickListener {
                parent.findViewById<SafeViewPager>(R.id.groupChatMemberViewPager).setCurrentItem(it)
            }
            val adapter = GiftReceiverPagerAdapter(childFragmentManager)
            parent.findViewById<SafeViewPager>(R.id.groupChatMemberViewPager).adapter = adapter
            parent.findViewById<SmartTabLayout>(R.id.groupChatMemberTabLayout).setViewPager(parent.findViewById<SafeViewPager>(R.id.groupChatMemberViewPager))

            // Any gender other than 1, or no logged-in user, opens the second page first.
            if (UserManager.ins().user?.gender != 1) {
                parent.findViewById<SafeViewPager>(R.id.groupChatMemberViewPager).currentItem = 1
            }

            val tvSure = parent.findViewById<TextView>(R.id.tvSure)
            tvSure.enableAccessibilityClick()
            tvSure.setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    val mitems = arrayListOf<UserModel>()
                    // Non-gender-1 users come first, then gender 1, each group in pick order. For
                    // example, picks A(1), B(2), C(1) give [B, A, C].
                    mitems.addAll(selectedUsers.values.filterNot { it.gender == 1 })
                    mitems.addAll(selectedUsers.values.filter { it.gender == 1 })
                    selectedCallBack?.invoke(mitems)
                    dismiss()
                }.createOwnerLifecycleJob(it)
            }
            val tvClearAll = parent.findViewById<TextView>(R.id.tvClearAll)
            tvClearAll.enableAccessibilityClick()
            tvClearAll.setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    selectedUsers.clear()
                    updateSureButton()
                    // Clearing the map does not unmark rows on its own. Each page the adapter
                    // created re-reads isUserSelected through refreshAdapter. The callback then
                    // gets an empty list, but the dialog stays open.
                    adapter.fragments.forEach { f ->
                        f.refreshAdapter()
                    }
                    selectedCallBack?.invoke(emptyList())
                }.createOwnerLifecycleJob(it)
            }
            // Until this response arrives, the limit stays at its current value.
            reqSendGiftConfig()
            updateSureButton()
        }
    }

    override fun configureWindow(dialog: Dialog) {
        dialog.window?.also {
            it.decorView.setPadding(0, 0, 0, 0)
            it.setDimAmount(0f)
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            val params = it.attributes
            // The lines below overwrite the MATCH_PARENT height set next.
            params.gravity = Gravity.CENTER or Gravity.TOP

            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            val screenWidth = ScreenUtils.getScreenWidth(it.context)
            val screenHeight = DisplayUtil.getScreenHeight(it.context)

            // The smaller screen side becomes the width and the larger the height, so the window
            // is always portrait shaped. For example, 2340x1080 gives width 1080 and height 2340.
            params.width = if (screenWidth < screenHeight) {
                screenWidth
            } else {
                screenHeight
            }

            params.height = if (screenWidth < screenHeight) {
                screenHeight
            } else {
                screenWidth
            }

            it.attributes = params
        }
    }

    interface SelectListener {
        fun onUserToggled(userModel: UserModel, view: View)
        fun isUserSelected(userId: Int): Boolean
    }

    @SuppressLint("WrongConstant")
    inner class GiftReceiverPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Filled by getItem, so it holds only fragments this adapter built. Pages the fragment
         * manager restores without calling getItem are missing from it, and clear and refreshView
         * will not reach them.
         */
        val fragments = mutableListOf<SelectGiftReceiverBaseFragment<*>>()

        override fun getCount(): Int {
            // Two pages, one for each of the two tab labels set in markDismissed.
            return 2
        }

        override fun getItem(position: Int): Fragment {
            val fragment = when (from) {
                FROM_LIVE -> {
                    SelectGiftReceiverFragment()
                }
                FROM_FAMILY -> {
                    FamilySelectGiftReceiverFragment()
                }
                else -> {
                    SelectGiftReceiverFragment()
                }
            }
            // Page 0 keeps the fragment's default selectedIndex, and every later page gets 1.
            if (position != 0) {
                fragment.selectedIndex = 1
            }
            fragment.selectedId = selectId.toLong()
            fragment.receiver = selectListener
            fragments.add(fragment)
            return fragment
        }
    }

    /**
     * Replaces the whole selection without checking maxReceiverCount, so more than the limit can
     * be set here. A repeated id keeps its first position but the last model given.
     */
    fun setSelectedUsers(users: List<UserModel>) {
        selectedUsers.clear()
        users.forEach {
            selectedUsers[it.id] = it
        }

        refreshView()
    }

    /**
     * Shows the selection once the pages exist: their marks and the confirm button.
     */
    private fun refreshView() {
        // Before the view exists, only the map changes. The pages show the marks later when they
        // query isUserSelected.
        if (view != null) {
            (parent.findViewById<SafeViewPager>(R.id.groupChatMemberViewPager).adapter as? GiftReceiverPagerAdapter)
                ?.fragments?.forEach { it.refreshAdapter() }
            updateSureButton()
        }
    }

    /**
     * 获取礼物的配置
     */
    private fun reqSendGiftConfig() {
        launchRequestForFragment(GiftApi::class.java, {
            it.getGiftConfig()
        }, {
            maxReceiverCount = it.data?.maxReceiver ?: 20
        })
    }

    private fun updateSureButton() {
        // With three picks the button shows and its text is formatted with 3. With none it is
        // gone, so confirm can't send an empty list.
        if (selectedUsers.size > 0) {
            parent.findViewById<TextView>(R.id.tvSure).visibility = View.VISIBLE
            parent.findViewById<TextView>(R.id.tvSure).text = getString(R.string.sure_send_gift_2_more, selectedUsers.size)
        } else {
            parent.findViewById<TextView>(R.id.tvSure).visibility = View.GONE
        }
    }

    override fun shouldHandleContentClick(): Boolean {
        return false
    }
}
