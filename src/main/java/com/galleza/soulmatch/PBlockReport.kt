/*
 * Drives the more-actions menu on a user's page: sharing that user, reporting them from a preset
 * reason list or a free-text dialog, and blocking or unblocking them. PBlockReport keeps a blocked
 * flag. loadBlockStatus fills it first from BlockUserViewModel and then from the BlackListApi
 * response, and showMoreMenu reads it to label the third item, so loadBlockStatus should run
 * before the menu is shown. setShareBean must be called before sharing; without it, sharing only
 * shows a message. Reports go through ReportApi via launchRequest, and a loading dialog is
 * dismissed in onComplete.
 */
package com.galleza.soulmatch

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.galleza.soulmatch.http.ApiCommonReportParam
import com.galleza.soulmatch.http.ApiUserBlackStatParam
import com.galleza.soulmatch.http.BlackStat
import com.galleza.soulmatch.http.UserShareBean
import com.galleza.soulmatch.view.BottomBaseDialog
import com.galleza.soulmatch.viewmodel.BlockUserViewModel
import com.quavatro.ingkee.common.widget.view.ShareUserDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Bound to one target user id and one activity. Dialogs are built on that activity, and requests
 * use that id.
 */
class PBlockReport(private val targetUserId: Int, private val activity: FragmentActivity) {
    private val resources = activity.resources
    private val viewModel =
        ViewModelHelper.of(GlobalContext.getApplication()).get(BlockUserViewModel::class.java)
    /**
     * Whether the target user is blacklisted. It starts false and is set by loadBlockStatus and by
     * the confirm actions in toggleBlock. It decides both the third menu label and which
     * toggleBlock branch runs.
     */
    private var blocked = false
    /**
     * Share template whose title and url hold {nick} and {uid} placeholders; null until
     * setShareBean is called.
     */
    private var shareBean: UserShareBean? = null

    fun loadBlockStatus() {
        val viewModel = ViewModelHelper.of(GlobalContext.getApplication()).get(BlockUserViewModel::class.java)
        // The locally known status is applied at once, so the menu has a value even before the
        // request returns. The server answer then overwrites it.
        blocked = viewModel.isBlock(targetUserId)
        // On success the flag becomes true only when the first returned user's stat equals
        // BlackStat.BLACKLIST.value; a missing data or user field yields false. On failure the
        // flag keeps the local value and only a debug log is written.
        activity.launchRequest(
            BlackListApi::class.java,
            { it.getBlackStat(ApiUserBlackStatParam(listOf(targetUserId))) },
            { result ->
                blocked = result.data?.user?.get(0)?.stat == BlackStat.BLACKLIST.value
            },
            {
                AppLog.debug("拉黑状态获取失败".formatLogMessage())
            }
        )
    }

    fun setShareBean(shareBean: UserShareBean) {
        this.shareBean = shareBean
    }

    fun showMoreMenu() {
        // The order of these three items must match the indices handled in the click listener
        // below: 0 share, 1 report, 2 block or unblock. The third label is chosen from blocked at
        // the moment the menu is built.
        val items = arrayListOf(
            IkBottomSheetDialog.MenuItem2(
                resources.getString(R.string.user_page_share),
                resources.getColor(R.color.soul_match_fort_color_333)
            ),
            IkBottomSheetDialog.MenuItem2(
                resources.getString(R.string.user_page_report),
                resources.getColor(R.color.soul_match_fort_color_333)
            ),
            IkBottomSheetDialog.MenuItem2(
                resources.getString(if (blocked) R.string.user_page_unblock else R.string.user_page_block),
                resources.getColor(R.color.soul_match_fort_color_333)
            )
        )
        IkBottomSheetDialog.MenuBuilder(activity).setMenuItems(items, IkBottomSheetDialog.MenuClickListener { dlg, which ->
            when (which) {
                0 -> shareUser(targetUserId)
                1 -> showReportMenu(targetUserId)
                2 -> toggleBlock(targetUserId)
            }
            // The menu is dismissed after whichever action was started.
            dlg.dismiss()
        })
            .setNegativeButton(
                resources.getString(R.string.cancel),
                resources.getColor(R.color.soul_match_fort_color_333),
                null
            ).create().show()
    }

