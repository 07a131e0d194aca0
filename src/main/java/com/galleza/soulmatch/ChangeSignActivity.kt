/*
 * Lets the user edit their profile signature. On create it wires the title bar's right button, the
 * edit field, a clear button and a length counter, then fills the field with the current user's
 * description and focuses it. The right button sends the text as a profile update and leaves the
 * screen once that call emits.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.quavatro.ingkee.business.user.account.model.UserInfoCtrl

class ChangeSignActivity : BaseSettingActiviy() {

    private lateinit var editText: EditText
    private lateinit var textCount: TextView
    private lateinit var deleteButton: ImageView

    override fun getLayoutId(): Int {
        return R.layout.activity_change_sign
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initWidgets must run first, because loadUserSign uses the lateinit editText and would
        // throw if it were not yet assigned.
        initWidgets()
        loadUserSign()
    }

    private fun initWidgets() {
        // titleBar may be null; then the right button gets no handler and nothing here
        // saves the signature.
        titleBar?.setRightClick { saveSign() }
        editText = findViewById(R.id.change_sign_edittext)
        editText.addTextChangedListener(CountTextWatcher())

        deleteButton = findViewById(R.id.change_sign_delete)
        deleteButton.setOnClickListener { clearText() }

        // textCount is assigned after the watcher is attached, which works because the watcher
        // first fires in loadUserSign.
        textCount = findViewById(R.id.change_sign_text_count)
    }

    private fun loadUserSign() {
        val user = UserManager.ins().getCurrentUser()
        // With no current user or no description the field is set to empty, which still triggers
        // the watcher and shows "0/32".
        editText.setText(user?.description ?: "")
        editText.requestFocus()
    }

    private fun saveSign() {
        val sign = editText.text.toString()
        // The signature is the seventh argument and every other argument is null or -1; exit()
        // runs only inside the subscribe callback.
        UserInfoCtrl.updateUserProfile(null, -1, null, -1, null, null, sign, null, null, null).subscribe { exit() }

    }

    private fun clearText() {
        // setText goes through the watcher, so the counter resets to "0/32".
        editText.setText("")
    }

    inner class CountTextWatcher: TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val count = s?.length ?: 0
            // The 32 is fixed text and nothing here cuts the input: "hi!" shows "3/32", and 40
            // characters show "40/32".
            textCount.text = "$count/32"
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    class Builder(private val context: Context) {

        fun start() {
            val intent = Intent(context, ChangeSignActivity::class.java)
            context.startActivity(intent)
        }
    }
}
