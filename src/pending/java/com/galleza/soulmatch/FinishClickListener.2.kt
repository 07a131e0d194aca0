package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FinishClickListener(private val fragment: UserInfoFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        // Taps that isFastClick flags are dropped before finish() is requested.
        if (v.isFastClick()) return
        GlobalScope.launch(Dispatchers.Main) {
            AppLog.debug(formatLogMessage("finish()"))
            fragment.requireActivity().finish()
        }.bindJobToView(v)
    }
}