    private fun shareUser(targetUserId: Int) {
        // With no share bean a fixed message is shown instead. With a bean but no cached record
        // for the id, a different fixed message is shown.
        shareBean?.let { item ->
            val me = UserRepository.getInstance().query(targetUserId)
            if (me != null) {
                val viewHolder = item.let {
                    // Fills the template. For id 42 and nick "Ann", a title "{nick}'s page"
                    // becomes "Ann's page" and a url ending in "u={uid}" ends in "u=42"; the
                    // content is passed unchanged.
                    ShareUserData(
                        it.title.replace("{nick}", me.nick),
                        it.content,
                        me.portrait,
                        it.url.replace("{uid}", targetUserId.toString()),
                        targetUserId
                    )
                }
                ShareUserDialog(activity, viewHolder).show()
            } else {
                "没有请求到用户数据".showDelayed()
            }
        } ?: kotlin.run {
            "没有请求到分享数据".showDelayed()
        }
    }

    private fun toggleBlock(targetUserId: Int) {
        // Which confirmation is built depends on the current flag: not blocked offers blocking,
        // blocked offers unblocking. In both, the positive button carries the cancel label and
        // does nothing more, while the negative button performs the action.
        if (!blocked) {
            IkAlertDialog.Builder(activity).setTitle2(resources.getString(R.string.tip))
                .setMessage(resources.getString(R.string.user_page_block_tips))
                .setPositiveButton(resources.getString(R.string.cancel), null)
                .setNegativeButton("确认") { dlg, _ ->
                    val loading = LoadingDialog.Builder(activity).build()
                    // The observer is bound to the activity lifecycle. Only a non-null result sets
                    // blocked to true and dismisses the loading dialog, so a null emission leaves
                    // the flag unchanged.
                    viewModel.blockUser(targetUserId).observe(activity) {
                        it?.let {
                            blocked = true
                            loading.dismiss()
                        }
                    }
                    dlg.dismiss()
                }.create()
        } else {
            IkAlertDialog.Builder(activity).setTitle2(resources.getString(R.string.tip))
                .setMessage(resources.getString(R.string.block_list_unblock_tips))
                .setPositiveButton(resources.getString(R.string.cancel), null)
                .setNegativeButton("确认") { dlg, _ ->
                    val loading = LoadingDialog.Builder(activity).build()
                    // Mirrors the block branch: a non-null result clears the flag, so the next
                    // menu offers blocking again.
                    viewModel.delBlockUser(targetUserId).observe(activity) {
                        it?.let {
                            blocked = false
                            loading.dismiss()
                        }
                    }
                    dlg.dismiss()
                }.create()
        }
    }

    private fun showReportMenu(targetUserId: Int) {
        // Menu items follow the order of the report string array, so the index passed to the
        // listener also indexes items.
        val list = resources.getStringArray(R.array.report)
        val items: ArrayList<IkBottomSheetDialog.MenuItem2> = ArrayList<IkBottomSheetDialog.MenuItem2>(list.size)
        for (str in list) {
            items.add(IkBottomSheetDialog.MenuItem2(str, resources.getColor(R.color.soul_match_fort_color_333)))
        }
        IkBottomSheetDialog.MenuBuilder(activity).setMenuItems(items, IkBottomSheetDialog.MenuClickListener { dlg, which ->
            // The last entry opens the free-text reason dialog
            if (which == items.size - 1) {
                dlg.dismiss()
                ReportUserReasonDialog(activity, targetUserId).show()
            } else {
                // Any other entry reports right away and sends that entry's text as the reason.
                // With five reasons, indices 0 to 3 send their text and index 4 opens the
                // free-text dialog.
                val loading = LoadingDialog.Builder(activity).build()
                activity.launchRequest(
                    ReportApi::class.java,
                    { it.report(ApiCommonReportParam(targetUserId, items[which].text)) },
                    {
                        resources.getString(R.string.report_success_tip).showDelayed()
                    },
                    {
                        // Error code 100102 shows the message returned with the error; any other
                        // failure shows the generic report failure text.
                        if (it.errorCode == 100102) {
                            it.errorMsg.showDelayed()
                        } else {
                            resources.getString(R.string.report_fail).showDelayed()
                        }
                    },
                    onComplete = {
                        loading.dismiss()
                    }
                )
                // The menu is dismissed at once while the request continues; the loading dialog is
                // closed by onComplete.
                dlg.dismiss()
            }
        }).setNegativeButton(
            resources.getString(R.string.cancel),
            resources.getColor(R.color.soul_match_fort_color_333),
            null
        ).create().show()
    }

