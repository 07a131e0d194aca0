/*
 * Shows a bottom share sheet for one SoulmatchShareData, where each button sends the link, title,
 * content and icon to a share target, or builds a QR code for the link. Every tap first passes the
 * ImageUtil.isDoubleClick guard, then runs on the main dispatcher in a job tied to the tapped
 * view. The share path hands the data to the global share client and closes the sheet once sharing
 * starts. The QR path encodes data.url into a 402×402 PNG, stored once per URL under
 * StoragePaths.getBaseDir(), and opens the nested QRCodeDialog, which shows that file and can copy
 * it to the gallery. The sheet closes from code by calling performClick on the cancel view, so
 * those closes go through the same listener as a user tap.
 */
package com.quavatro.ingkee.common.widget.view

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.DialogCallback
import com.galleza.soulmatch.DisplayUtil
import com.galleza.soulmatch.FileUtils
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ScreenUtils
import com.galleza.soulmatch.SoulmatchShareData
import com.galleza.soulmatch.ShareClient
import com.galleza.soulmatch.MutableImageShareParams
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.StoragePaths
import com.galleza.soulmatch.saveToGallery
import com.galleza.soulmatch.showDelayed
import com.galleza.soulmatch.toFileKey
import com.galleza.soulmatch.view.BottomBaseDialog
import com.quavatro.ingkee.base.share.core.ShareTarget
import com.quavatro.ingkee.base.share.core.shareparam.ShareImage
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.mechanism.newshare.ShareClients
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.EnumMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/*
* 分享弹框
* **/

