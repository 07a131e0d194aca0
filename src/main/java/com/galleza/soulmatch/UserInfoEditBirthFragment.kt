/*
 * Lets the user pick a birth date on a date wheel and saves it as one profile field. On view
 * creation the field key is read from the arguments, and a request fetches an adult birth date
 * that becomes the wheel's latest selectable date; if it fails, the limit is eighteen years before
 * today. The wheel starts at the shared view model's stored birth, or at that limit if there is
 * none. Each selection updates the zodiac text and the value to send, and the title bar's right
 * button saves it under the key.
 */
package com.galleza.soulmatch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.galleza.soulmatch.AppHelpers.toEntity
import com.galleza.soulmatch.bean.UserDataBean
import com.gyf.immersionbar.ImmersionBar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider.Factory as ViewModelFactory
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.viewmodel.UserInfoEditViewModel
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.android.synthetic.main.fragment_user_info_edit_birth.*
import java.util.Calendar

class UserInfoEditBirthFragment : BaseFragment() {

    // The view model is shared with the activity and must already exist there.
    val viewModel: UserInfoEditViewModel by activityViewModels {
        // Creating the view model here always throws IllegalStateException rather than building a
        // new instance.
        object : ViewModelFactory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                throw IllegalStateException("parentViewModel does not init")
            }
        }
    }

    /**
     * Set in onViewCreated and used as the only map key in the profile update.
     */
    private lateinit var key: String

    /**
     * Stays null until the user selects a date, in which case an empty string is saved.
     */
    private var birthValue: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_user_info_edit_birth, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { activity ->
            ImmersionBar.with(activity).statusBarDarkFont(true).init()
        }
        // A missing "key" argument leaves an empty key.
        key = arguments?.getString("key") ?: ""
        initInfo()
        initWidgets()
    }

    private fun initInfo() {
        // The success, failure and error handlers all call updateDatePicker, so the wheel gets a
        // max date whatever the request outcome.
        launchRequestForFragment(
            UserApi::class.java,
            {
                submitDefaultAdultBirth()
            },
            onSuccess = {
                updateDatePicker((it.data?.adultBirth ?: "").parseBirthday())
            },
            onFailure = {
                updateDatePicker(Calendar.getInstance().apply {
                    set(Calendar.YEAR, get(Calendar.YEAR) - 18)
                })
            },
            // Request exceptions fall back to the same default date as a failed request.
            onError = {
                updateDatePicker(Calendar.getInstance().apply {
                    set(Calendar.YEAR, get(Calendar.YEAR) - 18)
                })
            })
    }

    private fun updateDatePicker(calendar: Calendar) {
        // The limit applies even when a stored birth is used as the start date. On the fallback
        // path, for 10 March the limit is 10 March eighteen years earlier.
        birthdayDateWheel.setMaxDate(calendar.timeInMillis)
        val userInfo = viewModel.userInfo.value
        val birth = userInfo?.birth
        // A stored, non-blank birth takes priority over the limit as the start date.
        if (birth.isNullOrBlank()) {
            // Calendar months are zero-based and the wheel's are one-based, so March (2) is passed
            // as 3.
            birthdayDateWheel.setDate(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)
            )
        } else {
            val birthday = birth.parseBirthday()
            birthdayDateWheel.setDate(
                birthday.get(Calendar.YEAR),
                birthday.get(Calendar.MONTH) + 1,
                birthday.get(Calendar.DAY_OF_MONTH)
            )
        }
    }

    private fun initWidgets() {
        titleBar.setStatusHeight()
        titleBar.setRightClick {
            saveFromFragment()
        }
        titleBar.setLeftClick { findNavController().navigateUp() }
        birthdayDateWheel.setOnDateSelectedListener { year, month, day ->
            Calendar.getInstance().also {
                // Converts the wheel's one-based month back, so 3 becomes Calendar's 2.
                it.set(year, month - 1, day)
                constellation?.text = getZodiacSign(it)
                // The formatter gets the Calendar's zero-based month, not the wheel's month.
                birthValue = BirthdayFormatter.format(
                    it.get(Calendar.YEAR),
                    it.get(Calendar.MONTH),
                    it.get(Calendar.DAY_OF_MONTH)
                )
            }
        }
    }

    private fun saveFromFragment() {
        // Dismissed in both the success and the failure handler.
        val loadingDialog = LoadingDialog.Builder(requireContext()).build()
        // Sends a single-entry map from the key to the chosen date.
        requestApi(
            UserApi::class.java,
            apiCall = {
                updateProfile(mapOf(key to (birthValue ?: "")))
            },
            onSuccess = onSuccess@{ it: UserDataBean ->
                loadingDialog.dismiss()
                // An answer with a nonzero error code is a refusal: its message is shown.
                if (it.errorCode != 0) {
                    val errorMsg = it.errorMsg
                    ToastHelper.showDelayed(
                        if (errorMsg.isNullOrBlank()) resources.getString(R.string.net_tips) else errorMsg
                    )
                    return@onSuccess
                }
                // Navigation happens before the returned data is parsed, so the screen closes even
                // if that data is null or cannot be parsed.
                findNavController().navigateUp()
                val json = it.data
                json?.let { raw ->
                    val model = try {
                        // A parse failure yields null and is logged only in debug packages, which
                        // skips the refresh below.
                        getGson().fromJson(raw, UserModel::class.java)
                    } catch (e: Exception) {
                        if (InkeConfig.isDebugPkg) {
                            AppLog.error(e.toString())
                        }
                        null
                    }
                    val strategy = model?.toEntity()
                    if (strategy != null) {
                        // The entity's uid is replaced by the current login uid, and its rawString
                        // by the raw response.
                        UserManager.ins().loginUid.let { loginUid ->
                            strategy.uid = loginUid
                            strategy.rawString = it.data
                        }
                    }
                    strategy?.let {
                        // Runs only when the response parsed into an entity.
                        viewModel.glue.refresh()
                    }
                }
            },
            onFail = {
                loadingDialog.dismiss()
                ToastHelper.showDelayed(resources.getString(R.string.net_tips))
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
