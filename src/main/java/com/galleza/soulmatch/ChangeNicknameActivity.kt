/*
 * Edits the user's nickname. onCreate wires the title bar's right click to submit, a watcher that
 * shows the character count, and a delete icon that clears the field. It then fills in the stored
 * nickname, which fires the watcher and sets the first count. Submitting an empty name shows an
 * alert and sends nothing; otherwise the update is sent and the screen exits once it emits.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.quavatro.ingkee.business.user.account.model.UserInfoCtrl

class ChangeNicknameActivity : BaseSettingActiviy() {
    private lateinit var editText: EditText
    private lateinit var deleteView: ImageView
    private lateinit var textCountView: TextView

    override fun getLayoutId() = R.layout.activity_change_nickname
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWidgets()
        // fillNickname must run after initWidgets, since it uses editText, and its setText relies
        // on the watcher and count view already being in place.
        fillNickname()
    }

    private fun initWidgets() {
        titleBar?.setRightClick { submitNickname() }
        editText = findViewById(R.id.change_nickname_edittext)
        editText.addTextChangedListener(TextCountWatcher())
        deleteView = findViewById(R.id.change_nickname_delete)
        deleteView.setOnClickListener { clearInput() }
        textCountView = findViewById(R.id.change_nickname_text_count)
    }

    private fun fillNickname() {
        val user = UserManager.ins().getUserModel()
        // A missing user or nick leaves the field empty.
        val nick = user?.nick ?: ""
        editText.setText(nick)
        editText.requestFocus()
    }

    private fun submitNickname() {
        val nickname = editText.text.toString()
        if (nickname.isEmpty()) {
            IkAlertDialog.Builder(this).setMessage("昵称不能为空").setPositiveButton("确定", DismissClickListener).create()
            return
        }
        UserInfoCtrl.updateUserProfile(nickname, -1, null, -1, null, null, null, null, null, null)
                .subscribe { exit() }
    }

    /**
     * Empty handler, so a button click runs no code of its own.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }

    private fun clearInput() {
        editText.setText("")
    }

    inner class TextCountWatcher : TextWatcher {
        override fun afterTextChanged(editor: Editable?) {
            val length = editor?.length ?: 0
            // Shows the length over a fixed 15, for example "7/15" for seven characters; this
            // watcher only displays the count.
            textCountView.text = "$length/15"
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }
    }

    class Builder(private val context: Context) {
        fun start() {
            val i = Intent(context, ChangeNicknameActivity::class.java)
            context.startActivity(i)
        }
    }
}
