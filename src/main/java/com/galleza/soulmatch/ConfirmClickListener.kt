/*
 * Dialog button listener that hides the given EditText's soft keyboard when pressed and does
 * nothing else.
 */
package com.galleza.soulmatch

import android.content.DialogInterface
import android.widget.EditText

class ConfirmClickListener(private val editText: EditText, private val activity: DateVoiceManagerActivity) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        KeyboardHelper.hideKeyboard(editText)
    }
}
