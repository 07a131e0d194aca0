/*
 * Shows a bottom dialog with a date picker for a birth date and reports the chosen date to a
 * listener supplied by the caller. The picker's selection callback copies year, month and day into
 * the dialog's fields. The confirm button later reads those fields, so a date only reaches the
 * listener after the picker has fired at least once. Confirm and cancel clicks each pass a
 * double-click check, then run on the main dispatcher inside a job handed to
 * createOwnerLifecycleJob with the clicked view.
 */
package com.galleza.soulmatch.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.base.BaseActivity
import com.quavatro.ingkee.common.widget.datepicker.date.DatePicker
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BirthSelectDialog constructor(
    activity: BaseActivity,
    private val calendar: Calendar?,
    private val dateListener: DatePicker.OnDateSelectedListener?
) : BottomBaseDialog(activity) {

    /**
     * All three fields stay 0 until the picker reports a selection, and confirm treats all-zero as
     * nothing picked.
     */
    private var month = 0
    private var day = 0
    private var year = 0

    override fun onContentCreated(parent: FrameLayout) {
        val root = View.inflate(this.context, R.layout.dialog_select_birth, parent)
        root?.apply {
            // With a null calendar no upper bound is set; otherwise its time in milliseconds
            // becomes the latest selectable date.
            this@BirthSelectDialog.calendar?.timeInMillis?.let {
                this@apply.findViewById<DatePicker>(R.id.birth_chooser).setMaxDate(it)
            }
            this@apply.findViewById<DatePicker>(R.id.birth_chooser)
                .setOnDateSelectedListener(object : DatePicker.OnDateSelectedListener {
                    override fun onDateSelected(year: Int, monthOfYear: Int, dayOfMonth: Int) {
                        this@BirthSelectDialog.year = year
                        this@BirthSelectDialog.month = monthOfYear
                        this@BirthSelectDialog.day = dayOfMonth
                    }

                })
            findViewById<TextView>(R.id.choose_birth).also {
                it.enableAccessibilityClick()
                it.setOnClickListener(ConfirmClickListener(this@BirthSelectDialog))
            }
            findViewById<TextView>(R.id.choose_birth_cancel).also {
                it.enableAccessibilityClick()
                it.setOnClickListener(CancelClickListener(this@BirthSelectDialog))
            }
        }
    }

    class ConfirmClickListener(private val dialog: BirthSelectDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            // The check inside passes when any one field is positive, so year 1990 with month 0
            // still confirms; when all are 0 the tap leaves the dialog open and calls nothing.
            GlobalScope.launch(Dispatchers.Main) {
                // Only confirm once a date has been picked
                if(dialog.year > 0 || dialog.month > 0 || dialog.day > 0) {
                    dialog.dateListener?.onDateSelected(dialog.year, dialog.month, dialog.day)
                    dialog.dismiss()
                }
            }.createOwnerLifecycleJob(v)
        }
    }

    class CancelClickListener(private val dialog: BirthSelectDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                // Cancel dismisses without calling dateListener, so the caller gets no callback.
                dialog.dismiss()
            }.createOwnerLifecycleJob(v)
        }
    }
}
