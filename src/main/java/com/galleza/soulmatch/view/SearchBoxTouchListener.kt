/*
 * On any touch while the search_keyword field inside searchLayout has focus, hides the soft
 * keyboard and clears that focus. It returns false, so the touch is not consumed and still reaches
 * the touched view's normal handling.
 */
package com.galleza.soulmatch.view

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import com.galleza.soulmatch.R
import com.galleza.soulmatch.KeyboardHelper

internal class SearchBoxTouchListener(private val searchLayout: FrameLayout) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val keyword = searchLayout.findViewById<AppCompatEditText>(R.id.search_keyword)
        if(keyword.isFocused){
            // 搜索框有焦点时收起输入法并让搜索框失去焦点
            KeyboardHelper.hideKeyboard(searchLayout.findViewById<AppCompatEditText>(R.id.search_keyword))
            searchLayout.findViewById<AppCompatEditText>(R.id.search_keyword).clearFocus()
        }
        return false
    }
}
