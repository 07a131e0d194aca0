/*
 * Shows warnings pushed from the server to the user. registerListener attaches a consumer to the
 * "s.warn" message stream. Each payload goes to parseAlerts, which reads the "ms" array and passes
 * every entry to handleAlert. handleAlert skips entries whose "devi" equals this client's "devi"
 * header, then shows a plain dialog, a toast or a logout dialog based on the entry's "from" field.
 * Nothing runs until registerListener has been called.
 */
package com.galleza.soulmatch

import android.app.Dialog
import android.content.DialogInterface
import com.quavatro.ingkee.base.ui.dialog.InkeDialogCountDownOneButton
import com.quavatro.ingkee.base.ui.dialog.InkeDialogOneButton
import com.quavatro.ingkee.mechanism.servicecenter.ServiceCenter
import com.quavatro.ingkee.mechanism.servicecenter.login.LoginService
import org.json.JSONObject

object AlertMessageCenter {

    fun registerListener() {
        ConnectionHelper.addNamedLoader("s.warn", "*", object: MessageConsumer {
            override fun onResponse(payload: JSONObject) {
                AppLog.debug("[AlertMessageCenter] get message $payload")
                parseAlerts(payload)
            }
        })
    }

    private fun parseAlerts(res: JSONObject) {
        FunctionRunnable.AppStateComponent.run {
            // Without a foreground activity the whole payload is dropped, not queued.
            if (currentActivity != null) {
                res.optJSONArray("ms")?.let {
                    for (i in 0 until it.length()) {
                        val msg = it.getJSONObject(i)
                        // getString and getInt throw JSONException when "c" or "remaining_time" is
                        // missing, which ends the loop for later entries. "from" and "devi"
                        // default to "".
                        val content = msg.getString("c")
                        val remainingTime = msg.getInt("remaining_time")
                        val from = if (msg.has("from")) msg.getString("from") else ""
                        val devi = if (msg.has("devi")) {
                            msg.getString("devi")
                        } else {
                            ""
                        }
                        handleAlert(content, remainingTime, from, devi)
                    }
                }
            }
        }
    }

    /**
     * type receives the entry's "from" value.
     */
    private fun handleAlert(content: String, remainingTime: Int, type: String, devi: String) {
        if (devi != "") {
            // run is inline, so this return leaves handleAlert. An alert whose devi equals the
            // devi request header is never shown.
            AtomManager.getInstance().buildHeaders()["devi"].run {
                if (devi == this) {
                    AppLog.warn("[AlertMessageCenter] devi match")
                    return
                }
            }
        }
        // Any other type, such as "banner", matches no branch and is ignored.
        when (type) {
            "", "alert" -> {
                showDialog(remainingTime, content, null)
            }
            "toast" -> {
                ToastHelper.showDelayed(content)
            }
            "logout" -> {
                // Logout runs on dismiss, after the user confirms, and only if an activity is
                // still current at that moment.
                showDialog(remainingTime, content, DialogInterface.OnDismissListener {
                    FunctionRunnable.AppStateComponent.currentActivity?.let {
                        //注销登录
                        UserManager.getInstance().logout()
                        ServiceCenter.getService(LoginService::class.java).onLogout(it, "SESSION_EXPIRE")
                    }
                })
            }
        }
    }

    private fun showDialog(remainingTime: Int, content: String, listener: DialogInterface.OnDismissListener?) {
        FunctionRunnable.AppStateComponent.currentActivity?.let {
            it.runOnUiThread {
                InkeDialogCountDownOneButton(it).apply {
                    setCountDownSeconds(remainingTime)
                    setConfirmText("我知道了")
                    setContent(content)
                    // With both cancel flags off and a key listener that consumes every key, Back
                    // included, the confirm button is the only way to close the dialog and fire
                    // the dismiss listener.
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)
                    setOnConfirmListener(object : InkeDialogOneButton.ConfirmListener{
                        override fun onConfirm(dialog: Dialog) {
                            DialogHelper.dismiss(this@apply)
                        }
                    })
                    setOnDismissListener(listener)
                    setOnKeyListener { _, _, _ -> true }
                    DialogHelper.show(this)
                }
            }
        }
    }
}
