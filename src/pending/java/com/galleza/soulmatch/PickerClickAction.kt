/*
 * Opens a wheel picker on a picker field's options and uploads the picked value under that field's
 * key.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.view.WheelPickerDialog

internal class PickerClickAction(
    private val fragment: UserInfoEditFragment,
    private val infoKV: UserInfoEditFragment.InfoKV
) : () -> Unit {
    override fun invoke() {
        val pickerData = infoKV.infoData() as UserInfoEditFragment.InfoData.PickerInfoData
        val selectedValue = pickerData.selectedValue().orEmpty()
        // With options [A, B, C], a selected value of C starts the picker at 2; a blank value, or
        // one not in the list, starts it at defaultIndex().
        val index = if (selectedValue.isNotBlank()) {
            pickerData.options().indexOf(selectedValue).takeIf { it >= 0 } ?: pickerData.defaultIndex()
        } else {
            pickerData.defaultIndex()
        }
        WheelPickerDialog(
            fragment.requireActivity() as BaseActivity,
            pickerData.options(),
            index
        ) { value ->
            fragment.uploadInfoFor(mapOf(infoKV.key() to value))
        }.show()
    }
}
