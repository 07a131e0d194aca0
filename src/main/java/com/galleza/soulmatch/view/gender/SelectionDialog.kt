/*
 * A bottom dialog where the user picks one of three gender CheckBoxes and confirms.
 * onContentCreated inflates the layout, seeds the selection from the constructor defaults and
 * gives each view its own listener class. Each listener drops repeated taps, then posts to the
 * main thread to call the dialog's onClick. onClick matches the tapped view and either rewrites
 * the selection or passes gender and timbre to the confirm callback.
 */
package com.galleza.soulmatch.view.gender

import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.view.BottomBaseDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SelectionDialog(context: FragmentActivity,
                      private val defaultGender: Int,
                      private val defaultTimbre: Int)
    : BottomBaseDialog(context), View.OnClickListener {

    companion object

    /**
     * The gender codes are 2 for unlimited, 0 for female and 1 for male, as mapped in onClick and
     * updateSelection.
     */
    private var selectedGender: Int = 0
    private var selectedTimbre: Int = 0

    /**
     * The callback also receives the dialog itself, so the caller can dismiss it after reading the
     * values.
     */
    private var onConfirmListener: ((Int, Int, SelectionDialog) -> Unit)? = null

    fun setOnConfirmListener(onConfirmListener: ((Int, Int, SelectionDialog) -> Unit)?) {
        this.onConfirmListener = onConfirmListener
    }

    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_selection, parent)

        selectedGender = defaultGender
        selectedTimbre = defaultTimbre
        // Seeding from the defaults makes the CheckBoxes show the initial choice before any tap.
        updateSelection(selectedGender, selectedTimbre)
        parent.findViewById<TextView>(R.id.mBtnConfirm).also { confirm ->
            enableAccessibilityClick(confirm)
            confirm.setOnClickListener(ConfirmClickListener(this))
        }
        parent.findViewById<CheckBox>(R.id.mCbGenderUnlimited).also { unlimited ->
            enableAccessibilityClick(unlimited)
            unlimited.setOnClickListener(UnlimitedClickListener(this))
        }
        parent.findViewById<CheckBox>(R.id.mCbGenderMale).also { male ->
            enableAccessibilityClick(male)
            male.setOnClickListener(MaleClickListener(this))
        }
        parent.findViewById<CheckBox>(R.id.mCbGenderFemale).also { female ->
            enableAccessibilityClick(female)
            female.setOnClickListener(FemaleClickListener(this))
        }
    }

    /**
     * Every CheckBox is rewritten on each call, so exactly one is checked for codes 0 to 2, and
     * none is checked for any other code. The checked box gets white text and the others get the
     * color parsed on the next line.
     */
    private fun updateSelection(gender: Int, timbre: Int) {
        selectedGender = gender
        selectedTimbre = timbre
        val temp = Color.parseColor("#434366")
        var textColor: Int
        var checked: Boolean
        /// 更新性别数据
        textColor = if (selectedGender == 2) Color.WHITE else temp
        checked = selectedGender == 2
        parent.findViewById<CheckBox>(R.id.mCbGenderUnlimited).also {
            it.setTextColor(textColor)
            it.isChecked = checked
        }
        textColor = if (selectedGender == 0) Color.WHITE else temp
        checked = selectedGender == 0
        parent.findViewById<CheckBox>(R.id.mCbGenderFemale).also {
            it.setTextColor(textColor)
            it.isChecked = checked
        }
        textColor = if (selectedGender == 1) Color.WHITE else temp
        checked = selectedGender == 1
        parent.findViewById<CheckBox>(R.id.mCbGenderMale).also {
            it.setTextColor(textColor)
            it.isChecked = checked
        }
    }

    override fun onClick(v: View?) {
        // The tapped view is compared against fresh lookups of each id; a view matching none of
        // them is ignored.
        when (v) {
            view?.findViewById<TextView>(R.id.mBtnConfirm) -> {
                // The current selection is reported, not the defaults, unless no gender was
                // tapped.
                onConfirmListener?.invoke(selectedGender, selectedTimbre, this)
            }
            view?.findViewById<CheckBox>(R.id.mCbGenderUnlimited) -> {
                // Any gender tap resets the timbre to 0, so defaultTimbre survives only until the
                // first tap.
                updateSelection(2, 0)
            }
            view?.findViewById<CheckBox>(R.id.mCbGenderFemale) -> {
                updateSelection(0, 0)
            }
            view?.findViewById<CheckBox>(R.id.mCbGenderMale) -> {
                updateSelection(1, 0)
            }
        }
    }

    class ConfirmClickListener(private val dialog: SelectionDialog) : View.OnClickListener {
        override fun onClick(view: View) {
            // A rejected repeat tap on confirm simply returns, because a TextView has no checked
            // state to restore.
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            // The dialog's onClick runs later, on the main dispatcher, and the job is handed to
            // createOwnerLifecycleJob together with the view.
            val job = GlobalScope.launch(Dispatchers.Main) {
                dialog.onClick(view)
            }
            createOwnerLifecycleJob(job, view)
        }
    }
    class UnlimitedClickListener(private val dialog: SelectionDialog) : View.OnClickListener {
        override fun onClick(view: View) {
            // A CheckBox flips its own checked state before its click listener runs, so toggle()
            // undoes that flip when the tap is rejected.
            if (ImageUtil.isDoubleClick(view)) {
                (view as CheckBox).toggle()
                return
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                dialog.onClick(view)
            }
            createOwnerLifecycleJob(job, view)
        }
    }
    /**
     * Same flow as UnlimitedClickListener, for the female CheckBox.
     */
    class FemaleClickListener(private val dialog: SelectionDialog) : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) {
                (view as CheckBox).toggle()
                return
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                dialog.onClick(view)
            }
            createOwnerLifecycleJob(job, view)
        }
    }

    /**
     * Same flow as UnlimitedClickListener, for the male CheckBox.
     */
    class MaleClickListener(private val dialog: SelectionDialog) : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) {
                (view as CheckBox).toggle()
                return
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                dialog.onClick(view)
            }
            createOwnerLifecycleJob(job, view)
        }
    }
}
