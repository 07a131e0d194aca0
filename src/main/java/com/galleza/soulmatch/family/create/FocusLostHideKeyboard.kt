/*
 * Hides the soft keyboard from a view as soon as that view loses focus.
 */
package com.galleza.soulmatch.family.create

import android.view.View
import com.galleza.soulmatch.KeyboardHelper

internal object FocusLostHideKeyboard : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus) KeyboardHelper.hideKeyboard(v)
    }
}
