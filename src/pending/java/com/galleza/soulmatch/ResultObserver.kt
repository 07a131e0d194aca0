package com.galleza.soulmatch

import com.quavatro.ingkee.base.ui.dialog.LoadingDialog

class ResultObserver<T>(
    private val dialog: LoadingDialog,
    private val followClick: FollowClickCoroutine
) : isStateful<Boolean> {
    override fun handleMessage(t: Boolean?) {
        onResult(t)
    }

    fun onResult(t: Boolean?) {
        dialog.dismiss()
        // Continues only on true; null or false just dismisses the dialog.
        if (t?.not() != false) return
        with(followClick.listener.fragment.viewModel) {
            me.refresh(userId)
        }
    }
}
