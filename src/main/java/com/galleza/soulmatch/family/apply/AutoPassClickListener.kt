/*
 * Toggles auto-pass on a tap: after filtering repeat taps, it reads the button's current selection
 * on the main thread and asks the view model to audit the opposite state.
 */
package com.galleza.soulmatch.family.apply

import android.view.View
import android.widget.ImageView
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class AutoPassClickListener(val owner: AutoPassSetup) : android.view.View.OnClickListener {
    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            with(owner.activity.viewModel) {
                val btnAutoPass = owner.activity.findViewById<ImageView>(R.id.btn_auto_pass)
                // A selected button sends 0 and an unselected one sends 1.
                val state= if(!btnAutoPass.isSelected){1}else{0}
                (auditAutoPass(state))
            }
        }.createOwnerLifecycleJob(view)
    }
}
