/*
 * Shows the gift wall for the user id passed in the intent. It finishes at once when that id is
 * missing, because the default is 0, or when it is non-positive. Otherwise it builds a
 * UserGiftWallViewModel through a custom factory from the id and the optional MiddleGroundParam.
 * It exposes that model through the provider's viewModel property, and only then inflates the
 * layout.
 */
package com.galleza.soulmatch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.viewmodel.UserGiftWallViewModel

class UserGiftWallActivity : BaseActivity(), UserGiftWallProvider {

    /**
     * On the early-finish path this is never assigned, and reading it there would throw.
     */
    override lateinit var viewModel: UserGiftWallViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (wallUserId() <= 0) {
            finish()
            return
        }
        // The provider is keyed to viewModelStore, so after a configuration change get returns the
        // kept instance and the factory is not called again.
        viewModel = ViewModelProvider(viewModelStore, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return UserGiftWallViewModel(wallUserId(), extraParam) as T
            }
        }).get(UserGiftWallViewModel::class.java)
        setContentView(R.layout.activity_user_gift_wall)

    }

    private fun wallUserId(): Int {
        return intent.getIntExtra("user_id", 0)
    }

    /**
     * The value is read from the intent on each access, and it is null when the builder put no
     * param.
     */
    private val extraParam: MiddleGroundParam? get() {
        return intent.getParcelableExtra("extra_param")
    }

    override fun isStatusBarColorTransparent() = true

    /**
     * The userId default of 0 starts an activity that finishes immediately. From a non-Activity
     * context, NEW_TASK is added, which Android requires for such a start, and CLEAR_TOP is added
     * with it.
     */
    class Builder @JvmOverloads constructor(private val context: Context, private val userId: Int = 0, private val param: MiddleGroundParam? = null) {
        fun start(function: ((resultCode: Int, data: Bundle?) -> Unit)? = null) {
            val intent = Intent(context, UserGiftWallActivity::class.java)
            intent.putExtra("user_id", userId)
            param?.let { intent.putExtra("extra_param", it) }
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
