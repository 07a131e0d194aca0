package com.galleza.soulmatch

import android.content.Intent
import android.view.View

import com.galleza.soulmatch.lab.LabActivity

/**
 * Click action of a settings bar that opens the lab screen.
 */
private class SettingActivityOnCreateLambda(
        private val bar: UserSettingBar,
        private val activity: SettingActivity)
    : (View) -> Unit {
    /**
     * The bar's context builds the Intent, and the activity launches the lab screen.
     */
    override fun invoke(it: View) {
        activity.startActivity(Intent().setClass(bar.context, LabActivity::class.java))
    }

}
