/*
 * A bottom dialog that lets the user pick an age range and a location scope for video dates,
 * starting from values stored in VideoDateMainPageViewModel.dateSp. The range slider and the two
 * check boxes only change the dialog's own maxAge, minAge and location fields, then refresh the
 * age label or the check boxes. Nothing is stored or sent until confirm is pressed. Confirm writes
 * all three fields back to dateSp, passes them to the view model's setFilter, and closes the
 * dialog.
 */
package com.galleza.soulmatch.link.view

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.link.viewmodel.VideoDateMainPageViewModel
import com.galleza.soulmatch.view.BottomBaseDialog
import com.google.android.material.slider.RangeSlider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoDateFilterDialog(
    fragmentActivity: FragmentActivity,
    private val mainPageViewModel: VideoDateMainPageViewModel
) :
    BottomBaseDialog(fragmentActivity) {

    /**
     * These three fields are the dialog's working state, read from dateSp with 51, 17 and
     * "province" passed as the defaults. Every listener below reads and writes them, so they stay
     * in step with the views.
     */
    private var maxAge = VideoDateMainPageViewModel.dateSp["age_high", 51]
    private var minAge = VideoDateMainPageViewModel.dateSp["age_low", 17]
    private var location = VideoDateMainPageViewModel.dateSp["location", "province"]

    override fun isCanceledOnTouchOutside() = false

    /**
     * Applies the false from isCanceledOnTouchOutside to the real Dialog, so a tap outside the
     * sheet does not close it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(isCanceledOnTouchOutside())
        }

    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_video_date_filter, parent)
        parent.findViewById<RangeSlider>(R.id.videoDateAgeSeekBar).apply {
            // The slider values are set before the listener is added, so this setup step does not
            // run AgeSliderListener.
            values = listOf(minAge.toFloat(), maxAge.toFloat())
            addOnChangeListener(AgeSliderListener(parent, this@VideoDateFilterDialog))
        }
        parent.findViewById<TextView>(R.id.videoDateConfirm).apply {
            enableAccessibilityClick()
            setOnClickListener(
                ConfirmClickListener(
                    this@VideoDateFilterDialog
                )
            )
        }
        parent.findViewById<CheckBox>(R.id.videoDateProvince).apply {
            enableAccessibilityClick()
            setOnClickListener(
                ProvinceClickListener(
                    this@VideoDateFilterDialog
                )
            )
        }
        parent.findViewById<CheckBox>(R.id.videoDateUnlimited).apply {
            enableAccessibilityClick()
            setOnClickListener(
                UnlimitedClickListener(
                    this@VideoDateFilterDialog
                )
            )
        }
        // These two calls run last so the age label and the check boxes show the loaded state once
        // the views exist.
        animateExit()
        animateEnter()
    }

    /**
     * Builds the age label from minAge and maxAge and has four cases. For example, minAge 20 with
     * maxAge 51 gives the "above" form, and 20 with 35 gives the full range.
     */
    private fun animateExit() {
        // 51 and 17 are the slider's ends and stand for no upper or lower limit
        val age = if (maxAge == 51 && minAge == 17) {
            "不限"
        } else if (maxAge == 51 && minAge != 17) {
            "${minAge}岁以上"
        } else if (maxAge != 51 && minAge == 17) {
            "${maxAge}岁以下"
        } else {
            "${minAge}岁-${maxAge}岁"
        }
        parent.findViewById<TextView>(R.id.videoDateAgeText).text = age
    }

    private fun animateEnter() {
        // Only the two known values change the boxes. Any other stored location leaves both check
        // boxes as the layout set them.
        when (location) {
            "province" -> {
                parent.findViewById<CheckBox>(R.id.videoDateUnlimited).isChecked = false
                parent.findViewById<CheckBox>(R.id.videoDateProvince).isChecked = true
            }
            "unlimited" -> {
                parent.findViewById<CheckBox>(R.id.videoDateUnlimited).isChecked = true
                parent.findViewById<CheckBox>(R.id.videoDateProvince).isChecked = false
            }
        }
    }

    /**
     * Like the province listener, this ignores double clicks, then sets location and redraws the
     * boxes in a coroutine on the main thread. The job is tied to the clicked view through
     * createOwnerLifecycleJob.
     */
    private class UnlimitedClickListener(private val dialog: VideoDateFilterDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                dialog.location = "unlimited"
                dialog.animateEnter()
            }
            job.createOwnerLifecycleJob(v)
        }

    }

    private class ProvinceClickListener(private val dialog: VideoDateFilterDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                dialog.location = "province"
                dialog.animateEnter()
            }
            job.createOwnerLifecycleJob(v)
        }

    }

    private class ConfirmClickListener(private val dialog: VideoDateFilterDialog) : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                // The values are saved before setFilter and dismiss. The next dialog that opens
                // reads them from dateSp as its starting state.
                VideoDateMainPageViewModel.dateSp.put("age_high", false, dialog.maxAge)
                VideoDateMainPageViewModel.dateSp.put("age_low", false, dialog.minAge)
                VideoDateMainPageViewModel.dateSp.put("location", false, dialog.location)
                dialog.mainPageViewModel.setFilter(dialog.minAge..dialog.maxAge, dialog.location)
                dialog.dismiss()
            }
            job.createOwnerLifecycleJob(view)
        }
    }

    private class AgeSliderListener(private val layout: FrameLayout, private val dialog: VideoDateFilterDialog) : RangeSlider.OnChangeListener {
        override fun onValueChange(slider: RangeSlider, value: Float, fromUser: Boolean) {
            // Values set from code (for example the reset below) report fromUser as false, so the
            // listener does not run again on its own change.
            if (!fromUser) return
            val oldMax = dialog.maxAge
            // The fallbacks to 51 and 17 are used only if the slider reports no values.
            dialog.maxAge = slider.values.maxOrNull()?.toInt() ?: 51
            dialog.minAge = slider.values.minOrNull()?.toInt() ?: 17
            // This keeps the two ages at least one year apart. If the maximum did not change, the
            // minimum handle was dragged and is pushed down one year. Example: with min 20 and max
            // 30, dragging min to 30 gives 29–30. Dragging max down to 20 instead gives 20–21.
            if (dialog.maxAge == dialog.minAge) {
                if (dialog.maxAge == oldMax) { // user dragging minAge handle
                    dialog.minAge -= 1
                } else {
                    dialog.maxAge += 1
                }
                layout.findViewById<RangeSlider>(R.id.videoDateAgeSeekBar).apply {
                    values = listOf(dialog.minAge.toFloat(), dialog.maxAge.toFloat())
                }
            }
            dialog.animateExit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
