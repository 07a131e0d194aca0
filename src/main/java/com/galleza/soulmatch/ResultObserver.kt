/*
 * Closes the loading dialog on every Boolean result, then refreshes the viewed user through the
 * follow listener's fragment view model only when the result is true.
 */
package com.galleza.soulmatch

import androidx.lifecycle.Observer
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog

class ResultObserver<T>(
    private val dialog: LoadingDialog,
    private val followClick: FollowClickListener
) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        onResult(t)
    }

    fun onResult(t: Boolean?) {
        dialog.dismiss()
        // Null and false both return here; for example, null gives null != false, which is true.
        if (t?.not() != false) return
        with(followClick.fragment.viewModel) {
            me.refresh(userId)
        }
    }
}
