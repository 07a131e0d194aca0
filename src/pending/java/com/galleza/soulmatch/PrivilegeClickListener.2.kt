package com.galleza.soulmatch

import android.view.View
import android.widget.Button
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Saves the pending selection for the privilege type the fragment shows; any type outside the four
 * handled below does nothing.
 */
class PrivilegeClickListener(private val fragment: UserPrivilegePageFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // Drops rapid repeat taps so one save does not start two requests.
        if (ImageUtil.isDoubleClick(v)) return
        // Runs on the main dispatcher because every branch reads and changes views.
        val job = GlobalScope.launch(Dispatchers.Main) {
            val type = fragment.privilegeType
            // privilegeType is compared with enum ordinals here, while the notice predicates
            // compare with value.
            if (type == UserPrivilegeActivity.PrivilegeType.PORTRAIT_FRAME.ordinal) {
                // Save is disabled while the request is in flight, and onFinish re-enables it
                // after success or error. Success hides Save and commits pendingId into
                // selectedId. Error resets the adapter and pendingId to selectedId. Only this
                // branch also refreshes the user model.
                fragment.requireView().findViewById<Button>(R.id.btnSave).isClickable = false
                fragment.launchRequest(
                    PrivilegeService::class.java,
                    request = { submitPortraitFrame() },
                    onSuccess = {
                        fragment.requireView().findViewById<Button>(R.id.btnSave).visibility = View.GONE
                        fragment.selectedId = fragment.pendingId
                        "保存成功".delayToast()
                        Dimension.instance.refreshUserModel()
                    },
                    onError = {
                        fragment.adapter.updateData(fragment.selectedId)
                        fragment.pendingId = fragment.selectedId
                        (it.errorMsg ?: "设置头像框失败").delayToast()
                    },
                    onFinish = {
                        fragment.requireView().findViewById<Button>(R.id.btnSave).isClickable = true
                    }
                )
            } else if (type == UserPrivilegeActivity.PrivilegeType.CAR.ordinal) {
                // Same disable, commit and rollback flow as the portrait frame, without the
                // user-model refresh.
                fragment.requireView().findViewById<Button>(R.id.btnSave).isClickable = false
                fragment.launchRequest(
                    PrivilegeService::class.java,
                    request = { submitCarPrivilege() },
                    onSuccess = {
                        fragment.requireView().findViewById<Button>(R.id.btnSave).visibility = View.GONE
                        fragment.selectedId = fragment.pendingId
                        "保存成功".delayToast()
                    },
                    onError = {
                        fragment.adapter.updateData(fragment.selectedId)
                        fragment.pendingId = fragment.selectedId
                        (it.errorMsg ?: "设置座驾失败").delayToast()
                    },
                    onFinish = {
                        fragment.requireView().findViewById<Button>(R.id.btnSave).isClickable = true
                    }
                )
            } else if (type == UserPrivilegeActivity.PrivilegeType.ENTER_EFFECTS.ordinal) {
                // Same flow as the car branch; only the request and the fallback error text
                // differ.
                fragment.requireView().findViewById<Button>(R.id.btnSave).isClickable = false
                fragment.launchRequest(
                    PrivilegeService::class.java,
                    request = { submitEnterEffects() },
                    onSuccess = {
                        fragment.requireView().findViewById<Button>(R.id.btnSave).visibility = View.GONE
                        fragment.selectedId = fragment.pendingId
                        "保存成功".delayToast()
                    },
                    onError = {
                        fragment.adapter.updateData(fragment.selectedId)
                        fragment.pendingId = fragment.selectedId
                        (it.errorMsg ?: "设置进场特效失败").delayToast()
                    },
                    onFinish = {
                        fragment.requireView().findViewById<Button>(R.id.btnSave).isClickable = true
                    }
                )
            } else if (type == UserPrivilegeActivity.PrivilegeType.MEDAL.ordinal) {
                // Same flow as the car branch; only the request and the fallback error text
                // differ.
                fragment.requireView().findViewById<Button>(R.id.btnSave).isClickable = false
                fragment.launchRequest(
                    PrivilegeService::class.java,
                    request = { submitMedal() },
                    onSuccess = {
                        fragment.requireView().findViewById<Button>(R.id.btnSave).visibility = View.GONE
                        fragment.selectedId = fragment.pendingId
                        "保存成功".delayToast()
                    },
                    onError = {
                        fragment.adapter.updateData(fragment.selectedId)
                        fragment.pendingId = fragment.selectedId
                        (it.errorMsg ?: "设置勋章失败").delayToast()
                    },
                    onFinish = {
                        fragment.requireView().findViewById<Button>(R.id.btnSave).isClickable = true
                    }
                )
            }
        }
        job.createOwnerLifecycleJob(v)
    }
}
