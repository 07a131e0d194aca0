/*
 * A bottom dialog that lets the user share the data it was given to one of four targets: QQ,
 * QZone, WeChat or Moments. onContentCreated inflates the layout into parent and then gives each
 * button a guarded click handler. The view lookups are lazy, so they may only run after that
 * inflation. Each platform button calls shareTo, which adds tracking parameters to the share URL
 * and passes it to the global share client. The client's callback closes the dialog when sharing
 * starts and shows a toast for the known result codes.
 */
package com.quavatro.ingkee.common.widget.view

import com.galleza.soulmatch.formatLogMessage

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ShareClient
import com.galleza.soulmatch.ShareUserData
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.MutableImageShareParams
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.view.BottomBaseDialog
import com.quavatro.ingkee.base.share.core.ShareTarget
import com.quavatro.ingkee.base.share.core.shareparam.ShareImage
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.ingkee.mechanism.newshare.ShareClients
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 分享弹框
 */
class ShareUserDialog(act: FragmentActivity, private val data: ShareUserData) : BottomBaseDialog(act) {
    /**
     * These lookups are only valid after onContentCreated has inflated the layout into
     * parent.
     */
    private val cancelButtonLazy = lazy { parent.findViewById<TextView>(R.id.inviteCancel) }
    private val qqButtonLazy = lazy { parent.findViewById<LinearLayout>(R.id.inviteWithQQ) }
    private val qzoneButtonLazy = lazy { parent.findViewById<LinearLayout>(R.id.inviteWithQZone) }
    private val wechatButtonLazy = lazy { parent.findViewById<LinearLayout>(R.id.inviteWithWechat) }
    private val momentButtonLazy = lazy { parent.findViewById<LinearLayout>(R.id.inviteWithMoment) }

    /**
     * Each getter reads its lazy value, so the first read runs findViewById once and later reads
     * reuse the same view.
     */
    private val cancelButton: TextView
        get() = cancelButtonLazy.value

    private val qqButton: LinearLayout
        get() = qqButtonLazy.value

    private val qzoneButton: LinearLayout
        get() = qzoneButtonLazy.value

    private val wechatButton: LinearLayout
        get() = wechatButtonLazy.value

    private val momentButton: LinearLayout
        get() = momentButtonLazy.value

    /**
     * Sets a click listener that ignores fast repeated clicks and runs [block]
     * in a main-thread coroutine bound to the clicked view.
     */
    private inline fun View.onGuardedClick(crossinline block: suspend (View) -> Unit) {
        enableAccessibilityClick()
        setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) {
                return@setOnClickListener
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                block(view)
            }
            createOwnerLifecycleJob(job, view)
        }
    }

    override fun onContentCreated(parent: FrameLayout) {
        // This must run before any button getter is read, because the lazy lookups search parent
        // for views that exist only after inflation.
        View.inflate(parent.context, R.layout.dialog_share_user, parent)

        // Swallow clicks on the background
        parent.onGuardedClick {
        }

        cancelButton.onGuardedClick {
            dismissIfCancelable()
        }

        qqButton.onGuardedClick {
            shareTo(ShareTarget.QQ)
        }

        qzoneButton.onGuardedClick {
            shareTo(ShareTarget.QZONE)
        }

        wechatButton.onGuardedClick {
            shareTo(ShareTarget.WEIXIN)
        }

        momentButton.onGuardedClick {
            shareTo(ShareTarget.WEIXIN_MONMENT)
        }
    }

    private fun shareTo(target: ShareTarget) {
        val shareTitle = data.title
        val shareContent = data.content
        val shareTo = data.url
        val channelCode = InkeConfig.getChannelCode()
        val version = InkeConfig.getClientVersion()
        val shareType = target.toString()
        val shareId = UserManager.ins().loginUid
        // Parameters are joined with '&', so data.url must already hold a query string. For
        // example, a URL ending in "?id=7" becomes "?id=7&cc=…&cv=…&share_channel=…&share_id=…".
        // share_channel takes the target's toString value and share_id takes the logged-in uid.
        val shareUrl = "$shareTo&cc=$channelCode&cv=$version&share_channel=$shareType&share_id=$shareId"
        val message = MutableImageShareParams(shareTitle, shareContent, shareUrl)
        message.image = ShareImage(data.icon)
        ShareClients.getGlobalShareClient().share(requireHostActivity(), target, message, object : ShareClient.Callback {
            override fun onStart(target: ShareTarget) {
                // This goes through the cancel button's guarded listener. So the double-click
                // check still applies, and the dialog closes only if dismissIfCancelable allows
                // it.
                cancelButton.performClick()
            }

            override fun onResult(target: ShareTarget, code: Int, error: Throwable?) {
                AppLog.debug(formatLogMessage("type=$target, code=$code, error=$error"))
                // Any code other than 200, 201 or 202 is only logged and shows no toast.
                when (code) {
                    200 -> ToastHelper.showDelayed("分享成功")
                    201 -> ToastHelper.showDelayed("分享取消")
                    202 -> ToastHelper.showDelayed("分享失败")
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
