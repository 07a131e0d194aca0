/*
 * Turns the keyboard's search action into a click on the search_go view inside searchLayout. It
 * returns true for every editor action, so all of them count as handled, search or not.
 */
package com.galleza.soulmatch.view

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.soulmatch.R

internal class SearchEditorActionListener(private val searchLayout: FrameLayout) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchLayout.findViewById<TextView>(R.id.search_go).performClick()
        }
        return true
    }
}
