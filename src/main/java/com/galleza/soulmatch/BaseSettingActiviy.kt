/*
 * Base for setting screens: onCreate sets the subclass layout, then initBar points the title bar's
 * left click at exit, and back presses also reach exit, which subclasses may override.
 */
package com.galleza.soulmatch

import android.os.Bundle
import com.galleza.soulmatch.base.BaseActivity

abstract class BaseSettingActiviy : BaseActivity() {
    protected var titleBar: UserSettingBar? = null
        private set
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initBar()
    }

    protected abstract fun getLayoutId(): Int

    protected open fun initBar() {
        titleBar = findViewById(R.id.title_bar)
        titleBar?.setLeftClick { exit() }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        exit()
    }

    protected open fun exit() {
        finish()
    }
}
