/*
 * Checks the nickname with the server whenever the nickname field loses focus. It sets
 * nickChecking before the request. An accepted name triggers nextCheckEnable, and a rejected one
 * shows a message and may clear the field.
 */
package com.galleza.soulmatch

import android.view.View
import androidx.appcompat.widget.AppCompatEditText

internal class NickFocusListener(private val activity: CompleteInfoActivity) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            val nick = activity.findViewById<AppCompatEditText>(R.id.completeInfoNick)
            val nickStr = nick.text.toString()
            // Blank text is not sent and leaves nickChecking untouched.
            if (nickStr.isBlank()) return
            activity.nickChecking = true
            launchRequestForActivity(
                activity,
                UserApi::class.java,
                call = {
                    return@launchRequestForActivity checkNicknameBlock(nickStr)
                },
                responseBlock = {
                    activity.nextCheckEnable()
                },
                responseErrorBlock = {
                    ToastHelper.showDelayed(it.errorMsg?.takeIf(String::isNotBlank) ?: "昵称含有违禁字，请重新编辑")
                    val editText = activity.findViewById<AppCompatEditText>(R.id.completeInfoNick)
                    if (editText.text.toString() == nickStr) {
                        // The field is cleared only if it still holds the checked text, so a
                        // nickname typed while the request was pending is kept.
                        activity.findViewById<AppCompatEditText>(R.id.completeInfoNick).setText("")
                    }
                },
                serviceErrorBlock = { _ ->
                    activity.nickChecking = false
                },
                // request failures are ignored
                occurErrorBlock = { }
            )
        }
    }

}
