/*
 * Dialog button that saves edited text for a voice bean. Non-blank text goes through launchRequest
 * as an updateVoice call with the bean's chatUpVid. Success dismisses the dialog and refreshes the
 * list, failure dismisses it and shows a toast, and the finally callback hides the keyboard.
 */
package com.galleza.soulmatch

import android.content.DialogInterface
import android.widget.EditText
import com.galleza.soulmatch.http.ApiChatUpVoiceUpdateParam
import com.galleza.soulmatch.http.ChatUpVoiceBean

class SaveVoiceClickListener(private val activity: DateVoiceManagerActivity,
                             private val editText: EditText, private val bean: ChatUpVoiceBean,
                             private val hostActivity: DateVoiceManagerActivity) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // Blank or whitespace-only input sends no request and runs none of the callbacks below.
        if (editText.text.toString().isBlank().not()) {
            activity.launchRequest(ChatUpVoiceApi::class.java, {
                updateVoice(ApiChatUpVoiceUpdateParam(bean.chatUpVid, editText.text.toString()))
            }, {
                di.dismiss()
                DateVoiceManagerActivity.refresh(activity)
            }, {
                di.dismiss()
                val msg = it.errorMsg
                // Fall back to a generic network error text when the server gives none
                ToastHelper.showDelayed(if (msg.isNullOrBlank()) "网络原因，请稍后重试" else msg)
            }, FinallyCallback {
                KeyboardHelper.hideKeyboard(editText)
            })
        }
    }
}
