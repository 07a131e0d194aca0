/*
 * Creates the record view model scoped to the activity and connects its publish stream to one
 * upload progress dialog. Each card posted there drives the dialog by its status. START shows the
 * dialog and PROCESS updates the percentage. SUCCESS and FAILED show a final message and close the
 * dialog after half a second, and SUCCESS also finishes the activity.
 */
package com.galleza.soulmatch.voice

import androidx.lifecycle.Observer
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.ViewModelHelper
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.voice.model.RecordViewModel
import com.galleza.soulmatch.voice.model.RecordViewModel.Status
import com.galleza.soulmatch.voice.model.VoiceCard
import com.galleza.soulmatch.voice.widget.UploadProgressDialog
import kotlin.jvm.functions.Function0

internal class RecordViewModelInitializer(private val host: VoiceCardCreateActivity) :
    Function0<RecordViewModel> {

    override fun invoke(): RecordViewModel {
        val viewModel = ViewModelHelper.of(host)
            .get(RecordViewModel::class.java)
        // One dialog is shared by every emission, so later statuses update the same window.
        val progressDialog = UploadProgressDialog(host)
        // Because the activity is the lifecycle owner, updates stop once it is destroyed.
        viewModel.publish.observe(host, Observer<VoiceCard?> { card ->
            when (card?.status) {
                Status.START -> run {
                    // A repeated START while the dialog is open only resets the text.
                    if (!progressDialog.isShowing) {
                        progressDialog.showDialog()
                    } else {
                        progressDialog.setStateText("上传中")
                    }
                }
                Status.PROCESS -> run {
                    progressDialog.setStateText("上传中")
                    // The percentage is the mean of arg1 and arg2, so 40 and 60 give 50. The card
                    // is non-null here because its status matched PROCESS.
                    progressDialog.setPercentage((card!!.status.arg1 + card.status.arg2) / 2)
                }
                Status.SUCCESS -> run {
                    progressDialog.setStateText("上传成功")
                    // Recording is cancelled immediately, before the delayed close and finish.
                    host.cancelRecording()
                    host.handler.postDelayed({
                        ToastHelper.showDelayed("上传成功")
                        progressDialog.dismissDialog()
                        host.finish()
                    }, 500L)
                }
                Status.FAILED -> run {
                    progressDialog.setStateText("上传失败")
                    // On failure the activity stays open, so the user can try again.
                    host.handler.postDelayed({
                        ToastHelper.showDelayed("上传失败")
                        progressDialog.dismissDialog()
                    }, 500L)
                }
                else -> "VoiceCardCreateActivity.publish():${card?.status}".debug()
            }
        })
        return viewModel
    }
}
