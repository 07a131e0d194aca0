/*
 * Shows a bottom dialog where the user verifies a phone number for the given riskId by requesting
 * an SMS code and then submitting it. On creation it asks CertApi whether a phone is already bound
 * and, if so, locks the number field with a masked value and keeps the real digits in phoneNumber.
 * Sending a code stores the returned requestId, which the later verify call sends back along with
 * an RSA-encrypted phone and MD5 digests built from "86" plus the number. Both dismissing the
 * dialog and verifying successfully finish the host activity.
 */
package com.galleza.soulmatch.riskcontrol.phone

import android.app.Dialog
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.galleza.soulmatch.CertApi
import com.galleza.soulmatch.DialogHelper
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.Md5Utils
import com.galleza.soulmatch.HexEncoder
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.launchRequest
import com.galleza.soulmatch.RsaUtils
import com.galleza.soulmatch.riskcontrol.http.ApiCertApiPhoneCodeParams
import com.galleza.soulmatch.riskcontrol.http.ApiCertApiPhoneNoticeParams
import com.galleza.soulmatch.riskcontrol.http.CertApiPhoneBindBean
import com.galleza.soulmatch.riskcontrol.http.CertApiPhoneCodeBean
import com.galleza.soulmatch.showDelayed
import com.galleza.soulmatch.view.BottomBaseDialog
import com.quavatro.tenon.login.ui.widget.InkeEditText
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 手机号认证弹窗
 *
 * @property riskId 风控ID
 */
