/*
 * Handles a click on a bulletin by opening its link through RouterComponent with the application
 * context, inside a coroutine on the main dispatcher.
 */
package com.galleza.soulmatch.view

import android.view.View
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.http.ApiGiftBulletinBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class BulletinClickListener(private val bean: ApiGiftBulletinBean) : View.OnClickListener {

    override fun onClick(view: View) {
        // Returns before anything is launched when ImageUtil.isDoubleClick is true for this view.
        if (ImageUtil.isDoubleClick(view)) return

        GlobalScope.launch(Dispatchers.Main) {
            // A null link still launches the coroutine, but it opens nothing.
            bean.link?.let { RouterComponent.openLinkFromApp(GlobalContext.getApplication(), it) }
        }.createOwnerLifecycleJob(view)
    }
}
