/*
 * Error-state panel that inflates view_error into itself and offers setters for the title, message
 * and retry button. Each setter looks its TextView up by id on every call. A retry click is
 * filtered for double taps, then run on the main dispatcher in a job handed to
 * createOwnerLifecycleJob with the clicked view.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ErrorView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.view_error, this)
    }


    fun setErrorTitle(title: String) {
        findViewById<TextView>(R.id.errorTips).apply {
            text = title
        }
    }

    fun setErrorMessage(message: String) {
        findViewById<TextView>(R.id.errorMiddleTips).apply {
            text = message
        }
    }

    /**
     * Calling again replaces the earlier listener. With clickLis null, the button stays clickable
     * but a tap does nothing beyond the double-tap check.
     */
    fun setRetryButton(message: String, clickLis: ((View) -> Unit)? = null) {
        findViewById<TextView>(R.id.errorRetry).apply {
            text = message
            enableAccessibilityClick(this)
            setOnClickListener(RetryClickListener(clickLis))
        }
    }

    class RetryClickListener(private val callback: ((View) -> Unit)?) : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                // The callback receives the clicked retry view; a null callback makes this a
                // no-op.
                callback?.invoke(view)
            }.also {
                createOwnerLifecycleJob(it, view)
            }
        }
    }
}
