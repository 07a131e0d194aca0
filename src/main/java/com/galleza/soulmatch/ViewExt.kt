/*
 * Shows a view, or hides it as GONE, which frees its layout space.
 */
package com.galleza.soulmatch

import android.view.View

fun View.setVisible(visible: Boolean) {
    this.visibility = if(visible) View.VISIBLE else View.GONE
}
