/*
 * Dialog click listener that does nothing, shared as one static instance exposed to Java as a
 * field.
 */
package com.galleza.soulmatch

import android.content.DialogInterface

class NoOpClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
    }

    companion object {

        @JvmField
        val NO_OP = NoOpClickListener()
    }
}
