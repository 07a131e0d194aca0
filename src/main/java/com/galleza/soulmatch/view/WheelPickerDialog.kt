/*
 * A bottom dialog that shows a list in a wheel picker, starting at defaultIndex. Confirming sends
 * the item under the wheel to confirmCB and closes the dialog. The confirm work runs as a
 * main-thread coroutine, and that job is passed with the button to createOwnerLifecycleJob.
 */
package com.galleza.soulmatch.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.aigestudio.wheelpicker.WheelPicker
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick

import kotlinx.android.synthetic.main.dialog_wheel_picker.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WheelPickerDialog<T>(
    activity: BaseActivity,
    private val list: List<T>,
    private val defaultIndex: Int,
    val confirmCB: ((T)->Unit)?
) : BottomBaseDialog(activity) {
    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_wheel_picker, parent)
        enableAccessibilityClick(confirm)
        confirm.setOnClickListener { view ->
            // Repeated clicks are ignored
            if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
            // The read and the callback run on Main because they touch the wheel view and may
            // update UI.
            val job = GlobalScope.launch(Dispatchers.Main) {
                // With an empty list, nothing can be read, so the callback is skipped and the
                // dialog stays open.
                if (list.isEmpty()) return@launch
                confirmCB?.invoke(
                    list[wheelPicker.currentItemPosition]
                )
                dismiss()
            }
            createOwnerLifecycleJob(job, view)
        }
        picker.data = list
        picker.setSelectedItemPosition(defaultIndex, false)
    }

    /**
     * These views are looked up lazily on first use in onContentCreated, after inflation, so the
     * lookup finds the inflated views.
     */
    private val confirm by lazy { parent.findViewById<TextView>(R.id.wheelPickerConfirm) }

    private val picker by lazy { parent.findViewById<WheelPicker>(R.id.wheelPicker) }
}
