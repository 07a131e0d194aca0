/*
 * Holds two click listeners for the group chat activity. Each one drops a tap that
 * ImageUtil.isDoubleClick flags, then launches a coroutine on the main thread and passes its Job,
 * with the clicked view, to createOwnerLifecycleJob. The first runs a click action for the
 * activity. The second prepares the gift wall, then shows it and hides its tips after a delay in
 * the activity's own lifecycle scope.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ReplacementSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.ConversationContactType
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.bean.GroupChatContent
import com.galleza.soulmatch.bean.GroupChatMessageType
import com.galleza.soulmatch.bean.GroupChatTextContent
import com.galleza.soulmatch.bean.IMEmotionContent
import com.galleza.soulmatch.bean.RefsData
import com.galleza.soulmatch.http.GroupChatInfo
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.model.GroupChatViewModel
import com.galleza.soulmatch.model.GroupGiftConfigViewModel
import com.galleza.soulmatch.view.BroadcastChannelView
import com.galleza.soulmatch.view.EmojiconView
import com.galleza.soulmatch.view.GiftWallTopView
import com.galleza.soulmatch.view.GroupChatEnterGroupView
import com.galleza.soulmatch.view.GroupChatGiftBubbleView
import com.galleza.soulmatch.view.GroupChatGiftWallView
import com.galleza.soulmatch.view.GroupChatMemberListDialog
import com.galleza.soulmatch.view.MessageImageView
import com.galleza.soulmatch.view.SpineControlView
import com.galleza.soulmatch.view.VideoGiftControlView
import com.galleza.soulmatch.viewmodel.GiftTipsViewModel
import torviNor.widget.SafeLinearLayoutManager
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import com.galleza.soulmatch.http.ApiChatGroupGroupsInfoBean
import kotlinx.coroutines.GlobalScope
import kotlin.Pair

// Two click listeners that GroupChatActivity held but nothing sets on a view; they call
// performClickAction and updateActivateTimeIfNeeded, which no file declares. Moved here unchanged
// so that the activity builds; this file stays out of the build (README, src/pending).

    private class ActionClickListener(private val activity: GroupChatActivity) : View.OnClickListener {
        /**
         * Runs performClickAction for the activity it holds, on the main thread, after the same
         * double-click guard that the gift wall listener uses.
         */
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            // GlobalScope is not bound to the activity, so passing the Job and view to
            // createOwnerLifecycleJob is this listener's only link to the view's owner.
            GlobalScope.launch(Dispatchers.Main) {
                performClickAction(activity)
            }.createOwnerLifecycleJob(view)
        }
    }

    /**
     * Opens the gift wall for the activity it holds. The outer coroutine's steps run in order, and
     * the display step comes only afterwards.
     */
    private class GiftWallClickListener(private val activity: GroupChatActivity) : View.OnClickListener {
            override fun onClick(view: View) {
                // Clicks the guard rejects do nothing, so no coroutine starts for them.
                if (ImageUtil.isDoubleClick(view)) {
                    return
                }
                GlobalScope.launch(Dispatchers.Main) {
                    // This call is awaited before ensureGiftWall, so if it suspends, the wall
                    // setup waits for it too.
                    updateActivateTimeIfNeeded(activity)
                    activity.ensureGiftWall()
                    // This launch belongs to the activity's lifecycleScope, not to the outer job.
                    // The outer coroutine ends without waiting for it, and cancelling the outer
                    // job leaves the delayed step running. The delayed step is cancelled if the
                    // activity is destroyed before the delay ends.
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        // The gift wall update and tips hiding wait 100 ms after the manager
                        // setup above.
                        delay(100)
                        // This runs only after the delay, so it always follows ensureGiftWall. The
                        // tips are hidden after the wall is shown, in that order.
                        activity.showGiftWall(null)
                        activity.giftTipsViewModel.setHideGiftWallTips()
                    }
                }.createOwnerLifecycleJob(view)
            }
    }
