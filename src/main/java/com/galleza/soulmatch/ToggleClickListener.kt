/*
 * Toggles the tapped view's selected state when the dialog has a location city; otherwise it
 * requests location permissions with request code 100 and leaves the state unchanged.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ToggleClickListener(val dialog: TimelinePostDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            if (dialog.hasLocationCity) {
                v.isSelected = !v.isSelected
            } else {
                PermissionHelper.requestPermissions(dialog.requireActivity(), PermissionHelper.LOCATION_PERMISSIONS, 100)
            }
        }.createOwnerLifecycleJob(v)
    }
}
