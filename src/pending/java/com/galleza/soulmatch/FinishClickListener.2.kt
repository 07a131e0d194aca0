package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FinishClickListener(private val fragment: UserInfoFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        // Taps that isDoubleClick flags are dropped before finish() is requested.
        if (ImageUtil.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            AppLog.debug(formatLogMessage("finish()"))
            fragment.requireActivity().finish()
        }.createOwnerLifecycleJob(v)
    }
}
