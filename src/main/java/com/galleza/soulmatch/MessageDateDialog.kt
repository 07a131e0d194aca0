/*
 * A full-screen dialog where the user types a short message and sends it to the caller through the
 * sendMessage callback. onCreate sets the layout and clears the status bar tint, then stretches
 * the window to fill the screen. After that, bindViews wires the pieces together. A text watcher
 * keeps the counter and the send button in step with the input. The send button checks for a
 * minimum of 5 characters before handing the text on. The close button dismisses the dialog.
 */
package com.galleza.soulmatch

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.common.ui.dialog.BaseDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * sendMessage receives the dialog itself as well as the text, because the dialog never dismisses
 * itself after a send and leaves that to the caller.
 */
class MessageDateDialog(fragmentActivity: FragmentActivity, val sendMessage: (MessageDateDialog, String) -> Unit) : BaseDialog(fragmentActivity, R.style.messageDateDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_message_date)

        applyTransparentStatusBar()

        window?.let {
            // With the decor view's padding set to zero, the MATCH_PARENT size below reaches the
            // screen edges.
            it.decorView.setPadding(0, 0, 0, 0)
            val attributes = it.attributes.apply {
                height = WindowManager.LayoutParams.MATCH_PARENT
                width = WindowManager.LayoutParams.MATCH_PARENT
            }
            // If setting the attributes throws, the exception is swallowed and the dialog keeps
            // its default window size.
            try {
                it.attributes = attributes
            } catch (e: Exception) {
            }
        }

        bindViews()
    }

    private fun bindViews() {
        // The watcher runs after every edit and rebuilds both the counter text and the send button
        // state from the current length.
        findViewById<EditText>(R.id.etMessageDateText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null) return
                val count = s.length
                val content = SpannableStringBuilder()

                findViewById<TextView>(R.id.tvInputCounter).text = "$count/50"

                val colorCount = Color.parseColor("#999999")
                // Counts of 5 to 49 show the whole counter in grey. Anything else shows the number
                // in red and "/50" in grey: for example, 3 gives a red "3", 20 gives an all-grey
                // "20/50", and 50 gives a red "50".
                if (count in 5..49) {

                    content.append("$count", ForegroundColorSpan(colorCount), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    content.append("/50", ForegroundColorSpan(colorCount), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    findViewById<TextView>(R.id.tvInputCounter).text = content

                } else {

                    content.append("$count", ForegroundColorSpan(Color.parseColor("#F35548")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    content.append("/50", ForegroundColorSpan(colorCount), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    findViewById<TextView>(R.id.tvInputCounter).text = content

                }

                findViewById<Button>(R.id.btnSendMessageDateText).apply {
                    // The button is enabled for any non-empty text, so 3 characters still enable
                    // it; the 5-character minimum is checked only on click.
                    isEnabled = count > 0
                    setTextColor(if (count > 0) Color.parseColor("#FFFFFF") else Color.parseColor("#BBBBBB"))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        findViewById<Button>(R.id.btnSendMessageDateText).apply {
            enableAccessibilityClick(this)
            setOnClickListener { v ->
                if (ImageUtil.isDoubleClick(v)) {
                    return@setOnClickListener
                }
                // The coroutine runs on the main thread and is passed with the clicked view to
                // createOwnerLifecycleJob.
                createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                    this@MessageDateDialog.findViewById<EditText>(R.id.etMessageDateText).apply {
                        // Text shorter than 5 characters shows a delayed toast and returns without
                        // calling sendMessage.
                        if (text.length < 5) {
                            ToastHelper.showDelayed("请输入不少于5个字")
                            return@launch
                        }
                        sendMessage(this@MessageDateDialog, text.toString())
                    }
                }, v)
            }
        }
        findViewById<ImageView>(R.id.btnClose).apply {
            enableAccessibilityClick(this)
            setOnClickListener { v ->
                if (ImageUtil.isDoubleClick(v)) {
                    return@setOnClickListener
                }
                createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                    dismiss()
                }, v)
            }
        }
        // Requesting focus here makes the input the active field as soon as the views are bound.
        findViewById<EditText>(R.id.etMessageDateText).requestFocus()
    }

    /**
     * Status-bar colouring needs API 21 or later, so older devices return early and keep the
     * default bar.
     */
    private fun applyTransparentStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }
        //透明状态栏
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.addFlags(0)
        window?.statusBarColor = Color.TRANSPARENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // clear the decor view's semi-transparent status bar tint
            try {
                // From API 24, a hidden DecorView field is read by reflection to clear its
                // semi-transparent tint. Any failure, such as a missing field, is swallowed and
                // the tint remains.
                val clazz = Class.forName("com.android.internal.policy.DecorView")
                val field = clazz.getDeclaredField("mSemiTransparentStatusBarColor")
                field.isAccessible = true
                field.setInt(window!!.decorView, Color.TRANSPARENT)
            } catch (e: Exception) {
            }

        }
    }

}
