/*
 * Handles an exception from the group-info request by showing a fixed toast, then running the
 * given callback.
 */
package com.galleza.soulmatch.family.create

import com.galleza.soulmatch.ToastHelper

internal class GotoGroupChatException(
    private val callback: () -> Unit
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        ToastHelper.showDelayed("进入交友大厅失败")
        callback()
    }
}
