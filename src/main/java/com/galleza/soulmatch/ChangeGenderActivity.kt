/*
 * Lets the user pick a gender behind a confirmation dialog. A click on the unselected image opens
 * the dialog and flips the selection at once. Confirming sends the update, and on success it
 * stores the returned user and exits. Cancel, dismissal or a failed update calls toggleSelection
 * to swap the selection back.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.quavatro.ingkee.business.user.account.model.UserInfoCtrl
import com.quavatro.ingkee.network.http.DefaultSubscriber

class ChangeGenderActivity : BaseSettingActiviy() {
    private lateinit var boyView: ImageView
    private lateinit var girlView: ImageView
    override fun getLayoutId() = R.layout.activity_change_gender
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        val userInfo = UserManager.ins().getUserModel()
        val gender = userInfo?.gender
        boyView = findViewById(R.id.gender_boy_background)
        girlView = findViewById(R.id.gender_girl_background)
        // Selection starts from the stored gender: 1 selects the boy image, while 0, any other
        // value or a missing user selects the girl image.
        if (gender != null && gender == 1) {
            boyView.isSelected = true
        } else {
            girlView.isSelected = true
        }
        boyView.setOnClickListener {
            // Clicking the side that is already selected does nothing, so the dialog opens only
            // for a real change.
            if (it.isSelected) return@setOnClickListener
            // The dialog is built before the flip below, but toggleSelection reads the views only
            // when a button or cancel fires, so it sees the flipped state.
            confirmGender(true)
            boyView.isSelected = true
            girlView.isSelected = false
        }
        girlView.setOnClickListener {
            if (it.isSelected) return@setOnClickListener
            confirmGender(false)
            boyView.isSelected = false
            girlView.isSelected = true
        }
    }

    /**
     * Swaps whichever side is selected. It undoes the early flip when the dialog is cancelled or
     * the update fails.
     */
    private fun toggleSelection() {
        val boy = findViewById<View>(R.id.gender_boy_background)
        val girl = findViewById<View>(R.id.gender_girl_background)
        if (boy.isSelected) {
            boy.isSelected = false
            girl.isSelected = true
        } else {
            boy.isSelected = true
            girl.isSelected = false
        }
    }

    /**
     * isboy becomes gender 1 or 0 in the update request and also picks the wording of the dialog
     * message.
     */
    private fun confirmGender(isboy: Boolean) {
        IkAlertDialog.Builder(this)
                .setTitle2("提示")
                .setMessage("你选择了${if (isboy) "男生" else "女生"}，确定后不可修改，确定吗？")
                .setPositiveButton("确认") { _, _ ->
                    UserInfoCtrl.updateUserProfile(null, if (isboy) 1 else 0, null, -1, null, null, null, null, null, null)
                            .doOnNext {
                                // Only a successful response replaces the cached user. A failure
                                // swaps the selection back so it again matches the stored gender.
                                if (it.isSuccess) {
                                    it.data?.user?.let { UserManager.ins().setUserModel(it) }
                                    exit()
                                } else {
                                    toggleSelection()
                                    ToastHelper.showDelayed("修改失败")
                                }
                            }
                            .subscribe(DefaultSubscriber("gender change fail"))
                }
                .setNegativeButton("取消") { _, _ -> toggleSelection() }
                .setOnCancelListener2 { toggleSelection() }
                .create()
    }

    class Builder(private val context: Context) {
        fun start() {
            val i = Intent(context, ChangeGenderActivity::class.java)
            context.startActivity(i)
        }
    }
}
