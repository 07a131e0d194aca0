/*
 * Runs real-name verification: the user enters a name and ID number, which are checked locally
 * before a ticket is fetched from CertApi. The ticket and inputs go to the face-verify SDK, whose
 * login callback starts the face scan and whose result callback reports a successful scan back to
 * CertApi and closes the screen. The "riskId" extra is read by both the ticket request and the
 * notice, and the "userId" extra by the ticket request and the SDK input; both extras are set by
 * Starter. Button clicks run in main-dispatcher coroutines passed to createOwnerLifecycleJob with
 * the clicked view.
 */
package com.galleza.soulmatch.riskcontrol.realname

import com.galleza.soulmatch.launchRequest

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.constraintlayout.widget.Guideline
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.galleza.soulmatch.CertApi
import com.galleza.soulmatch.DialogHelper
import com.galleza.soulmatch.FaceVerifyConfig
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ShuzilmManager
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.ScreenWindowUtils
import com.galleza.soulmatch.launchRequestForActivity
import com.galleza.soulmatch.riskcontrol.http.ApiCertApiNoticeParams
import com.galleza.soulmatch.riskcontrol.http.CertApiTickerBean
import com.galleza.soulmatch.showDelayed
import com.webank.facelight.contants.WbFaceError
import com.webank.facelight.contants.WbFaceVerifyResult
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener
import com.webank.facelight.tools.IdentifyCardValidate
import com.webank.facelight.tools.WbCloudFaceVerifySdk
import com.webank.facelight.ui.FaceVerifyStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RealNameAuthActivity : BaseActivity() {

    /**
     * Bound in initViews, so reading them before onCreate throws; the nested listener classes read
     * etIdCode and btnAuthNext directly.
     */
    private lateinit var etRealName: EditText
    private lateinit var etIdCode: EditText
    private lateinit var btnAuthNext: Button
    private lateinit var titleGuideline: Guideline

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_real_name_auth)
        initViews()
    }

    private fun initViews() {
        titleGuideline = findViewById(R.id.titleGuideline)
        // Offsets the title by the status bar height so the title content starts below the status
        // bar.
        titleGuideline.setGuidelineBegin(ScreenWindowUtils.getStatusBarHeight(this))

        etRealName = findViewById(R.id.etRealName)
        etIdCode = findViewById(R.id.etIdCode)
        btnAuthNext = findViewById(R.id.btnAuthNext)

        // One watcher is shared by both fields, so whichever field changes, the button is enabled
        // only when both hold non-blank text; until the first edit the button keeps its layout
        // state.
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                btnAuthNext.isEnabled = etRealName.text.isNotBlank() && etIdCode.text.isNotBlank()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        etRealName.addTextChangedListener(textWatcher)
        etIdCode.addTextChangedListener(textWatcher)

        btnAuthNext.enableAccessibilityClick()
        btnAuthNext.setOnClickListener(NextButtonClickListener(this))

        val barBack = findViewById<ImageView>(R.id.barBack)
        barBack.enableAccessibilityClick()
        barBack.setOnClickListener(BackClickListener(this))
    }

    /**
     * Lowercase x is turned into uppercase before the check, e.g. "…123x" is validated as "…123X";
     * the ID passes only when validate_effective returns exactly that string, and any other return
     * shows an error toast.
     */
    private fun isIdCodeValid(idCode: String): Boolean {
        val idCodeValid =
            if (idCode.contains("x")) {
                idCode.replace('x', 'X')
            } else {
                idCode
            }
        val result = IdentifyCardValidate.validate_effective(idCodeValid) == idCodeValid
        if (!result) {
            "身份证号错误".showDelayed()
        }
        return result
    }

    private fun startAuthFace() {
        // Disabled for the whole request so repeated taps cannot start overlapping ticket
        // requests; onComplete re-enables it and dismisses the dialog after success or error.
        btnAuthNext.isEnabled = false
        val dialog = LoadingDialog.Builder(this).build()
        launchRequest(
            CertApi::class.java,
            {
                // A missing "userId" extra becomes 0, and certNo gets the same x to X
                // normalization used during validation, so the ticket and the SDK input carry the
                // same ID text.
                getTicket(
                    intent.getStringExtra("riskId").orEmpty(),
                    intent.getStringExtra("userId")?.toInt() ?: 0,
                    certNo = etIdCode.text.toString().replace('x', 'X'),
                    appType = "sm"
                )
            },
            {
                val bean = it.data
                // When the response has no data nothing starts, and only onComplete runs.
                if (bean != null) {
                    realNameVerifyLauncher(
                        FaceVerifyStatus.Mode.REFLECTION,
                        bean,
                        etRealName.text.toString(),
                        etIdCode.text.toString().replace('x', 'X')
                    )
                }
            },
            {
                (it.errorMsg ?: "实名认证失败，请检查输入信息～").showDelayed()
            },
            onComplete = {
                DialogHelper.dismiss(dialog)
                btnAuthNext.isEnabled = true
            }
        )
    }

    /**
     * Combines the ticket's orderNo, sign and nonce with the entered name and ID into the SDK's
     * InputData, which goes into the Bundle under "inputData" together with the display and
     * capture flags. init reports back through FaceLoginListener, which keeps idCode and realName
     * for the later notice.
     */
    private fun realNameVerifyLauncher(
        mode: FaceVerifyStatus.Mode,
        ticketBean: CertApiTickerBean,
        realName: String,
        idCode: String
    ) {
        val orderNo: String = ticketBean.orderNo
        val version = "1.0.0" // 版本号
        val idType = "01"
        val appId = FaceVerifyConfig.getAppChannel()
        val userId = intent.getStringExtra("userId")
        val sign = ticketBean.sign
        val nonce = ticketBean.nonceRandom

        val data = Bundle()
        val inputData = WbCloudFaceVerifySdk.InputData(
            realName,
            idType,
            idCode,
            orderNo,
            appId,
            version,
            nonce,
            userId,
            sign,
            mode,
            FaceVerifyConfig.getDeviceType()
        )

        data.putSerializable("inputData", inputData)

        // The SDK's own success page is off because a successful result is handled here with a
        // toast and finish, while its fail page stays on.
        data.putBoolean("showSuccessPage", false)
        data.putBoolean("showFailPage", true)
        data.putBoolean("videoUpload", true)
        data.putBoolean("enableCloseEyes", false)
        data.putBoolean("playVoice", true)
        data.putString("compareType", "idCard")

        WbCloudFaceVerifySdk.getInstance()
            .init(this@RealNameAuthActivity, data, FaceLoginListener(this, idCode, realName))
    }

    /**
     * Carries the activity, ID and name through the SDK callbacks; FaceVerifyResultListener reads
     * all three through this object rather than holding its own copies.
     */
    class FaceLoginListener(
        val activity: RealNameAuthActivity,
        val idCode: String,
        val realName: String
    ) : WbCloudFaceVeirfyLoginListner {
        override fun onLoginSuccess() {
            AppLog.debug("RealNameActivity -> onLoginSuccess")
            // SDK callbacks can arrive after the user has left, so the scan is not started on an
            // activity that is finishing or destroyed.
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            // 进入刷脸页登录成功后，调起刷脸页
            WbCloudFaceVerifySdk.getInstance()
                .startWbFaceVeirifySdk(activity, FaceVerifyResultListener(this))
        }

        override fun onLoginFailed(error: WbFaceError) {
            AppLog.debug("RealNameAuthActivity -> onLoginFailed!")
            // The toast depends on the error domain: the params domain appends the reason, the
            // devices domain shows only desc, and any other domain shows the reason followed by
            // the code in parentheses.
            when (error.domain) {
                "WBFaceErrorDomainParams" -> Toast.makeText(
                    activity,
                    "传入参数有误！" + error.reason,
                    Toast.LENGTH_SHORT
                ).show()
                "WBFaceErrorDomainDevices" -> Toast.makeText(
                    activity,
                    error.desc,
                    Toast.LENGTH_SHORT
                ).show()
                else -> Toast.makeText(
                    activity,
                    "登录刷脸sdk失败！" + error.reason + "(" + error.code + ")",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    class FaceVerifyResultListener(private val loginListener: FaceLoginListener) :
        WbCloudFaceVeirfyResultListener {
        override fun onFinish(result: WbFaceVerifyResult?) {
            // Same guard as the login callback: results arriving after the activity is gone are
            // dropped.
            if (loginListener.activity.isFinishing || loginListener.activity.isDestroyed) {
                return
            }
            if (result != null) {
                // Only a successful scan reports to CertApi; the notice holds riskId, the
                // logged-in uid, the device id, result.orderNo in two fields, the ID and name, and
                // the scan's liveRate, similarity and image string.
                if (result.isSuccess) {
                    val dialog = LoadingDialog.Builder(loginListener.activity).build()
                    val bean = ApiCertApiNoticeParams(
                        loginListener.activity.intent.getStringExtra("riskId"),
                        UserManager.ins().loginUid,
                        1,
                        ShuzilmManager.getInstance().smid,
                        result.orderNo,
                        result.orderNo,
                        loginListener.idCode,
                        "1",
                        loginListener.realName,
                        result.liveRate,
                        result.similarity,
                        result.userImageString
                    )
                    // On success a toast is shown and the activity finishes; on error a blank or
                    // null server message falls back to a default toast.
                    loginListener.activity.launchRequestForActivity(
                        CertApi::class.java,
                        {
                            sendNotice(
                                ApiCertApiNoticeParams(
                                    loginListener.activity.intent.getStringExtra("riskId"),
                                    UserManager.ins().loginUid,
                                    1,
                                    ShuzilmManager.getInstance().smid,
                                    result.orderNo,
                                    result.orderNo,
                                    loginListener.idCode,
                                    "1",
                                    loginListener.realName,
                                    result.liveRate,
                                    result.similarity,
                                    result.userImageString
                                )
                            )
                        },
                        {
                            "验证成功".showDelayed()
                            loginListener.activity.finish()
                        },
                        {
                            // Re-enabled so the user can tap Next again and restart the ticket and
                            // scan flow.
                            loginListener.activity.btnAuthNext.isEnabled = true
                            val errorMsg = it.errorMsg ?: ""
                            (if (errorMsg.isBlank()) "验证失败" else errorMsg).showDelayed()
                        },
                        onComplete = {
                            DialogHelper.dismiss(dialog)
                        }
                    )
                } else {
                    val error = result.error

                    // Within the failure branch, only the compare-server domain is matched, and
                    // its branch takes no action.
                    if (error != null) {
                        when (error.domain) {
                            "WBFaceErrorDomainCompareServer" -> {
                            }
                        }
                    } else {
                        // A failed result without an error, and a null result, are only logged and
                        // show nothing to the user.
                        AppLog.error("RealNameAuthActivity " + "sdk返回error为空！")
                    }
                }
            } else {
                AppLog.error("RealNameAuthActivity " + "sdk返回结果为空！")
            }
        }
    }

    class Starter(private val context: Context, private val riskId: String, private val userId: String) {
        fun start() {
            val intent = Intent(context, RealNameAuthActivity::class.java)
            intent.putExtra("riskId", riskId)
            intent.putExtra("userId", userId)
            // A non-Activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK;
            // CLEAR_TOP is added together with it.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(intent)
        }
    }

    class NextButtonClickListener(private val activity: RealNameAuthActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            // Taps that isDoubleClick flags on the view are dropped, so rapid taps do not validate
            // or request twice.
            if (ImageUtil.isDoubleClick(v)) {
                return
            }

            // Reads the ID at tap time and starts authentication only if the local check passes; a
            // failed check has already shown its toast.
            GlobalScope.launch(Dispatchers.Main) {
                val idCode = activity.etIdCode.text.toString()
                if (activity.isIdCodeValid(idCode)) {
                    activity.startAuthFace()
                }
            }.createOwnerLifecycleJob(v)
        }
    }

    class BackClickListener(private val activity: RealNameAuthActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }

            // Finishing is done in the same double-click-guarded coroutine pattern as the Next
            // button.
            GlobalScope.launch(Dispatchers.Main) {
                activity.finish()
            }.createOwnerLifecycleJob(v)
        }
    }
}
