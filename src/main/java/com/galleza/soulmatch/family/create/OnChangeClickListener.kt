/*
 * Click handler that shows the keyboard on the description field.
 */
package com.galleza.soulmatch.family.create

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.KeyboardHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class OnChangeClickListener(
    private val activity: FamilyCreateOrEditActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        // A click that ImageUtil.isDoubleClick reports as repeated is dropped.
        if (ImageUtil.isDoubleClick(view)) return
        // The keyboard is shown from a coroutine on the main dispatcher, and the launched job is
        // passed to createOwnerLifecycleJob together with the clicked view.
        GlobalScope.launch(Dispatchers.Main) {
            KeyboardHelper.showKeyboard(activity.findViewById<AppCompatEditText>(R.id.description))
        }.createOwnerLifecycleJob(view)
    }
}