    /**
     * Bottom dialog for a typed report reason of 5 to 100 characters, sent for userId when
     * confirmed.
     */
    class ReportUserReasonDialog(activity: FragmentActivity, val userId: Int) :
        BottomBaseDialog(activity) {
        override fun onContentCreated(parent: FrameLayout) {
            View.inflate(parent.context, R.layout.dialog_report_user_reason, parent)
            val etReportReason = parent.findViewById<EditText>(R.id.etReportReason)
            etReportReason.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                // Runs after every edit. Confirm is switched only when the 5-character threshold
                // is crossed: 4 characters keep it disabled, typing the fifth enables it, and
                // deleting back to 4 disables it again.
                override fun afterTextChanged(s: Editable?) {
                    s?.let {
                        val l = s.length
                        // Confirm needs at least 5 characters; the reason is capped at 100
                        if (parent.findViewById<TextView>(R.id.btnConfirm).isEnabled) {
                            if (l < 5) {
                                parent.findViewById<TextView>(R.id.btnConfirm).isEnabled = false
                            }
                        } else {
                            if (l >= 5) {
                                parent.findViewById<TextView>(R.id.btnConfirm).isEnabled = true
                            }
                        }
                        val limit = 100
                        // Removing the watcher around the delete stops this method from running
                        // again for its own edit. Pasting 130 characters trims the text to 100.
                        if (l > limit) {
                            val reason = parent.findViewById<EditText>(R.id.etReportReason)
                            reason.removeTextChangedListener(this)
                            s.delete(limit, l)
                            reason.addTextChangedListener(this)
                        }
                        // l still holds the length from before trimming, so the counter is
                        // clamped: 130 characters show 100/100, and 37 show 37/100.
                        parent.findViewById<TextView>(R.id.reasonContentLength).text = if (l > limit) {
                            "$limit/$limit"
                        } else {
                            "$l/$limit"
                        }
                    }
                }
            })
            // Repeated taps detected by ImageUtil.isDoubleClick are ignored before the dialog
            // closes.
            parent.findViewById<TextView>(R.id.btnCancel).also { it.enableAccessibilityClick() }.setOnClickListener { view ->
                if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
                // The launch is tied to the view's lifecycle through createOwnerLifecycleJob.
                GlobalScope.launch(Dispatchers.Main) {
                    dismissAllowingStateLoss()
                }.createOwnerLifecycleJob(view)
            }
            // Confirm reads the field at tap time and sends it unchanged as the reason for userId.
            // It follows the same 100102 rule as the preset menu.
            parent.findViewById<TextView>(R.id.btnConfirm).also { it.enableAccessibilityClick() }.setOnClickListener { view ->
                if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    val loading = LoadingDialog.Builder(activity).build()
                    // onComplete closes both the loading dialog and this dialog, so the dialog
                    // stays open until the request's onComplete runs.
                    requireActivity().launchRequest(
                        ReportApi::class.java,
                        { it.report(ApiCommonReportParam(userId, etReportReason.text.toString())) },
                        {
                            resources.getString(R.string.report_success_tip).showDelayed()
                        },
                        {
                            if (it.errorCode == 100102) {
                                it.errorMsg.showDelayed()
                            } else {
                                resources.getString(R.string.report_fail).showDelayed()
                            }
                        },
                        onComplete = {
                            loading.dismiss()
                            dismissAllowingStateLoss()
                        }
                    )
                }.createOwnerLifecycleJob(view)
            }
        }

        /**
         * Asks BottomBaseDialog for a transparent background.
         */
        override fun shouldUseTransparentBackground(): Boolean {
            return true
        }

        /**
         * The content is centred horizontally.
         */
        override fun getGravity(): Int {
            return Gravity.CENTER_HORIZONTAL
        }

        /**
         * A tap outside the dialog does not close it.
         */
        override fun isCanceledOnTouchOutside(): Boolean {
            return false
        }

        /**
         * Left empty, so this dialog adds no window configuration of its own.
         */
        override fun configureWindow(dialog: Dialog) {

        }

        /**
         * Enter and exit both load the same no_anim resource.
         */
        override fun createEnterAnimation(): Animation {
            return AnimationUtils.loadAnimation(context, R.anim.no_anim)
        }

        override fun createExitAnimation(): Animation {
            return AnimationUtils.loadAnimation(context, R.anim.no_anim)
        }
    }
}
