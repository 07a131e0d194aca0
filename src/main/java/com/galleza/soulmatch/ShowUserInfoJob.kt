/*
 * Opens the user info screen for the position given at construction when run.
 */
package com.galleza.soulmatch

import android.content.Context
import android.view.View

class ShowUserInfoJob(private val context: Context, private val position: Int) {
    fun run(view: View) {
        UserInfoActivity.Builder(context, position).start()
    }
}
