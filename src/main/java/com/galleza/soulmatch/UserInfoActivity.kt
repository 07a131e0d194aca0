/*
 * Shows another user's profile page for a user id passed as an intent extra, and closes at once
 * when that id is missing or not positive. onCreate builds a UserInfoViewModel from the id and the
 * optional parcelable param through its own factory, and the page's views reach it through
 * getUserInfoViewModel. Callers start the page with Builder, which writes the extras and can wrap
 * a callback in a result receiver that onStop fires with RESULT_OK each time the page stops.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.viewmodel.UserInfoViewModel
import com.quavatro.ingkee.common.widget.webkit.SoulmatchResultReceiver

class UserInfoActivity : BaseActivity(), UserInfoViewModelOwner {
    lateinit var viewModel: UserInfoViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra reads as 0, so it finishes here too; viewModel stays unset on this path,
        // and reading it would throw.
        if (userId <= 0) {
            finish()
        } else {
            // The factory lets the view model take constructor arguments; ViewModelProvider calls
            // create only when the store has no instance yet, so after a configuration change the
            // existing model is reused.
            viewModel = ViewModelProvider(viewModelStore, object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return UserInfoViewModel(userId, middleGroundParam) as T
                }
            }).get(UserInfoViewModel::class.java)
            setContentView(R.layout.activity_user_info)
            // Must run after viewModel is assigned, since it reads isWatchOther and userId from
            // it.
            uploadWatchOtherData()
        }
    }

    override fun finish() {
        AppLog.debug(formatLogMessage("finish()"))
        super.finish()
    }

    /**
     * Sends the logged-in uid and the viewed user id through UserAccessApi, only when the view
     * model flags this as watching another user.
     */
    private fun uploadWatchOtherData() {
        if (viewModel.isWatchOther) {
            launchRequestForActivity(UserAccessApi::class.java, {
                uploadAccess(
                    UserManager.getInstance().loginUid,
                    viewModel.userId
                )
            })
        }
    }

    /**
     * Renaming the generated getter keeps it from clashing with that inherited getUserId
     * signature.
     */
    @get:JvmName("userIdExtra") // android-all, which the build compiles against, holds Context.getUserId()
    private val userId: Int
        get() = intent.getIntExtra("user_id", 0)
    val middleGroundParam: MiddleGroundParam?
        get() = intent.getParcelableExtra("extra_param")

    override fun getUserInfoViewModel(): UserInfoViewModel {
        return viewModel
    }

    class Builder @JvmOverloads constructor(
        private val context: Context,
        private val userId: Int = 0,
        private val middleGroundParam: MiddleGroundParam? = null
    ) {
        fun start(function: ((Int, Bundle) -> Unit)? = null) {
            val intent = Intent(context, UserInfoActivity::class.java)
            intent.putExtra("user_id", userId)
            middleGroundParam?.let { intent.putExtra("extra_param", it) }
            function?.let { intent.putExtra("result", SoulmatchResultReceiver(it)) }
            // A non-Activity context has no task to join, so the new activity needs
            // FLAG_ACTIVITY_NEW_TASK to start.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(intent)
        }
    }

    override fun onStop() {
        super.onStop()
        // Notify the caller's receiver whenever the page leaves the foreground
        result?.send(Activity.RESULT_OK, Bundle.EMPTY)
    }

    /**
     * Read again from the intent on each access; null when start got no callback, and then onStop
     * sends nothing.
     */
    private val result: ResultReceiver?
        get() = intent.getParcelableExtra("result")

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }
}
