package com.galleza.soulmatch

import android.content.DialogInterface
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.bean.UserDataBean
import com.galleza.soulmatch.http.ApiUserNickCheckParam
import com.galleza.soulmatch.http.ApiUserUpdateInfoParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rx.functions.Action1

class CompleteInfoActivity : BaseAppActivity(), PermissionRequester {

    private val ignoreException: (Exception) -> Unit = {
        //ignore inner exception
    }

    private suspend fun Api.defaultAdultBirthOnCreate() =
            submitDefaultAdultBirth()

    private suspend fun Api.nicknameCheck(name: String) =
            checkNickname(ApiUserNickCheckParam(name))

    /**
     * 点击事件:性别按钮
     */
    inner class GenderClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            // Taps judged too frequent return early without launching anything.
            if (ImageUtil.isDoubleClick(v)) return

            GlobalScope.launch(Dispatchers.Main) {
                //首先重置选中条目
                findViewById<FrameLayout>(R.id.completeInfoMale).isSelected = true
                findViewById<TextView>(R.id.textInfoMale).typeface = Typeface.DEFAULT_BOLD
                findViewById<FrameLayout>(R.id.completeInfoFemale).isSelected = false
                findViewById<TextView>(R.id.textInfoFemale).typeface = Typeface.DEFAULT

                genderChanged = true
            }.createOwnerLifecycleJob(v)
        }
    }

    /**
     * 点击事件:更换头像
     */
    inner class AvatarClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return

            GlobalScope.launch(Dispatchers.Main) {
                showAvatarDialog()
            }.createOwnerLifecycleJob(v)
        }

    }

    /**
     * 点击事件:退出登录
     */
    inner class LogoutClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return

            GlobalScope.launch(Dispatchers.Main) {
                // Logout runs before the "CLICK_LOGOUT" action is handled, so the handler sees the
                // user already logged out.
                UserManager.getInstance().logout()

                ServiceLocator.get(ActionHandler::class.java)
                        .handle(this@CompleteInfoActivity, "CLICK_LOGOUT")
            }.createOwnerLifecycleJob(v)
        }
    }

    inner class UpdateInfoAction<T>(private val nickname: String,
                                    private val birthdayInput: String,
                                    private val signatureInput: String) : Action1<T> {

        override fun call(t: T) {

            // The token arrives as the generic argument, and anything other than a String fails
            // here with a ClassCastException before any request is sent.
            val content = t as String

            //获取相关参数
            val genderId = if (findViewById<FrameLayout>(R.id.completeInfoMale).isSelected) 1 else 0
            // Blank input, including whitespace only, is sent as null rather than as an empty
            // string. The signature below is handled the same way.
            val birthday = if (birthdayInput.isBlank()) null else birthdayInput
            val signature = if (signatureInput.isBlank()) null else signatureInput

            // Gender is read from the male frame's selected state at submit time, giving 1 when
            // selected and 0 otherwise.
            val param = ApiUserUpdateInfoParam(
                    nickname = nickname,
                    birthday = birthday,
                    gender = genderId,
                    signature = signature,
                    yuDunToken = content)

            // Only the selector decides success, when errorCode is 0, and every other code goes to
            // onError. On success the user model is refreshed before routing to the next screen.
            launchRequestForActivity(
                    Api::class.java,
                    request = { it.updateInfo(param) },
                    onResponse = {
                        UserModelManager.getInstance().refreshUserModel()

                        routeNext()
                    },
                    onError = { userDataBean: UserDataBean ->
                        if (userDataBean.errorCode == 983) {
                            // Code 983 clears and refocuses only the nickname field and shows the
                            // keyboard, keeping the other inputs. Every other error gets a dialog
                            // that can only be dismissed.
                            ToastHelper.showDelayed(userDataBean.errorMsg)
                            //重置昵称输入框
                            findViewById<AppCompatEditText>(R.id.completeInfoNick).run {
                                setText("")
                                requestFocus()
                            }
                            onInitializeAccessibilityEvent.showKeyboard(findViewById<AppCompatEditText>(R.id.completeInfoNick))
                        } else {
                            //弹窗异常提示
                            val dialog = IkAlertDialog.Builder(this@CompleteInfoActivity)
                                    .setTitle2(resources.getString(R.string.tip))
                                    .setMessage(userDataBean.errorMsg)
                                    .setNegativeButton(resources.getString(R.string.known)) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
                                    .create()
                            dialog.show()
                        }
                    },
                    selector = { it.errorCode == 0 }
            )
        }
    }
}
