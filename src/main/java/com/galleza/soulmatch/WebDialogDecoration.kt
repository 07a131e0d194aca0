package com.galleza.soulmatch

import android.view.ViewGroup

/**
 * What a bottom web dialog (SoulmatchWebViewDialog) shows: the page url (getSubtitle), the title
 * shown above the page, its height in pixels, and whether the title bar is on.
 */
interface WebDialogDecoration {
    fun getSubtitle(): String

    fun getDisplayName(): String = ""

    fun getItemKind(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    fun isEnabledForChat(): Boolean = true
}
