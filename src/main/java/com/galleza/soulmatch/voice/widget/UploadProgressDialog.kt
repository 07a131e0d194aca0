/*
 * Shows a non-cancelable upload progress dialog with a circular bar, a percentage label and a
 * state label, all looked up in onCreate. Callers push progress through setPercentage and status
 * text through setStateText. Status text given before the views exist is kept in pendingState and
 * applied when onCreate runs, while percentages sent before showing are dropped. Dismissing puts
 * both labels back to their starting text.
 */
package com.galleza.soulmatch.voice.widget

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ViewModelHelper
import com.galleza.soulmatch.voice.model.RecordViewModel
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog

class UploadProgressDialog(
    private val activity: FragmentActivity
): LoadingDialog(activity) {
    init {
        setCancelable(false)
    }

    private val viewModel: RecordViewModel = ViewModelHelper.of(activity).get(RecordViewModel::class.java)
    lateinit var percentageView: TextView
    lateinit var stateView: TextView
    lateinit var progressBar: CircleProgressBarWithProgress
    private var pendingState: String? = null

    /**
     * Consumes the back key so it cannot close the dialog. Every other key returns false and gets
     * the default handling.
     */
    private object BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true
            }
            return false
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // No dimming behind the dialog and a transparent window background, so only the layout's
        // own drawing shows.
        window?.let {
            it.setDimAmount(0f)
            it.setBackgroundDrawable(ColorDrawable(0))
        }
        setContentView(R.layout.dialog_voice_upload)
        setOnKeyListener(BackKeyListener)
        progressBar = findViewById(R.id.upload_progress)
        progressBar.setMax(100)
        progressBar.setProgress(0)
        stateView = findViewById(R.id.upload_state)
        // A null or blank pending state falls back to the default upload label.
        pendingState?.takeIf { !it.isNullOrBlank() }?.let {
            stateView.text = it
        }?: run {
            stateView.text = "上传中"
        }
        percentageView = findViewById(R.id.upload_percentage)
        percentageView.text = "0%"
    }

    override fun dismiss() {
        super.dismiss()

        // The views are assigned only in onCreate, so a dismiss before the dialog was created has
        // nothing to reset. percentageView is assigned after stateView, so this one check covers
        // both.
        if (!::percentageView.isInitialized) {
            return
        }
        stateView.text = "上传中"
        percentageView.text = "0%"
    }

    /**
     * The text is stored even while hidden so that onCreate can apply it later.
     */
    fun setStateText(state: String) {
        pendingState = state
        if (!isShowing) {
            return
        }
        stateView.text = state
    }

    /**
     * Expects 0 to 100 to match the bar's max set in onCreate; for example, 42 shows "42%" and
     * fills the bar to 42 of 100. Calls made while the dialog is not showing are dropped, not
     * stored.
     */
    @SuppressLint("SetTextI18n")
    fun setPercentage(percentage: Int) {
        if (!isShowing) {
            return
        }
        percentageView.text = "$percentage%"
        progressBar.setProgress(percentage)
    }
}
