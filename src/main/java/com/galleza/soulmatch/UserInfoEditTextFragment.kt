/*
 * A single-field profile editor that takes the field key, title, line count and max length from
 * the fragment arguments. It fills an edit box with that field's value from the raw user JSON held
 * by the activity-scoped view model, and it keeps a length counter current as the text changes.
 * Tapping the right title-bar button rejects blank text, then sends the key and text with a token
 * to the profile update API. A token is fetched first only when the key is "nick". A zero error
 * code navigates up and refreshes the view model's glue if the returned data parses as a user
 * model.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.galleza.soulmatch.AppHelpers.toEntity
import com.gyf.immersionbar.ImmersionBar
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.bean.UserDataBean
import com.galleza.soulmatch.viewmodel.UserInfoEditViewModel
import com.google.gson.internal.LinkedTreeMap
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.android.synthetic.main.fragment_user_info_edit_text.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserInfoEditTextFragment : BaseFragment() {
    companion object {
        const val ARGUMENT_KEY_KEY = "key"
        const val ARGUMENT_KEY_TITLE = "title"
        const val ARGUMENT_KEY_LINE = "lines"
        const val ARGUMENT_KEY_MAX_LENGTH = "maxLength"
    }

    private lateinit var key: String

    /**
     * 父级ViewModel
     */
    val viewModel: UserInfoEditViewModel by activityViewModels {
        // The factory only throws, so the activity must already hold a UserInfoEditViewModel
        // created elsewhere before this fragment first reads viewModel.
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                throw IllegalStateException("parentViewModel does not init")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_user_info_edit_text, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            ImmersionBar.with(it).statusBarDarkFont(true).init()
        }
        // The key must be set before populateEditText runs, because both the initial lookup and
        // the save request use it.
        key = arguments?.getString(ARGUMENT_KEY_KEY) ?: ""
        populateEditText()
        initWidget()
    }

    private fun initWidget() {
        titleBar.setRightClick {
            KeyboardHelper.hideKeyboard(textEditText)
            // Only the nickname waits for a fetched token; every other field saves with the
            // default empty yd_token.
            if (key == "nick") {
                TokenFetcher.fetchToken()
                    .subscribe { ydToken ->
                        saveInfo(ydToken)
                    }
            } else {
                saveInfo()
            }
        }

        titleBar.setLeftClick {
            KeyboardHelper.hideKeyboard(textEditText)
            findNavController().navigateUp()
        }
        titleBar.setStatusHeight()
        titleBar.setTitle("修改${getTitleText()}")

        textDelete.enableAccessibilityClick()
        textDelete.setOnClickListener(DeleteClickListener(this))

        // The height grows with the line count, so with 3 lines the box is 135 dp, converted to
        // pixels.
        textEditText.layoutParams?.height = 45.dpToPxInt() * getLines()
        textEditText.addTextChangedListener(TextCountWatcher())
        // The filter and the counter's denominator both read getMaxLength, so the limit shown
        // matches the limit enforced.
        textEditText.filters = arrayOf(InputFilter.LengthFilter(getMaxLength()))
        textEditText.minLines = getLines()

        textEditText.requestFocus()
        KeyboardHelper.showKeyboard(textEditText)
    }

    // 初始化
    @SuppressLint("SetTextI18n")
    private fun populateEditText() {
        val userModelEntity = viewModel.userInfo.value
        val jsonStr = userModelEntity?.rawString ?: ""

        // Any parse exception leaves map null, so the edit box gets no initial value instead of
        // crashing; only debug builds log the error.
        val map: LinkedTreeMap<String, String>? = try {
            gson.fromJson(
                jsonStr, LinkedTreeMap::class.java
            ) as LinkedTreeMap<String, String>
        } catch (e: Exception) {
            if (InkeConfig.isDebugPkg) {
                AppLog.error(e.toString())
            }
            null
        }

        textEditText.setText(map?.get(key))
        // With the default limit and a 5-character value, the counter reads "5/16".
        textCount.text = (textEditText.text?.length ?: 0).toString() + "/" + getMaxLength()
        textEditText.requestFocus()
    }

    private fun saveInfo(ydToken: String = "") {
        val text = textEditText.text.toString()
        // Whitespace-only text counts as blank and is refused before any request is sent.
        if (text.isBlank()) {
            ToastHelper.showDelayed("${getTitleText()}不能为空")
            return
        }

        val loadingDialog = LoadingDialog.Builder(requireContext()).build()

        requestApi(
            UserApi::class.java,
            apiCall = {
                updateProfile(
                    mapOf(
                        key to text,
                        "yd_token" to ydToken
                    )
                )
            },
            onSuccess = onSuccess@{ uiData: UserDataBean ->
                // An answer with a nonzero error code is a refusal: its message is shown.
                if (uiData.errorCode != 0) {
                    ToastHelper.showDelayed(
                        (uiData.errorMsg?.takeIf { it.isNotBlank() }
                            ?: resources.getString(R.string.net_tips)))
                    return@onSuccess
                }
                // The fragment navigates up before the returned data is parsed, so a bad payload
                // does not keep the user on this screen.
                findNavController().navigateUp()
                uiData.data?.let {
                    val userPluginDO = try {
                        gson.fromJson(it, UserModel::class.java)
                    } catch (e: Exception) {
                        if (InkeConfig.isDebugPkg) {
                            AppLog.error(e.toString())
                        }
                        null
                    }
                    // The entity is stamped with the logged-in uid and the raw response string,
                    // but here it only decides whether the refresh runs.
                    val userDO = userPluginDO?.toEntity()?.apply {
                        uid = UserManager.ins().loginUid
                        rawString = uiData.data
                    }
                    if (userDO != null) {
                        viewModel.glue.refresh()
                    }
                }
                loadingDialog.dismiss()
            },
            onFail = {
                ToastHelper.showDelayed(resources.getString(R.string.net_tips))
            }
        )
    }

    /**
     * Falls back to 16 when the arguments or this entry are absent.
     */
    private fun getMaxLength() = arguments?.getInt(ARGUMENT_KEY_MAX_LENGTH, 16) ?: 16

    private fun getTitleText() = arguments?.getString(ARGUMENT_KEY_TITLE) ?: ""

    /**
     * Falls back to a single line when no line count was passed.
     */
    private fun getLines() = arguments?.getInt(ARGUMENT_KEY_LINE, 1) ?: 1

    /**
     * Only afterTextChanged acts; it rewrites the counter after each edit, including programmatic
     * ones.
     */
    inner class TextCountWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        @SuppressLint("SetTextI18n")
        override fun afterTextChanged(s: Editable?) {
            // A null Editable counts as length zero.
            val length = s?.length ?: 0
            textCount?.let {
                it.text = "$length/${getMaxLength()}"
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Clearing the edit text here triggers TextCountWatcher, so the counter resets to "0/max".
     */
    private class DeleteClickListener(
        val fragment: UserInfoEditTextFragment
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Taps that ImageUtil.isDoubleClick flags are dropped.
            if (ImageUtil.isDoubleClick(v)) return
            // The clear runs on the main dispatcher, and the job is handed to
            // createOwnerLifecycleJob along with the clicked view.
            GlobalScope.launch(Dispatchers.Main) {
                fragment.textEditText.text = null
            }.createOwnerLifecycleJob(v!!)
        }
    }
}
