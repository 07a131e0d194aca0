package com.galleza.soulmatch.family.create

import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.galleza.soulmatch.DialogHelper
import com.galleza.soulmatch.ImageCompressor
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.networkretrofit.UploadType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Prepares the portrait image, then uploads it on the main thread and submits the form with the uploaded portrait.
 */
internal fun uploadPortraitAsync(
    scope: CoroutineScope, path: String, activity: FamilyCreateOrEditActivity,
    dialog: LoadingDialog,
    create: FamilyCreateOrEditActivity.FamilyCreate
) {
    // Compression runs on the caller's thread; any exception becomes null, and a null result skips
    // the upload, dismisses the dialog and shows a message.
    val optimized = try {
        ImageCompressor.optimizeInPlace(path)
    } catch (e: Exception) {
        null
    }
    scope.launch(Dispatchers.Main) {
        if (optimized == null) {
            DialogHelper.dismiss(dialog)
            ToastHelper.showDelayed("群组头像上传超时，请重新上传")
        }
        optimized?.let {
            UploadType.IMAGE.uploadAsync(optimized, { ret ->
                if (!ret.isSuccess()) {
                    // On failure the dialog is dismissed here; on success it stays open and passes
                    // to postCreateOrEdit.
                    DialogHelper.dismiss(dialog)
                    ToastHelper.showDelayed(ret.getErrorMsg() ?: "群组头像上传超时，请重新上传")
                } else {
                    // Set before submitting so the form carries the uploaded portrait.
                    create.portrait = ret.getUrlOrEmpty()
                    activity.postCreateOrEdit(create, dialog)
                }
            })
        }
    }
}
