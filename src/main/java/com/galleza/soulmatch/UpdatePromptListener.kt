/*
 * Shows the app-update dialog that matches an update-check result and reports its clicks to
 * tracking. showPrompt casts the entity to AppUpdateEntity and picks a dialog. A latest-version
 * notice appears only when there is no update and the caller is "setting". Otherwise it shows a
 * forced dialog that the back key cannot cancel, or an optional one. Accepting calls promptUpdate
 * on the proxy, and in the forced case a ButtonProgressCallback rewrites the positive button's
 * text as the download runs. The optional caller callback then runs for every prompt.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.widget.Button
import com.galleza.common.appupdate.entity.PromptEntity
import com.galleza.common.appupdate.entity.UpdateEntity
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.update.entity.AppUpdateEntity
import com.quavatro.ingkee.mechanism.track.codegen.TrackUserLevelClick
import com.quavatro.ingkee.mechanism.track.codegen.TrackUserLevelUp
import java.io.File
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

/**
 * Only a from value of exactly "setting" gets a notice when no update exists.
 */
class UpdatePromptListener(
    private val from: String,
    private val updateCallback: ((UpdateEntity) -> Unit)?
) : UpdatePrompt {

    override fun showPrompt(
        updateEntity: UpdateEntity,
        updateProxy: UpdateProxy,
        promptEntity: PromptEntity
    ) {
        AppLog.infoDefault("App Update showPrompt from = $from")

        // Throws ClassCastException if the proxy passes any other UpdateEntity type.
        val appUpdateEntity = updateEntity as AppUpdateEntity

        if (!appUpdateEntity.isHasUpdate) {
            if ("setting" == from) {
                showLatestVersionDialog(updateProxy)
            }
        } else {

            // Both branches send the same display tracking event before building their dialog.
            if (appUpdateEntity.isForce) {
                TrackUserLevelUp(
                    appUpdateEntity.updateId
                ).sendUpdateTrack()
                showForceUpdateDialog(updateEntity, updateProxy)
            } else {
                TrackUserLevelUp(
                    appUpdateEntity.updateId
                ).sendUpdateTrack()
                showOptionalUpdateDialog(updateEntity, updateProxy)
            }
        }

        // Runs after any dialog has been built, and also when no update exists and nothing was
        // shown.
        updateCallback?.invoke(updateEntity)

    }

    private fun showLatestVersionDialog(background: UpdateProxy) {
        IkAlertDialog.Builder(background.getContext())
            .setTitle2("提示")
            .setMessage("当前已经是最新版本啦！")
            .setPositiveButton("我知道了", NoOpClickListener.NO_OP)
            .create()
    }


    private fun AppUpdateEntity.extractUpdateContent(): String {
        return this.updateContent
    }


    private fun showOptionalUpdateDialog(entity: UpdateEntity, background: UpdateProxy) {
        val appUpdateEntity = (entity as AppUpdateEntity)
        val updateContent = appUpdateEntity.extractUpdateContent()

        IkAlertDialog.Builder(background.getContext())
            .setTitle2(appUpdateEntity.title)
            .setMessage(updateContent)
            .setNegativeButton(
                appUpdateEntity.positiveText,
                object : DialogInterface.OnClickListener {
                    // Accepting records "yes" and starts the update without a progress callback.
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        TrackUserLevelClick(
                            appUpdateEntity.updateId,
                            "yes"
                        ).sendUpdateTrack()
                        background.promptUpdate(entity, null)
                    }
                }
            )
            .setPositiveButton(
                appUpdateEntity.negativeText,
                object : DialogInterface.OnClickListener {
                    // Declining only records "no", and no update is started.
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        TrackUserLevelClick(
                            appUpdateEntity.updateId,
                            "no"
                        ).sendUpdateTrack()
                    }
                }
            )
            .create()
    }


    private fun showForceUpdateDialog(entity: UpdateEntity, background: UpdateProxy) {

        val appUpdateEntity = (entity as AppUpdateEntity)
        val updateContent = appUpdateEntity.extractUpdateContent()

        IkAlertDialog.Builder(background.getContext())
            .setTitle2(appUpdateEntity.title)
            .setMessage(updateContent)
            .setPositiveButton(
                appUpdateEntity.positiveText,
                false,
                object : DialogInterface.OnClickListener {
                    // The dialog is non-null here because ButtonProgressCallback casts it and
                    // reads its positive button.
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        TrackUserLevelClick(
                            appUpdateEntity.updateId,
                            "yes"
                        ).sendUpdateTrack()
                        // Passing the dialog lets download progress show on the same button the
                        // user pressed.
                        background.promptUpdate(entity, ButtonProgressCallback(dialog))
                    }
                }
            )
            .setOnKeyListener(BackKeyListener)
            .setCancelable(false)
            .create()
    }

    /**
     * Holds the button weakly so that a running download does not keep the dialog's view alive.
     * Each callback skips its update once the button is gone.
     */
    private class ButtonProgressCallback(dialog: DialogInterface) : DownloadCallback {

        private val buttonRef: WeakReference<Button?> =
            WeakReference((dialog as IkAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))

        override fun onStart() {
            buttonRef.get()?.let { it.text = "正在下载.." }
        }

        @SuppressLint("SetTextI18n")
        override fun onProgress(progress: Float, total: Long) {
            // progress is a fraction, so 0.456 becomes 45.6 and rounds to "46%".
            buttonRef.get()?.let { it.text = "正在下载: ${(progress * 100).roundToInt()}%" }
        }

        override fun onFinished(file: File): Boolean {
            buttonRef.get()?.let { it.text = "点击安装" }
            return true
        }

        /**
         * On error the button keeps the last text it was given.
         */
        override fun onError(throwable: Throwable?) {
        }

    }
}
