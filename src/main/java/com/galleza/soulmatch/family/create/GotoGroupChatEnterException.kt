/*
 * Handles an exception from the join-room request by showing a fixed toast, then running the
 * parent's callback.
 */
package com.galleza.soulmatch.family.create

import com.galleza.soulmatch.ToastHelper

internal class GotoGroupChatEnterException(
    private val parent: GotoGroupChatOnResult
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        ToastHelper.showDelayed("进入交友大厅失败")
        parent.callback()
    }
}
