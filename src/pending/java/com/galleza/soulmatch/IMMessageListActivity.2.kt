package com.galleza.soulmatch

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.adapter.IMMessageAdapter
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.bean.GiftType
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.bean.MessageStatus
import com.galleza.soulmatch.view.SendGiftDialog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class IMMessageListActivity : AppCompatActivity() {

    private var messageAdapter: IMMessageAdapter? = null
    private val layoutManager = LinearLayoutManager(this)
    private var scrollToBottomOnUpdate: Boolean = false
    private var listReady = MutableLiveData(false)
    private var fragmentState: FragmentState? = null
    private var uid: Int = 0

    open fun hidePanelAndKeyboard() {

    }

    open fun hideEmotionLayer() {

    }

    open fun inviteUserVerify() {

    }

    open fun giftPlayPush(gift: GiftBean) {

    }

    private inner class MessageListObserver : Observer<List<MessageBean>> {

        override fun onChanged(list: List<MessageBean>) {
            submitMessages(list)
        }

        fun submitMessages(list: List<MessageBean>) {
            val manager = layoutManager
            // Fewer than 5 messages fill from the top; with 5 or more the list is anchored to the
            // bottom.
            manager.stackFromEnd = list.size >= 5
            val count = Ref.IntRef()
            count.element = messageAdapter?.itemCount ?: 0
            // Read before submitList so it reflects the old list; it tells whether the user was at
            // the bottom before this update.
            val findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

            // Always false for an empty adapter, so the first load never counts as at the end.
            val isEnd =
                count.element > 0 && findLastVisibleItemPosition == count.element - 1
            messageAdapter?.submitList(list)

            activityScope(this@IMMessageListActivity).launch(Dispatchers.Main) {
                // On the first load the block runs at once; with items already shown it waits 250
                // ms, after which itemCount is read again.
                delay(if (count.element > 0) 250L else 0L)

                // The activity may have started finishing during the delay; touching its views
                // then is skipped.
                if (isFinishing) return@launch

                // Flips false to true only once; later updates leave it unchanged.
                if (listReady.value == false) listReady.postValue(true)

                // Scrolls when the newest message is a local one still sending, when a scroll was
                // requested, or when the user was already at the bottom.
                if (list.lastOrNull()?.messageStatus == MessageStatus.LOCAL_SENDING.ordinal || scrollToBottomOnUpdate || isEnd) {
                    // The request is consumed here so it applies to a single update.
                    scrollToBottomOnUpdate = false
                    count.element = messageAdapter?.itemCount ?: 0
                    // 列表静止时才滚动到最后一条
                    val scrollState = findViewById<RecyclerView>(R.id.messageListContent).scrollState
                    if (count.element > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        findViewById<RecyclerView>(R.id.messageListContent).smoothScrollToPosition(count.element - 1)
                    }
                }
            }

        }

    }
    private inner class ShowGiftReSendDialog(private val gift: GiftBean, private val isSender: Boolean) {

        suspend fun show() {
            delay(100L)
            val callback = object : GiftResendCallback {
                override fun buttonText(): String? {
                    return when {
                        isSender -> "继续赠送"
                        gift.isCanFeedBack -> "回赠礼物"
                        else -> "确定"
                    }
                }

                override fun isButtonEnabled(): Boolean {
                    return isSender || gift.isCanFeedBack
                }

                override fun giftText(bean: GiftBean): CharSequence? {
                   return if (gift.isFromLuckyGift) "使用${gift.luckyName}开出了\n${gift.gold}金币${gift.name}" else bean.name
                }

                override fun isCancelable(): Boolean {
                    return true
                }

                override fun adjustCount(toJust: Int): Int {
                    return toJust
                }
            }

            // Does nothing when the dialog button is disabled, matching isButtonEnabled.
            val onClick: (GiftBean) -> Unit = {
                if (isSender || gift.isCanFeedBack) {
                    it.buzId = 2
                    GiftSender.sendToUser(
                        uid,
                        it,
                        { successResult ->
                            fragmentState?.reload()
                            val bean = successResult.msg.toGiftBean()
                            giftPlayPush(bean)
                        },
                        isCombo = it.type == GiftType.COMBO.value
                    )
                }
            }
            SendGiftDialog(activity(), gift, callback, onClick).showDialog()
        }

        private fun activity() = this@IMMessageListActivity


    }

    inner class HidePanelClick : View.OnClickListener {
        override fun onClick(view: View) {
            if (isClickBlocked(view)) {
                return
            }

            val job  = GlobalScope.launch(Dispatchers.Main) {
                hidePanelAndKeyboard()
            }

            job.createOwnerLifecycleJob(view)
        }
    }


    inner class MoreActionClick : View.OnClickListener {

        override fun onClick(view: View) {
            if (isClickBlocked(view)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                hidePanelAndKeyboard()
                hideEmotionLayer()
                // With no cached user data for uid, no dialog is shown.
                val other = UserRepository.userOf(uid).currentValue()
                if (other == null) return@launch
                val dialog =
                    MessageMoreActionDialog(this@IMMessageListActivity, other.toUserInfo()) { action ->
                        // 1 邀请认证，2 查看资料，3 清空聊天记录
                        when (action) {
                            1 -> inviteUserVerify()
                            2 -> UserInfoActivity.Builder(this@IMMessageListActivity, uid).open()
                            3 -> {
                                IkAlertDialog.Builder(this@IMMessageListActivity)
                                    .setMessage("是否要清空与" + other.nick.takeEllipsis(8) + "的聊天记录")
                                    .setNegativeButton(resString(R.string.cancel), null)
                                    .setPositiveButton(resString(R.string.confirm), DismissClick())
                                    .show()
                            }
                        }
                    }
                // Shown 100 ms later in the activity scope; a failure to show is swallowed rather
                // than crashing the click.
                activityScope(this@IMMessageListActivity).launch {
                    delay(100)
                    try {
                        dialog.showDialog()
                    } catch (e: Exception) {

                    }
                }
            }

            job.createOwnerLifecycleJob(view)
        }

    }
    private inner class DismissClick :
        DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            // History is cleared before dismissing, so a failed dismiss cannot skip the clearing.
            fragmentState?.clearHistory()
            try {
                dialog?.dismiss()
            } catch (e: Exception) {

            }
        }
    }
}