class PhoneAuthDialog(
    activity: FragmentActivity,
    val riskId: String
) : BottomBaseDialog(activity) {

    /**
     * Set from the send-code response and sent with the verify request; stays empty if verify runs
     * before any code was sent successfully, and becomes empty if the response has no data.
     */
    var requestId: String = ""
    /**
     * Holds the bound number when the server reports one; while blank, every phone-derived value
     * is built from the phone input field instead.
     */
    var phoneNumber: String = ""

    /**
     * Disables the count-down view before the request starts, so repeated taps cannot send a
     * second code while one is in flight; triggerSendCode's callbacks re-enable it.
     */
    private class SendCodeClickListener(private val dialog: PhoneAuthDialog) :
        View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                dialog.parent.findViewById<PhoneAuthCountDownTextView>(R.id.check_phone_count_down)
                    .setEnable(false)
                dialog.triggerSendCode()
            }
            createOwnerLifecycleJob(job, v)
        }
    }

    /**
     * Double clicks are filtered by ImageUtil, then verification runs in a Main-dispatcher
     * coroutine tied to the view through createOwnerLifecycleJob.
     */
    private class VerifyClickListener(private val dialog: PhoneAuthDialog) :
        View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                dialog.verifyPhoneCode()
            }
            createOwnerLifecycleJob(job, v)
        }
    }

    /**
     * Outside taps and back must not dismiss the dialog, because dismissing finishes the host
     * activity.
     */
    override fun isDismissable(): Boolean = false
    override fun shouldUseTransparentBackground(): Boolean = true
    override fun configureWindow(dialog: Dialog) {
        // No additional window configuration needed
    }

    override fun getGravity(): Int = 1

    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_phone_auth, parent)
        setupViews()

        // 检查是否已绑定手机号
        val dialog = LoadingDialog.Builder(requireHostActivity()).build()
        // A loading dialog is dismissed in onComplete, so it closes on both success and failure;
        // the field is only changed when data exists and bind is true.
        launchRequest(CertApi::class.java, request = {
            isPhoneBound(riskId)
        }, onSuccess = { res ->
            res.data?.takeIf { it.bind }?.let { data ->
                parent.findViewById<InkeEditText>(R.id.edit_phone_login_phone_num).apply {
                    // Drops the first two characters of the returned phone. The mask needs at
                    // least 9 characters: for a 13-character value "86" plus 11 digits, pre is
                    // digits 1 to 3 and tail is the last four, giving an 11-character text such as
                    // "138****0000".
                    phoneNumber = data.phone.substring(2)
                    val pre = data.phone.substring(2, 5)
                    val tail = data.phone.substring(9)
                    // The masked text has 11 characters, so the phone watcher fires and enables
                    // the send-code view just as for a typed full number.
                    setText("$pre****$tail")
                    isEnabled = false
                }
            }
        }, onComplete = {
            DialogHelper.dismiss(dialog)
        })
    }

    private fun setupViews() {
        // 设置初始倒计时
        parent.findViewById<PhoneAuthCountDownTextView>(R.id.check_phone_count_down).apply {
            this.setEnable(false)
            // The count-down starts disabled with a time of 60, and the phone watcher enables it
            // only once the field holds exactly 11 characters.
            setTime(60)
            enableAccessibilityClick()
            setOnClickListener(SendCodeClickListener(this@PhoneAuthDialog))
        }

        // 设置手机号输入监听
        parent.findViewById<InkeEditText>(R.id.edit_phone_login_phone_num).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // The next button is enabled only when both fields are non-blank and disabled as soon
            // as either becomes empty; an empty phone also disables sending and shrinks the text
            // size from 16 to 13.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrEmpty()) {
                    parent.findViewById<InkeEditText>(R.id.edit_phone_login_phone_num).textSize = 13f
                    parent.findViewById<Button>(R.id.btnAuthNext).isEnabled = false
                    parent.findViewById<PhoneAuthCountDownTextView>(R.id.check_phone_count_down).setEnable(
                        false
                    )
                } else {
                    parent.findViewById<InkeEditText>(R.id.edit_phone_login_phone_num).textSize = 16f
                    parent.findViewById<PhoneAuthCountDownTextView>(R.id.check_phone_count_down).setEnable(
                        s.length == 11
                    )
                    if (parent.findViewById<InkeEditText>(R.id.edit_phone_login_verify_code).text.let { it.isNullOrBlank() }.not()) {
                        parent.findViewById<Button>(R.id.btnAuthNext).apply {
                            isEnabled = true
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // 设置验证码输入监听
        parent.findViewById<InkeEditText>(R.id.edit_phone_login_verify_code).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Mirrors the phone watcher for the code field but does not touch the send-code view,
            // since sending depends only on the phone length.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrEmpty()) {
                    parent.findViewById<InkeEditText>(R.id.edit_phone_login_verify_code).textSize = 13f
                    parent.findViewById<Button>(R.id.btnAuthNext).isEnabled = false
                } else {
                    parent.findViewById<InkeEditText>(R.id.edit_phone_login_verify_code).textSize = 16f
                    if (parent.findViewById<InkeEditText>(R.id.edit_phone_login_phone_num).text.let { it.isNullOrBlank() }
                            .not()) {
                        parent.findViewById<Button>(R.id.btnAuthNext).apply {
                            isEnabled = true
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        parent.findViewById<Button>(R.id.btnAuthNext).apply {
            enableAccessibilityClick()
            setOnClickListener(VerifyClickListener(this@PhoneAuthDialog))
        }
    }

    /**
     * Trims every character up to and including the space character, so control characters are
     * also removed from both ends.
     */
    private fun getVerifyCode(): String =
        parent.findViewById<InkeEditText>(R.id.edit_phone_login_verify_code).text.toString().trim { it <= ' ' }

    /**
     * RSA-encrypts "86" plus the number with the public key from the rsa_public_key.pem asset and
     * hex-encodes it; any exception, including a null context caught through the !! operator,
     * yields an empty string that is still sent.
     */
    private fun getEncryptedPhone(): String {
        val phone = ("86" + phoneNumber.ifBlank {
            parent.findViewById<InkeEditText>(R.id.edit_phone_login_phone_num).text.toString().trim { it <= ' ' }
        })
        return try {
            val publicKey =
                RsaUtils.loadPublicKey(context?.resources?.assets?.open("rsa_public_key.pem")!!)
            HexEncoder.toHex(RsaUtils.rsaEncrypt(phone.toByteArray(Charset.forName("UTF-8")), publicKey))
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Returns the MD5 of the same "86"-prefixed number that getEncryptedPhone encrypts, so both
     * values describe one phone string.
     */
    private fun getPhoneHash(): String {
        val phone = ("86" + phoneNumber.ifBlank {
            parent.findViewById<InkeEditText>(R.id.edit_phone_login_phone_num).text.toString().trim { it <= ' ' }
        })
        return Md5Utils.md5(phone.toByteArray(Charset.forName("UTF-8")))
    }

    /**
     * Every dismissal finishes the host activity, so the dialog cannot be closed while the
     * activity stays open.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        activity?.finish()
    }

    private fun triggerSendCode() = launchRequest(CertApi::class.java, request = {
        sendPhoneCode(
            ApiCertApiPhoneCodeParams(
                riskId,
                "cn",
                getPhoneHash(),
                getEncryptedPhone()
            )
        )
    }, onSuccess = { res ->
        parent.findViewById<PhoneAuthCountDownTextView>(R.id.check_phone_count_down).apply {
            // The listener is removed for the duration of performClick so the view's own click
            // handling runs without calling SendCodeClickListener again, which would send another
            // code; the listener is reinstalled right after.
            setOnClickListener(null)
            performClick()
            setOnClickListener(SendCodeClickListener(this@PhoneAuthDialog))
        }
        requestId = res.data?.requestId ?: ""
        parent.findViewById<InkeEditText>(R.id.edit_phone_login_verify_code).requestFocus()
    }, onFailure = { res ->
        (res.errorMsg ?: "发送验证码失败").showDelayed()
        parent.findViewById<PhoneAuthCountDownTextView>(R.id.check_phone_count_down).apply {
            // On failure the count-down is reset and re-enabled so the user can request a new
            // code, and the server message or a default text is shown.
            resetCountDown()
            setEnable(true)
        }
    })

    private fun verifyPhoneCode() {
        // Builds the MD5 of "86", the number, "#" and the trimmed code; for number 13800000000 and
        // code 1234 the hashed text is "8613800000000#1234".
        fun getNoticeSecret() =
            Md5Utils.md5(
                ("86" + phoneNumber.ifBlank {
                    parent.findViewById<InkeEditText>(R.id.edit_phone_login_phone_num).text.toString()
                        .trim { it <= ' ' }
                } + "#" + this.getVerifyCode()).toByteArray(
                    Charset.forName(
                        "UTF-8"
                    )
                )
            )

        // On success the dialog is dismissed with state loss allowed and the activity is finished;
        // on failure the dialog stays open, showing the server message or a default text when that
        // message is blank.
        launchRequest(CertApi::class.java, request = {
            sendPhoneNotice(
                ApiCertApiPhoneNoticeParams(
                    requestId,
                    riskId,
                    getNoticeSecret(),
                    getEncryptedPhone(),
                    getVerifyCode()
                )
            )
        }, onSuccess = {
            "验证成功".showDelayed()
            dismissAllowingStateLoss()
            activity?.finish()
        }, onFailure = {
            val msg = it.errorMsg.orEmpty()
            (msg.ifBlank { "验证失败" }).showDelayed()
        })
    }
}
