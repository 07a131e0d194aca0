/*
 * Sends non-blank text from the messageListText field through the activity's messageSender,
 * leaving the field empty.
 */
package com.galleza.soulmatch

import android.view.View
import androidx.appcompat.widget.AppCompatEditText

fun onMessagesSubmit(stub: IMMessageListActivity.OtherAvatarClickListener.MessageSubmitClickListener, view: View) {
    AppLog.debug("onMessagesSubmit(): $view".formatLogMessage())
    val text = stub.activity.findViewById<AppCompatEditText>(R.id.messageListText)
    text.text?.takeIf { it.isNotBlank() }?.let {
        // Take the string before clear(), which empties this same Editable.
        val message = it.toString()
        it.clear()

        stub.activity.messageSender?.sendTextMessage(message)
    }
}
