/*
 * Shows a bottom sheet of share options for a family group and sends each choice either to sharing
 * or to a friend-invite dialog. Tapping a platform row fetches the family's share info through
 * ChatGroupFamilyService. The code then checks that title, content, icon and url are all present,
 * builds a share link with extra query parameters, and hands it to the global share client with
 * that row's ShareTarget. The sheet closes itself by simulating a tap on the cancel text, both
 * when sharing starts and after it opens the invite-friends dialog. The layout must be inflated in
 * onContentCreated before any lazy view property is read.
 */
package com.galleza.soulmatch.family.details

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.ChatGroupFamilyService
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.MutableImageShareParams
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ShareClient
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.family.http.ApiChatGroupShareInfoBean
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.launchRequestForActivity
import com.galleza.soulmatch.view.BottomBaseDialog
import com.quavatro.ingkee.base.share.core.ShareTarget
import com.quavatro.ingkee.base.share.core.shareparam.ShareImage
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.ingkee.mechanism.newshare.ShareClients
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ShareFamilyDialog(act: FragmentActivity, fid: Int) : BottomBaseDialog(act) {

    /**
     * The id given at construction. Every platform listener passes it to reqShareFamilyData, which
     * carries it into the share link as familyId.
     */
    val familyId = fid

    /**
     * These lazy lookups resolve on first read, so the views exist only if dialog_share_family has
     * already been inflated into the dialog's view.
     */
    private val cancel: TextView by lazy {
        this.view().findViewById<TextView>(R.id.inviteCancel)
    }

    private val qq: LinearLayout by lazy {
        this.view().findViewById<LinearLayout>(R.id.inviteWithQQ)
    }

    private val qzone: LinearLayout by lazy {
        this.view().findViewById<LinearLayout>(R.id.inviteWithQZone)
    }

    private val wechat: LinearLayout by lazy {
        this.view().findViewById<LinearLayout>(R.id.inviteWithWechat)
    }

    private val moment: LinearLayout by lazy {
        this.view().findViewById<LinearLayout>(R.id.inviteWithMoment)
    }

    private val friedns: LinearLayout by lazy {
        this.view().findViewById<LinearLayout>(R.id.inviteWithFriends)
    }

    override fun onContentCreated(parent: FrameLayout) {
        // Inflation must come first because the lazy properties read below find their views in
        // this layout.
        View.inflate(parent.context, R.layout.dialog_share_family, parent)

        parent.enableAccessibilityClick()
        parent.setOnClickListener(BackgroundClickListener())

        cancel.enableAccessibilityClick()
        cancel.setOnClickListener(CancelClickListener())

        qq.enableAccessibilityClick()
        qq.setOnClickListener(QqShareClickListener())

        qzone.enableAccessibilityClick()
        qzone.setOnClickListener(QzoneShareClickListener())

        wechat.enableAccessibilityClick()
        wechat.setOnClickListener(WeixinShareClickListener())

        moment.enableAccessibilityClick()
        moment.setOnClickListener(WeixinMomentShareClickListener())

        friedns.enableAccessibilityClick()
        friedns.setOnClickListener(InviteFriendsClickListener())
    }

    /**
     * Does nothing without a host activity. On success the result's data must be non-null and its
     * four strings non-empty. For example, an empty icon shows the failure toast instead of
     * sharing, while a null data shows nothing at all. A failed request also shows the failure
     * toast.
     */
    private fun reqShareFamilyData(fid: Int, target: ShareTarget) {
        activity?.let {
            // The request lambda is canvasToBitmap(fid), and its outcome goes to the success and
            // failure callbacks that follow.
            it.launchRequestForActivity<ChatGroupFamilyService, ApiChatGroupShareInfoBean>(
                ChatGroupFamilyService::class.java,
                { canvasToBitmap(fid) },
                { data ->
                    data.data?.run {
                        if (title.isNotEmpty() &&
                            content.isNotEmpty() &&
                            icon.isNotEmpty() &&
                            url.isNotEmpty()) {
                            shareFamilyData(ShareFamilyData(title, content, icon, url, fid), target)
                        }
                        else {
                            ToastHelper.showDelayed(getString(R.string.family_get_share_info_fail))
                        }
                    }
                },
                { ToastHelper.showDelayed(getString(R.string.family_get_share_info_fail)) })
        }
    }

    /**
     * The invite dialog opens only when there is a host activity, but the cancel click that closes
     * this sheet runs either way.
     */
    private fun openInviteFriends() {
        activity?.let {
            FamilyInviteFriendsChatListDialog(it).show()
        }
        // Simulates a tap on cancel so that CancelClickListener dismisses this sheet.
        cancel.performClick()
    }

    /**
     * The extra parameters are joined with '&', so data.url must already carry a query string for
     * them to parse as separate parameters. The login uid is sent twice, as share_id and as uid.
     */
    private fun shareFamilyData(data: ShareFamilyData, target: ShareTarget) {
        val title = data.title
        val content = data.content
        // Share link carries channel, version, target and user/family ids
        val url = data.url + "&cc=${InkeConfig.getChannelCode()}&cv=${InkeConfig.getClientVersion()}&share_channel=${target.toString()}" +
                "&share_id=${UserManager.ins().loginUid}&familyId=${data.fid}&uid=${UserManager.ins().loginUid}"

        val shareParam = MutableImageShareParams(title, content, url)
        // The icon from the share info becomes the share image.
        shareParam.image = ShareImage(data.icon)
        ShareClients.getGlobalShareClient().share(
            requireHostActivity(),
            target,
            shareParam,
            object : ShareClient.Callback {
                override fun onStart(shareTarget: ShareTarget) {
                    // Closes the sheet as soon as the share client starts, before any result
                    // arrives.
                    cancel.performClick()
                }

                override fun onResult(shareTarget: ShareTarget, i: Int, th: Throwable?) {
                    AppLog.debug("type=$shareTarget, code=$i, error=$th".formatLogMessage())
                    // Only codes 200, 201 and 202 produce a toast, each with its own message. Any
                    // other code is only logged.
                    when (i) {
                        200 -> ToastHelper.showDelayed("分享成功")
                        201 -> ToastHelper.showDelayed("分享取消")
                        202 -> ToastHelper.showDelayed("分享失败")
                    }
                }
            }
        )
    }

    inner class CancelClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // Each listener ignores taps that ImageUtil.isDoubleClick flags. It then runs its
            // action in a coroutine on the main thread, and that job is passed to
            // createOwnerLifecycleJob with the clicked view.
            if (ImageUtil.isDoubleClick(view)) return
            GlobalScope.launch(Dispatchers.Main) {
                // Closes only if the dialog reports itself cancelable.
                dismissIfCancelable()
            }.createOwnerLifecycleJob(view)
        }
    }

    inner class WeixinShareClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) return
            GlobalScope.launch(Dispatchers.Main) {
                // Each platform listener differs only in the ShareTarget it passes. That target
                // also ends up in the link as share_channel.
                reqShareFamilyData(familyId, ShareTarget.WEIXIN)
            }.createOwnerLifecycleJob(view)
        }
    }

    inner class WeixinMomentShareClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) return
            GlobalScope.launch(Dispatchers.Main) {
                reqShareFamilyData(familyId, ShareTarget.WEIXIN_MONMENT)
            }.createOwnerLifecycleJob(view)
        }
    }

    inner class QqShareClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) return
            GlobalScope.launch(Dispatchers.Main) {
                reqShareFamilyData(familyId, ShareTarget.QQ)
            }.createOwnerLifecycleJob(view)
        }
    }

    inner class QzoneShareClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) return
            GlobalScope.launch(Dispatchers.Main) {
                reqShareFamilyData(familyId, ShareTarget.QZONE)
            }.createOwnerLifecycleJob(view)
        }
    }

    inner class BackgroundClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) return
            GlobalScope.launch(Dispatchers.Main) {
            }.createOwnerLifecycleJob(view)
        }
    }

    inner class InviteFriendsClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) return
            GlobalScope.launch(Dispatchers.Main) {
                // Runs on the main thread because openInviteFriends shows a dialog and clicks a
                // view.
                openInviteFriends()
            }.createOwnerLifecycleJob(view)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