class SoulmatchShareDialog(
    act: FragmentActivity,
    val data: SoulmatchShareData
) : BottomBaseDialog(act) {

    /**
     * These views are looked up lazily inside parent, so they can be used only after
     * onContentCreated has inflated dialog_invite_user into it.
     */
    private val titleView by lazy { parent.findViewById<TextView>(R.id.inviteTitle) }
    private val cancelViewProperty by lazy { parent.findViewById<TextView>(R.id.inviteCancel) }
    private val qqView by lazy { parent.findViewById<LinearLayout>(R.id.inviteWithQQ) }
    private val qzoneView by lazy { parent.findViewById<LinearLayout>(R.id.inviteWithQZone) }
    private val wechatView by lazy { parent.findViewById<LinearLayout>(R.id.inviteWithWechat) }
    private val momentView by lazy { parent.findViewById<LinearLayout>(R.id.inviteWithMoment) }
    private val clipboardView by lazy { parent.findViewById<LinearLayout>(R.id.inviteWithClipboard) }
    private val qrView by lazy { parent.findViewById<LinearLayout>(R.id.inviteWithQR) }

    /**
     * The file name comes from data.url through toFileKey, so the same link maps to the same PNG,
     * and genQRCode reuses that file instead of encoding the link again.
     */
    private val qrPath by lazy {
        File(StoragePaths.getBaseDir(), "${data.url.toFileKey()}.png").absolutePath
    }

    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_invite_user, parent)
        parent.enableAccessibilityClick()
        parent.setOnClickListener {
            // isDoubleClick drops quick repeated taps. Every handler below follows the same pattern
            // and binds its job to the tapped view.
            if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) { }.createOwnerLifecycleJob(it)
        }

        // A null or blank header hides the title. Otherwise the title shows the header text.
        if (data.header.isNullOrBlank()) {
            titleView.visibility = View.GONE
        } else {
            titleView.text = data.header
        }

        // Both share() and genQRCode() close the sheet by calling performClick on this view, so
        // dismissIfCancelable decides every close, including the ones made from code.
        cancelViewProperty.apply {
            enableAccessibilityClick()
            setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    // 取消点击后消失
                    dismissIfCancelable()
                }.createOwnerLifecycleJob(it)
            }
        }

        // The QQ, QZone, WeChat, Moments and copy-link buttons differ only in the ShareTarget they
        // pass to share().
        qqView.apply {
            enableAccessibilityClick()
            setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    share(ShareTarget.QQ)
                }.createOwnerLifecycleJob(it)
            }
        }

        qzoneView.apply {
            enableAccessibilityClick()
            setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    share(ShareTarget.QZONE)
                }.createOwnerLifecycleJob(it)
            }
        }

        wechatView.apply {
            enableAccessibilityClick()
            setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    share(ShareTarget.WEIXIN)
                }.createOwnerLifecycleJob(it)
            }
        }

        momentView.apply {
            enableAccessibilityClick()
            setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    share(ShareTarget.WEIXIN_MONMENT)
                }.createOwnerLifecycleJob(it)
            }
        }

        clipboardView.apply {
            enableAccessibilityClick()
            setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    share(ShareTarget.COPY_LINK)
                }.createOwnerLifecycleJob(it)
            }
        }

        // genQRCode starts its own IO coroutine, so this main-thread job finishes right after
        // calling it.
        qrView.apply {
            enableAccessibilityClick()
            setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    genQRCode()
                }.createOwnerLifecycleJob(it)
            }
        }
    }

    /**
     * Encoding and file writing run on Dispatchers.IO. Showing the dialog or a toast then runs on
     * Main. The outer job is tied to this dialog, not to the tapped view.
     */
    private fun genQRCode() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // If the cached file already has content, the whole encoding block is skipped, and
                // the code below goes straight to the file check.
                if (!FileUtils.hasContent(qrPath)) {    // 无缓存时重新生成
                    // A UTF-8 character set lets links with non-ASCII characters be encoded. A
                    // margin of 0 means the matrix has no blank border around the code.
                    val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java).apply {
                        put(EncodeHintType.CHARACTER_SET, "utf-8")
                        put(EncodeHintType.MARGIN, 0)
                    }
                    val matrix: BitMatrix = QRCodeWriter()
                        .encode(
                            data.url,// 二维码内容
                            BarcodeFormat.QR_CODE,// 指定编码格式
                            402,// 指定生成宽度
                            402,// 指定生成高度
                            hints// 设置二维码属性
                        )

                    // Pixels are stored row by row with 402 values per row. For example, x=3, y=2
                    // goes to index 2*402+3 = 807. A set module becomes black and an unset one
                    // becomes white.
                    val pixels = IntArray(402 * 402) // 设置为 二维码的 size
                    for (y in 0..401) {
                        for (x in 0..401) {
                            pixels[y * 402 + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                        }
                    }

                    val bmp: Bitmap = Bitmap.createBitmap(402, 402, Bitmap.Config.ARGB_8888)

                    // A stride of 402 matches the row length used when the array was filled, so
                    // the bitmap gets exactly that grid.
                    bmp.setPixels(pixels, 0, 402, 0, 0, 402, 402)

                    // The use block closes the stream even if compress throws. PNG is lossless, so
                    // the quality value of 100 does not change the output.
                    BufferedOutputStream(FileOutputStream(qrPath)).use {
                        bmp.compress(
                            Bitmap.CompressFormat.PNG,
                            100,
                            it
                        )
                    }
                }
                AppLog.debug(formatLogMessage("path=$qrPath"))
            } catch (e: Exception) {
                // 生成失败时由下方的文件检查给出提示
            }

            // Any exception above is caught and dropped, so the only test of success is whether
            // the file at qrPath has content.
            GlobalScope.launch(Dispatchers.Main) {
                if (FileUtils.hasContent(qrPath)) {
                    // The callback dismisses this share sheet for any state type that QRCodeDialog
                    // reports.
                    QRCodeDialog(qrPath, requireHostActivity(), object : DialogCallback {
                        override fun onStateChanged(type: Int) {
                            this@SoulmatchShareDialog.dismiss()
                        }
                    }).show()
                } else {
                    "邀请码生成失败".showDelayed()
                }
                // This click runs on both branches, so the share sheet is asked to close whether
                // or not a QR code was shown.
                cancelViewProperty.performClick()
            }
        }.createOwnerLifecycleJob(this)
    }

    /**
     * The title, content and url from data go into the share params, with data.icon as the image,
     * and the same params are used for every target.
     */
    private fun share(type: ShareTarget) {
        val packageName = MutableImageShareParams(data.title, data.content, data.url)
        packageName.image = ShareImage(data.icon)
        ShareClients.getGlobalShareClient()
            .share(requireHostActivity(), type, packageName, object : ShareClient.Callback {
                // The dialog closes as soon as sharing starts, before any result arrives. Results
                // after that are shown against requireHostActivity().
                override fun onStart(target: ShareTarget) {
                    cancelViewProperty.performClick()
                }

                // Code 200 means success, 201 means cancelled and 202 means failed. Any other code
                // is only logged.
                override fun onResult(target: ShareTarget, code: Int, e: Throwable?) {
                    AppLog.debug(formatLogMessage("type=$target, code=$code, error=$e"))
                    when (code) {
                        // On success, copying the link builds an alert whose single button
                        // dismisses it. Every other target shows a short toast instead.
                        200 -> if (type == ShareTarget.COPY_LINK) {
                            IkAlertDialog.Builder(requireHostActivity())
                                .setMessage("复制成功！\n赶快发送给朋友下载赚钱吧～", Gravity.CENTER)
                                .setNegativeButton("确定") { dialog, _ -> dialog.dismiss() }
                                .create()
                        } else {
                            "分享成功".showDelayed()
                        }
                        201 -> "分享取消".showDelayed()
                        202 -> "分享失败".showDelayed()
                    }
                }
            })
    }

    /**
     * This override only calls the base implementation.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /*
    * 二维码
    * */
    class QRCodeDialog(
        private val path: String,
        act: FragmentActivity,
        listener: DialogCallback
    ) : BottomBaseDialog(act, listener) {

        /**
         * Like the outer sheet's views, these lookups need the dialog_qrcode layout to be inflated
         * into parent first.
         */
        private val qrImageView by lazy { parent.findViewById<SafetySimpleDraweeView>(R.id.qrCode) }
        private val saveView by lazy { parent.findViewById<FrameLayout>(R.id.qrSave) }
        private val closeViewProperty by lazy { parent.findViewById<ImageView>(R.id.qrClose) }

        override fun onContentCreated(parent: FrameLayout) {
            View.inflate(parent.context, R.layout.dialog_qrcode, parent)
            qrImageView.setImageURI("file://$path")

            closeViewProperty.apply {
                enableAccessibilityClick()
                setOnClickListener {
                    if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        // 取消点击后消失
                        dismissIfCancelable()
                    }.createOwnerLifecycleJob(it)
                }
            }

            saveView.apply {
                enableAccessibilityClick()
                setOnClickListener {
                    if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        saveQrCode()
                    }.createOwnerLifecycleJob(it)
                }
            }
        }

        /**
         * The dialog is closed first, through the close button's listener, and the file is then
         * copied to the gallery. The shown code displays the saved toast without checking the
         * result of the copy.
         */
        private fun saveQrCode() {
            closeViewProperty.performClick()
            saveToGallery(requireContext(), path)
            "邀请码已保存至系统相册".showDelayed()
        }

        /**
         * Removing the decor padding lets the window fill the size set below. The window is
         * centered over a 0.6 dim. Width takes the smaller screen side and height the larger one.
         * For example, a 1080×2340 screen and a 2340×1080 screen both give a 1080 wide, 2340 high
         * window.
         */
        override fun configureWindow(dialog: Dialog) {
            dialog.window?.let {
                it.decorView.setPadding(0, 0, 0, 0)
                val params = it.attributes.apply {
                    gravity = Gravity.CENTER
                    dimAmount = 0.6f
                    val w = ScreenUtils.getScreenWidth(it.context)
                    val h = DisplayUtil.getScreenHeight(it.context)
                    width = if (w < h) w else h
                    height = if (w < h) h else w
                }
                it.attributes = params
            }
        }

        /**
         * Both the enter and exit animations use no_anim, so the dialog appears and disappears
         * without visible motion.
         */
        override fun createEnterAnimation(): Animation {
            return AnimationUtils.loadAnimation(context, R.anim.no_anim)
        }

        override fun createExitAnimation(): Animation {
            return AnimationUtils.loadAnimation(context, R.anim.no_anim)
        }

        /**
         * A transparent background leaves only the inflated layout visible over the dim.
         */
        override fun shouldUseTransparentBackground(): Boolean = true

        /**
         * A touch outside cannot dismiss this dialog, so it closes through the close or save buttons.
         */
        override fun isCanceledOnTouchOutside(): Boolean = false

        /**
         * This override only calls the base implementation.
         */
        override fun onDestroyView() {
            super.onDestroyView()
        }
    }
}
