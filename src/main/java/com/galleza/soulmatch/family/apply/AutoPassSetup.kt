/*
 * Shows the auto-pass row only to admins and syncs it with the list's current state, attaching the
 * button listener and the audit-state observer on the first admin call.
 */
package com.galleza.soulmatch.family.apply

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galleza.soulmatch.R
import com.galleza.soulmatch.enableAccessibilityClick

internal class AutoPassSetup(val activity: FamilyApplyListActivity) : () -> Unit {

    override fun invoke() {
        if (activity.checkAdminRole()) {
            activity.findViewById<ConstraintLayout>(R.id.auto_pass_layout).visibility = View.VISIBLE
            // A missing list bean is treated as state 0.
            activity.updateAutoPassView(activity.applyListBean?.state ?: 0)
            // The click listener and the audit state observer are registered only once
            if (!activity.autoPassInitialized) {
                // The flag is raised before wiring, so later calls only refresh visibility and the
                // view and never add a second listener or observer.
                activity.autoPassInitialized = true
                activity.findViewById<AppCompatImageView>(R.id.btn_auto_pass).apply {
                    enableAccessibilityClick()

                    setOnClickListener(AutoPassClickListener(this@AutoPassSetup))
                }

                activity.viewModel.auditState.observe(activity, AuditStateObserver(this@AutoPassSetup))
            }

        } else {
            activity.findViewById<ConstraintLayout>(R.id.auto_pass_layout).visibility = View.GONE
        }

    }

}
