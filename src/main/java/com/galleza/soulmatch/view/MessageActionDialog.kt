/*
 * Shows a bottom sheet of actions for one chat message: copy for text, save to storage for images,
 * and delete for every type. onContentInflated inflates the action layout, then hides or wires the
 * copy and save items by message type and the message's isIllegal result, and always wires delete.
 * Each click handler first drops repeated taps through ImageUtil.isDoubleClick, then launches a
 * coroutine on the main dispatcher and passes the job to createOwnerLifecycleJob with the clicked
 * view. Builder carries the activity, user id and message into the constructor.
 */
package com.galleza.soulmatch.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.MessageStrategy
import com.galleza.soulmatch.FileUtils
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.bean.MessageType
import com.galleza.soulmatch.copyText
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.notifyGallery
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@SuppressLint("ValidFragment")
class MessageActionDialog(
    activity: FragmentActivity,
    private val userId: Int,
    val message: MessageBean
) : BottomSheetDialog(activity) {

    /**
     * These four views are assigned in onContentInflated. Because they are lateinit, reading them
     * before that runs throws.
     */
    lateinit var dividerLine: View
    lateinit var copyView: TextView
    lateinit var saveView: TextView
    lateinit var deleteView: TextView

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onContentInflated(content: FrameLayout) {
        // Inflation must come before the findViewById lookups below, which search inside content.
        View.inflate(requireHostActivity(), R.layout.layout_message_action, content)

        copyView = content.findViewById(R.id.action_item_copy)
        saveView = content.findViewById(R.id.action_item_save)
        dividerLine = content.findViewById(R.id.action_vertical_line)
        deleteView = content.findViewById(R.id.action_item_delete)

        // The type is compared with each enum's value field. Any type other than TEXT or IMAGE
        // falls to the else branch, which leaves only delete.
        when (message.type) {
            MessageType.TEXT.value -> {
                saveView.visibility = View.GONE
                // A text message flagged by isIllegal also hides copy, so only delete stays
                // visible.
                if (message.isIllegal()) {
                    copyView.visibility = View.GONE
                } else {
                    copyView.enableAccessibilityClick()
                    copyView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (ImageUtil.isDoubleClick(v)) {
                                return
                            }
                            GlobalScope.launch(Dispatchers.Main) {
                                // Copies the text_content.content of the parsed message body, then
                                // closes the sheet.
                                copyText(requireHostActivity(), message.getParsedContent().text_content.content)
                                dismiss()
                            }.createOwnerLifecycleJob(v)
                        }
                    })
                }
            }
            MessageType.IMAGE.value -> {
                copyView.visibility = View.GONE
                if (message.isIllegal()) {
                    saveView.visibility = View.GONE
                } else {
                    saveView.enableAccessibilityClick()
                    saveView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (ImageUtil.isDoubleClick(v)) {
                                return
                            }
                            GlobalScope.launch(Dispatchers.Main) {
                                // The cache file name comes from msgId, so msgId 42 gives
                                // image_42.png and saving the same message again reuses that one
                                // file.
                                val file = FileUtils.getCacheFile(
                                    requireHostActivity(),
                                    "image_${message.msgId}.png",
                                    false
                                )
                                AppLog.debug("MessageActionDialog.saveImageLocal():${file.absolutePath}")
                                // Use the cached copy if present, otherwise download and write it
                                if (file.exists() && file.length() > 0) {
                                    dismiss()
                                    notifyGallery(requireHostActivity(), file.absolutePath)
                                    ToastHelper.showDelayed("保存图片成功")
                                } else {
                                    val url = message.getParsedContent().image_content.url
                                    // fetchBitmap answers through this callback. A null or
                                    // recycled bitmap goes straight to the failure toast and the
                                    // file is never opened.
                                    ImageUtil.fetchBitmap(0, url, 0, 0) { _, bitmap ->
                                        if (bitmap == null || bitmap.isRecycled) {
                                            ToastHelper.showDelayed("保存图片失败")
                                        } else {
                                            try {
                                                // use closes the stream even when compress throws,
                                                // before the catch below deletes the partly written
                                                // file.
                                                FileOutputStream(file).use { out ->
                                                    bitmap.compress(
                                                        Bitmap.CompressFormat.PNG,
                                                        100,
                                                        out
                                                    )
                                                }
                                                // Success is judged by the written file being
                                                // non-empty, not by the Boolean that compress
                                                // returns.
                                                if (file.exists() && file.length() > 0) {
                                                    notifyGallery(requireHostActivity(), file.absolutePath)
                                                    ToastHelper.showDelayed("保存图片成功")
                                                } else {
                                                    ToastHelper.showDelayed("保存图片失败")
                                                }
                                            } catch (e: Exception) {
                                                AppLog.debug("MessageActionDialog.saveImageLocal() failed:$e")
                                                file.delete()
                                                ToastHelper.showDelayed("保存图片失败")
                                            }
                                        }
                                    }
                                    // The sheet closes right after the download starts, so the
                                    // result toast shows after the sheet is gone.
                                    dismiss()
                                }
                            }.createOwnerLifecycleJob(v)
                        }
                    })
                }
            }
            else -> {
                // For other types, copy, save and the divider are all hidden, which leaves delete
                // on its own.
                saveView.visibility = View.GONE
                copyView.visibility = View.GONE
                dividerLine.visibility = View.GONE
            }
        }

        deleteView.enableAccessibilityClick()
        deleteView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ImageUtil.isDoubleClick(v)) {
                    return
                }
                GlobalScope.launch(Dispatchers.Main) {
                    // The sheet is dismissed before deletion. The message source is looked up by
                    // the message's own userId, and nothing is deleted when getInstance returns
                    // null.
                    dismiss()
                    val msgSource = MessageStrategy.getInstance(message.userId)
                    msgSource?.deleteMessage(message)
                }.createOwnerLifecycleJob(v)
            }
        })
    }

    /**
     * message is lateinit, so it must be set before build is called. With the one-argument
     * constructor, userId keeps its default of 0 unless changed.
     */
    class Builder(private val activity: BaseActivity) {
        lateinit var message: MessageBean
        private var userId: Int = 0

        constructor(
            activity: BaseActivity,
            userId: Int,
            message: MessageBean
        ) : this(activity) {
            this.message = message
            this.userId = userId
        }

        fun build(): MessageActionDialog {
            return MessageActionDialog(activity, userId, message)
        }
    }
}
