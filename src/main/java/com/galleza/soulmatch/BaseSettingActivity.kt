/*
 * Base activity for settings pages. onCreate inflates the subclass layout and then binds the view
 * with id setting_bar, whose left click calls closePage; by default closePage finishes the
 * activity.
 */
package com.galleza.soulmatch

import android.os.Bundle
import androidx.annotation.LayoutRes
import com.galleza.soulmatch.base.BaseActivity

abstract class BaseSettingActivity : BaseActivity() {

    protected var settingBar: UserSettingBar? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initSettingBar()
    }

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    protected open fun initSettingBar() {
        settingBar = findViewById(R.id.setting_bar)
        settingBar?.setLeftClick { closePage() }
    }

    /**
     * Runs the default back handling first, then closePage, so a subclass that overrides closePage
     * sees back presses as well as the bar's left click.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        closePage()
    }

    /**
     * close page
     */
    protected open fun closePage() {
        finish()
    }
}
