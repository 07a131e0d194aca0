/*
 * Shows a two-button privacy dialog that cannot be dismissed any other way, with two tappable
 * links in its text, and stores an agreement flag and a per-user privacy version in a private
 * "privacy" preferences file. Each link opens its page through the registered login callback when
 * one is set, otherwise through the LoginRouter service. The dialog only reports which button was
 * pressed; callers decide whether to update isAgreed or version.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View

import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton
import com.quavatro.tenon.login.R

object PrivacyManager {

    private val prefs: SharedPreferences =
        GlobalContext.getAppContext().getSharedPreferences("privacy", Context.MODE_PRIVATE)

    private const val agreeKey = "privacyAgree"
    /**
     * Cached flag read only by the setter to skip redundant writes; the getter always reads the
     * preference.
     */
    private var agreed = prefs.getBoolean(agreeKey, false)

    private var versionKey = "privacyVersion"
    private var cachedVersion = 0


    /**
     * cancel and confirm run after the dialog is dismissed; either may be null, in which case the
     * button just closes the dialog.
     */
    fun showPrivacyDialog(
            ctx: Activity,
            cancel: (() -> Unit)?,
            confirm: (() -> Unit)?,
            cancelText: String,
            continueText: String,
            contentPrefix: String,
            contentAppend: String
    ) {
        val combineDialog = InkeDialogTwoButton(ctx)
        // Together with the blocked back key and no outside-touch cancel, this leaves the two
        // buttons as the only way to close the dialog.
        combineDialog.setCancelable(false)
        combineDialog.setCanceledOnTouchOutside(false)
        combineDialog.setBlockBackKey(true)
        combineDialog.hideTitle()
        val colorPrimary = ctx.resources.getColor(R.color.main_bg_color)
        val str = buildPrivacyText(ctx, colorPrimary, contentPrefix, contentAppend)
        combineDialog.setContent(str)
        // LinkMovementMethod is what lets the ClickableSpans receive taps, and the transparent
        // highlight keeps tapped link text from showing a highlight background.
        combineDialog.contentView.run {
            gravity = Gravity.LEFT
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
            textSize = 16f
        }
        combineDialog.setCancelText(cancelText)
        combineDialog.setCancelTextColor(Color.parseColor("#666666"))
        combineDialog.setConfirmText(continueText)
        combineDialog.setConfirmTextColor(colorPrimary)
        combineDialog.setOnBtnClickListener(object : InkeDialogTwoButton.TwoButtonListener {
            override fun onConfirm(dialog: InkeDialogTwoButton?) {
                DialogHelper.dismiss(dialog)
                confirm?.invoke()
            }

            override fun onCancel(dialog: InkeDialogTwoButton?) {
                DialogHelper.dismiss(dialog)
                cancel?.invoke()
            }
        })
        DialogHelper.show(combineDialog)
    }

    /**
     * Builds prefix, user agreement link, "和", privacy policy link, then append;
     * exclusive-exclusive spans keep text appended next to a link from taking on its style or
     * click.
     */
    private fun buildPrivacyText(
            context: Context,
            color: Int,
            contentPrefix: String,
            contentAppend: String
    ): SpannableStringBuilder {
        val stringBuilder = SpannableStringBuilder(contentPrefix)
        stringBuilder.append("《用户服务协议》", object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Taps that ImageUtil.isDoubleClick flags are dropped, so a rapid second tap does
                // not open the page again.
                if (ImageUtil.isDoubleClick(widget)) return
                val url = GlobalContext.getString3(R.string.url_inke_secret)
                val title = GlobalContext.getString3(R.string.login_terms_suffix)
                // A registered login callback takes precedence; otherwise the login router opens the
                // page.
                val handler = LoginCallbackHolder.callback
                if (handler != null) {
                    handler.showVerifyUrl(context, url, title)
                } else {
                    ServiceRegistry.get(LoginRouter::class.java).openWebPage(context, url, title)
                }
            }

            // Paints the link in the passed color without the default underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = color
                ds.isUnderlineText = false
            }
        }, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        stringBuilder.append("和")
        stringBuilder.append("《隐私政策》", object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (ImageUtil.isDoubleClick(widget)) return
                val url = GlobalContext.getString3(R.string.url_inke_privacy)
                val title = GlobalContext.getString3(R.string.login_terms_secret)
                val handler = LoginCallbackHolder.callback
                if (handler != null) {
                    handler.showVerifyUrl(context, url, title)
                } else {
                    ServiceRegistry.get(LoginRouter::class.java).openWebPage(context, url, title)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = color
                ds.isUnderlineText = false
            }
        }, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        stringBuilder.append(contentAppend)
        return stringBuilder
    }


    var isAgreed: Boolean
        get() = prefs.getBoolean(agreeKey, false)
        set(value) {
            // Writes only when the value differs from the cached flag; apply persists it
            // asynchronously.
            if (value != agreed) {
                agreed = value
                prefs.edit().putBoolean(agreeKey, value).apply()
            }
        }

    /**
     * The key joins versionKey and the logged-in uid, e.g. uid 42 uses "privacyVersion-42", so
     * each account keeps its own version, defaulting to 0.
     */
    var version: Int
        get() = prefs.getInt("${versionKey}-${UserManager.ins().loginUid}", 0)
        set(value) {
            // Compares against the stored value through the getter, so an unchanged version causes
            // no write.
            if (value != version) {
                prefs.edit().putInt("${versionKey}-${UserManager.ins().loginUid}", value).apply()
            }
        }

}
