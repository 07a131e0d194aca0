/*
 * Invoking it calls onConnected on the dialog reached through the held listener.
 */
package com.galleza.soulmatch

import android.view.View

class ActionClickTask(
    val listener: ActionClickListener,
    val view: View
) {

    operator fun invoke() {
        listener.dialog.onConnected()
    }
}
