package com.galleza.soulmatch

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.family.http.ApiChatGroupForbiddenParams
import com.galleza.soulmatch.family.red_package.RedPackageCreateDialog
import com.galleza.soulmatch.http.GroupChatInfo
import com.galleza.soulmatch.model.FamilyGroupChatViewModel
import com.galleza.soulmatch.view.FamilyGroupChatMemberListDialog
import com.galleza.soulmatch.view.GroupChatGiftWallView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FamilyGroupChatActivity : BaseActivity() {

    val viewModel: FamilyGroupChatViewModel by viewModels()

    val liveId: Int
        get() = viewModel.liveId

    private val emotionAdapter = GifAdapter(ArrayList())

    private var emotionLayer: EmotionSearchDebouncer? = null

    internal inner class ForbidMemberClickListener(private val bean: GroupChatBean) : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            this@FamilyGroupChatActivity.launchRequestForActivity(
                ChatGroupFamilyService::class.java,
                updateUI@{ service: ChatGroupFamilyService ->
                    val request =
                        ApiChatGroupForbiddenParams(liveId, bean.senderId(), 1)
                    service.forbidMembers(request)
                },
                onFailure = reportFailure@{ result: ApiResult<*> ->
                    val errorMsg =
                        result.errorMsg
                    // Falls back to a fixed message when the server gives a null or blank error.
                    ToastHelper.showDelayed(if (errorMsg.isNullOrBlank()) "禁言失败" else errorMsg)
                }
            )
            // The dialog is dismissed right after the request is launched, without waiting for its
            // result, and any exception from dismiss is ignored.
            try {
                di.dismiss()
            } catch (e: Exception) {
            }
        }
    }

    // Gift wall
    internal class GiftWallDelegate(
        activityRef: FamilyGroupChatActivity,
        giftList: GroupChatGiftWallView,
        comboWindowMs: Long
    ) : GiftWallController(comboWindowMs, giftList, giftList) {
        private val activity: FamilyGroupChatActivity = activityRef
        private val view: GroupChatGiftWallView = giftList

        override fun setLongPressHandled(handled: Boolean) {
            // The handled flag is ignored; every call only requests a new layout of the message
            // container.
            activity.findViewById<FrameLayout>(R.id.messageContainer)!!.requestLayout()
        }

        override fun getGiftList(): List<GiftBean> {
            // Returns a new list built from the repository contents.
            return GiftResourceManager.getGroup1001Gifts().toList()
        }
    }

    internal class ShareDialogCloseListener : DialogCallback {
        override fun onStateChanged(args: Int) {
            // Only state 1 is logged; other states are ignored.
            if (args == 1) AppLog.debug("h5 activity Share dialog close")
        }
    }

    internal class AlbumClickListener(activity: FamilyGroupChatActivity) : View.OnClickListener {
        private val activity: FamilyGroupChatActivity = activity

        override fun onClick(view: View) {
            // Rapid repeat taps are ignored.
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                AppLog.debug(formatLogMessage("onAlbumClick(): $view"))
                preparePanels(activity)
                PhotoPickHelper.pickImage(activity, false, 1.0f, 4, object :
                    PhotoPickHelper.PhotoPickCallback {
                    override fun onResult(photos: List<PhotoInfo>?) {
                        // Nothing is submitted for a null or empty selection. Paths keep the order
                        // of the selection.
                        if (!photos.isNullOrEmpty()) {
                            val paths =
                                ArrayList<String>(photos.size)
                            for (photo in photos) {
                                paths.add(photo.path)
                            }
                            submitImages(activity, paths)
                        }
                    }
                })
            }.createOwnerLifecycleJob(view)
        }
    }

    internal inner class RedPackageClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) return
            GlobalScope.launch(Dispatchers.Main) {
                prepareForPopup(this@FamilyGroupChatActivity)
                preparePanels(this@FamilyGroupChatActivity)

                // After a 100 ms delay, the dialog opens only if the activity is neither finishing
                // nor destroyed. A created red packet is added as a message only when a message
                // strategy is present.
                this@FamilyGroupChatActivity.lifecycleScope.launch(Dispatchers.Main) {
                    // 延迟100ms后检查Activity状态
                    kotlinx.coroutines.delay(100)

                    if (!isFinishing && !isDestroyed) {
                        RedPackageCreateDialog(
                            this@FamilyGroupChatActivity,
                            viewModel.liveId,
                            viewModel.familyName
                        ) { redPacket ->
                            viewModel.messageStrategy?.addMessage(redPacket)
                        }.show()
                    }
                }
            }.createOwnerLifecycleJob(view)
        }
    }

    // 输入框文本监听
    internal class InputTextWatcher(
        activity: FamilyGroupChatActivity
    ) : TextWatcher {
        private val activity: FamilyGroupChatActivity = activity

        override fun beforeTextChanged(
            view: CharSequence?,
            position: Int,
            v: Int,
            index: Int
        ) {
        }

        override fun onTextChanged(
            view: CharSequence?,
            position: Int,
            v: Int,
            index: Int
        ) {
            // Fires only when exactly one character was just typed and that character is "@";
            // pasted text containing "@" never opens the picker.
            if (index == 1 && view?.substring(position, position + 1) == "@") {
                prepareForPopup(activity)
                // 在UI线程处理
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    try {
                        var picked = false
                        FamilyGroupChatMemberListDialog(activity, activity.viewModel.familyId) { user ->
                                picked = true
                                // 移除文本监听器避免回调
                                activity.findViewById<androidx.appcompat.widget.AppCompatEditText>(
                                    R.id.groupChatText
                                ).removeTextChangedListener(this@InputTextWatcher)

                                // 限制插入文本长度
                                val nickName =
                                    if (user.nick.length > 10) {
                                        // Nicknames are capped at 10 characters, so a 15-character
                                        // name inserts as "@" plus its first 10 characters and a
                                        // space.
                                        user.nick.substring(0, 10)
                                    } else {
                                        user.nick
                                    }

                                val content = "@${nickName} "

                                // 插入文本
                                activity.findViewById<androidx.appcompat.widget.AppCompatEditText>(
                                    R.id.groupChatText
                                ).text!!.insert(position, content)

                                // 重新添加监听器
                                activity.findViewById<androidx.appcompat.widget.AppCompatEditText>(
                                    R.id.groupChatText
                                ).addTextChangedListener(this@InputTextWatcher)
                        }.apply {
                          setOnFinishListener {
                            // Only a dismiss without a pick takes the typed "@" back out.
                            if (!picked) {
                                this@InputTextWatcher.activity.findViewById<androidx.appcompat.widget.AppCompatEditText>(
                                    R.id.groupChatText
                                ).removeTextChangedListener(this@InputTextWatcher)
                                // Dismissing without a pick removes the single typed "@" at the
                                // same index, with the watcher detached so the delete is not
                                // re-handled.
                                this@InputTextWatcher.activity.findViewById<androidx.appcompat.widget.AppCompatEditText>(
                                    R.id.groupChatText
                                ).text!!.delete(position, position + 1)
                                this@InputTextWatcher.activity.findViewById<androidx.appcompat.widget.AppCompatEditText>(
                                    R.id.groupChatText
                                ).addTextChangedListener(this@InputTextWatcher)
                            }
                          }
                        }.show()
                    } catch (e: Exception) {
                        // If the picker cannot be shown, the typed "@" is removed the same way as
                        // on dismiss.
                        activity.findViewById<androidx.appcompat.widget.AppCompatEditText>(R.id.groupChatText).removeTextChangedListener(
                            this@InputTextWatcher
                        )
                        activity.findViewById<androidx.appcompat.widget.AppCompatEditText>(R.id.groupChatText).text!!.delete(
                            position,
                            position + 1
                        )
                        activity.findViewById<androidx.appcompat.widget.AppCompatEditText>(R.id.groupChatText).addTextChangedListener(
                            this@InputTextWatcher
                        )
                    }
                }
            }
        }

        override fun afterTextChanged(editText: Editable?) {
            // Submit is enabled only for non-blank text.
            if (editText == null) {
                activity.findViewById<TextView>(R.id.groupChatSubmit).isEnabled = false
            } else {
                if (editText.isBlank()) {
                    activity.findViewById<TextView>(R.id.groupChatSubmit).isEnabled = false
                } else {
                    activity.findViewById<TextView>(R.id.groupChatSubmit).isEnabled = true
                    val length = editText.length
                    // Input is capped at 140 characters; for 150 characters, delete(140, 150)
                    // drops the last 10. The watcher is detached so this delete does not re-enter
                    // the handler.
                    if (length > 140) {
                        // 移除文本监听器避免回调
                        activity.findViewById<androidx.appcompat.widget.AppCompatEditText>(R.id.groupChatText)
                            .removeTextChangedListener(this)
                        // 显示提示消息
                        ToastHelper.showDelayed("最多输入140个字符")
                        // 删除超出部分
                        editText.delete(140, length)
                        // 重新添加监听器
                        activity.findViewById<androidx.appcompat.widget.AppCompatEditText>(R.id.groupChatText)
                            .addTextChangedListener(this)
                    }
                }
            }
            // 安全地trim字符串
            val trimmedText = activity.findViewById<androidx.appcompat.widget.AppCompatEditText>(
                R.id.groupChatText
            )!!.text.toString().trim { it <= ' ' }
            // 检查是否为空
            if (TextUtils.isEmpty(trimmedText)) {
                // Empty input clears the suggestion list and hides it before returning.
                getEmotionAdapter(activity).setGifs(arrayListOf())
                activity.findViewById<RecyclerView>(R.id.groupChatEmotionList)!!.visibility =
                    View.GONE
                return
            }

            // 限制处理文本长度
            if (getEmotionLayer(activity) != null && trimmedText.length <= 5) {
                // 加载表情
                getEmotionLayer(activity)!!.scheduleLoad(trimmedText)
            }
        }
    }

    /**
     * Opens the chat of the family group [info] belongs to; [familyId] is the family's id.
     */
    class ChatLauncher(private val context: Context, private val info: GroupChatInfo?, private val familyId: Int) {
        fun start() {
            val intent = Intent(context, FamilyGroupChatActivity::class.java)
            intent.putExtra(KEY_CHAT_INFO, toJsonString(info))
            intent.putExtra(KEY_FAMILY_ID, familyId)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    companion object {
        private const val KEY_CHAT_INFO = "chat_info"
        private const val KEY_FAMILY_ID = "family_id"

        /**
         * Fetches the group of family [familyId], checks that the user may join it, then opens
         * the chat; a failed join shows the server's message.
         */
        fun open(context: Context, familyId: Int) {
            ApiRequester.request(
                ChatGroupFamilyService::class.java,
                { fetchFamilyGroupInfo(familyId) },
                FamilyGroupInfoResultHandler(context, familyId),
                { ToastHelper.showDelayed(if (it.errorMsg.isNullOrBlank()) "进入交友大厅失败" else it.errorMsg) }
            )
        }

        /**
         * Closes the input panel and the keyboard.
         */
        internal fun preparePanels(activity: FamilyGroupChatActivity) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(
                activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout)
            )
        }

        /**
         * Hides the keyboard before a dialog opens over the chat.
         */
        internal fun prepareForPopup(activity: FamilyGroupChatActivity) {
            KeyboardUtil.hideKeyboard(activity.findViewById(R.id.groupChatText))
        }

        /**
         * Sends each readable image as its own message; unreadable ones are dropped with a tip.
         */
        internal fun submitImages(activity: FamilyGroupChatActivity, list: List<String>) {
            if (list.isEmpty()) return
            activity.lifecycleScope.launch(Dispatchers.IO) {
                val paths = list.filter { FileUtils.hasContent(it) }
                if (paths.size < list.size) {
                    ToastHelper.showDelayed("部分图片无法发送")
                }
                for (path in paths) {
                    activity.viewModel.messageStrategy?.sendImage(path)
                }
            }
        }

        internal fun getEmotionAdapter(activity: FamilyGroupChatActivity): GifAdapter = activity.emotionAdapter

        internal fun getEmotionLayer(activity: FamilyGroupChatActivity): EmotionSearchDebouncer? = activity.emotionLayer
    }
}
