/*
 * Shows a bottom dialog for the user given by userId, with a close button, two action buttons and
 * a text block, and no enter or exit animation. Each button ignores double clicks through
 * ImageUtil.isDoubleClick. It then launches a main-thread coroutine, tied to the clicked view
 * through createOwnerLifecycleJob, that does the action and dismisses. Inside
 * IMMessageListActivity the actions work on that activity directly; from any other context they
 * start it through its ActivityLauncher. A small id-to-view cache is filled lazily by
 * findCachedView and emptied when the view is destroyed.
 */
package com.galleza.soulmatch.view

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.IMMessageListActivity
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MessagePhoneDialog(
    activity: FragmentActivity,
    private val type: Int,  // 1 - video call, otherwise voice call
    val userId: Int,
    private val description: String?
) : BottomBaseDialog(activity) {

    override fun getGravity(): Int {
        return 1
    }

    override fun shouldUseTransparentBackground(): Boolean {
        return true
    }

    /**
     * Reports the dialog as not dismissable to BottomBaseDialog, so leaving it goes through the
     * buttons below, each of which calls dismiss().
     */
    override fun isDismissable(): Boolean {
        return false
    }

    /**
     * Enter and exit both load R.anim.no_anim, so the two transitions match.
     */
    override fun createExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun createEnterAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_message_phone, parent)

        parent.findViewById<ImageView>(R.id.close).apply {
            enableAccessibilityClick()
            setOnClickListener { view ->
                if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    dismiss()
                }.createOwnerLifecycleJob(view)
            }
        }

        parent.findViewById<TextView>(R.id.txSend).apply {
            enableAccessibilityClick()
            setOnClickListener { view ->
                if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    // Inside IMMessageListActivity the gift wall opens in place. Otherwise a new
                    // IMMessageListActivity is started for userId with "showGifWall", and the cast
                    // assumes the dialog context is a FragmentActivity.
                    if (this@MessagePhoneDialog.context is IMMessageListActivity) {
                        (this@MessagePhoneDialog.context as IMMessageListActivity).showGiftWall()
                        dismiss()
                    } else {
                        IMMessageListActivity.ActivityLauncher(this@MessagePhoneDialog.context as FragmentActivity, userId, "showGifWall").start()
                        dismiss()
                    }
                }.createOwnerLifecycleJob(view)
            }
        }

        parent.findViewById<TextView>(R.id.txChat).apply {
            enableAccessibilityClick()
            setOnClickListener { view ->
                if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    // Inside IMMessageListActivity the chat is already on screen, so only
                    // dismissing is needed; elsewhere the chat for userId is opened first.
                    if (this@MessagePhoneDialog.context is IMMessageListActivity) {
                        dismiss()
                    } else {
                        IMMessageListActivity.ActivityLauncher(this@MessagePhoneDialog.context as FragmentActivity, userId).start()
                        dismiss()
                    }
                }.createOwnerLifecycleJob(view)
            }
        }
        parent.findViewById<TextView>(R.id.text_content).apply {
            // A non-empty description wins; for null or "" a built-in hint is shown, with type 1
            // picking the video wording and any other value the voice wording.
            if (description.isNullOrEmpty()) {
                text = if (type == 1) {
                    "亲密度需达到4℃以上\n才能解锁视频通话哦\n对方每回复您一条消息可增加1℃"
                } else {
                    "亲密度需达到4℃以上\n才能解锁语音通话哦\n对方每回复您一条消息可增加1℃"
                }
            } else {
                text = description
            }
        }
    }

    private var viewCache: HashMap<Int, View>? = null

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Checks the cache first; on a miss it searches getView() and stores only a non-null result,
     * so a missing view or id returns null and caches nothing.
     */
    override fun findCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        return cache[id] ?: getView()?.findViewById<View>(id)?.also { cache[id] = it }
    }

    /**
     * Clearing after super drops references to the destroyed hierarchy, so later lookups search
     * the new view rather than return stale ones.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
