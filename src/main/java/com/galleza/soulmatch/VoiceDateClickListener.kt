/*
 * Sends a voice greeting to the users selected in the fragment's view model. After dropping
 * repeated taps, it launches a main-thread coroutine. With no selection, that coroutine only shows
 * a toast. Otherwise it reports the click with the selected ids and asks the view model to send
 * the message, then reacts to the returned code with a toast or a dialog. The job is passed to
 * createOwnerLifecycleJob with the view.
 */
package com.galleza.soulmatch

import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.track.VoiceDateClick
import com.galleza.soulmatch.user.verify.UserVerifyActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VoiceDateClickListener(private val fragment: DateUtilFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            if (fragment.dateViewModel.voiceDateSelectUserList.isEmpty()) {
                // fragment.messageListEmpty picks the wording, so an empty selection is reported
                // as a load failure when the message list is empty and as no user selected
                // otherwise.
                ToastHelper.showDelayed(if (fragment.messageListEmpty) "加载失败" else "当前没有选中用户")
            } else {
                VoiceDateClick().apply {
                    bind(fragment.dateViewModel.voiceDateSelectUserList.map { it.id })
                    send()
                }
                // msg is read only for 5010, 5011 and unlisted codes, where a null or blank value
                // falls back to a fixed text.
                fragment.dateViewModel.sendVoiceMsgToUsers { code, msg ->
                    when (code) {
                        0 -> {
                            ToastHelper.showDelayed("已发送成功")
                        }
                        // Code 5003 shows a cancelable dialog whose negative button has a null
                        // listener and whose positive button opens user verification.
                        5003 -> {
                            DialogHelper.show(
                                dialog = IkAlertDialog.Builder(
                                    fragment.activity,
                                    R.style.IkAlertDialogTheme
                                ).apply {
                                    setCancelable(true)
                                    setMessage(fragment.getString(R.string.voice_date_util_need_auth_notice), Gravity.CENTER)
                                    setNegativeButton(
                                        fragment.getString(R.string.cancel), true, null
                                    )
                                    setPositiveButton(fragment.getString(R.string.user_page_authentication), true) { dialog, which ->
                                        fragment.activity?.let {
                                            // The verification builder takes a FragmentActivity.
                                            // Another activity type, or a null activity, makes the
                                            // positive button do nothing.
                                            if (it is FragmentActivity) {
                                                UserVerifyActivity.Builder(it).build()
                                            }
                                        }
                                    }
                                }.create()
                            )
                        }
                        // Code 5012 uses the same dialog pattern, but its positive button starts
                        // DateVoiceManagerActivity with true.
                        5012 -> {
                            DialogHelper.show(
                                dialog = IkAlertDialog.Builder(
                                    fragment.activity,
                                    R.style.IkAlertDialogTheme
                                ).apply {
                                    setCancelable(true)
                                    setMessage(fragment.getString(R.string.voice_date_no_record), Gravity.CENTER)
                                    setNegativeButton(
                                            fragment.getString(R.string.cancel), true, null
                                    )
                                    setPositiveButton(fragment.getString(R.string.voice_date_no_record_action), true) { dialog, which ->
                                        fragment.activity?.let {
                                            if (it is FragmentActivity) {
                                                DateVoiceManagerActivity.Builder(it).start(true)
                                            }
                                        }
                                    }
                                }.create()
                            )
                        }
                        5010 -> {
                            ToastHelper.showDelayed(if (msg.isNullOrBlank()) "搭讪语音未过审，请稍后再试" else msg)
                        }
                        5011 -> {
                            ToastHelper.showDelayed(if (msg.isNullOrBlank()) "搭讪过于频繁" else msg)
                        }
                        else -> ToastHelper.showDelayed(if (msg.isNullOrBlank()) "未知错误" else msg)
                    }
                }
            }
            // The click is reported again whichever branch ran above
            VoiceDateClick().apply {
                bind(fragment.dateViewModel.voiceDateSelectUserList.map { it.id })
                send()
            }
        }
        job.createOwnerLifecycleJob(view)
    }
}
