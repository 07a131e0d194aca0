package com.galleza.soulmatch.family.apply

import android.view.View
import com.galleza.soulmatch.attachToView
import com.galleza.soulmatch.isFastClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ApplyListBackClickListener(
    private val activity: FamilyApplyListActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Taps inside the fast-click window are dropped, so back is not triggered twice.
        if (view.isFastClick()) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) { activity.onBackPressed() }.attachToView(view)
    }
}
