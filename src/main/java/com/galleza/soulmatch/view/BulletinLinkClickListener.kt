/*
 * Opens a bulletin bean's link from inside the app when clicked. The flow matches
 * BulletinClickListener, except that the router and the application are first read into locals
 * inside the coroutine. The launched job goes to createOwnerLifecycleJob together with the clicked
 * view.
 */
package com.galleza.soulmatch.view

import android.app.Application
import android.view.View
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.http.ApiGiftBulletinBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class BulletinLinkClickListener(private val bean: ApiGiftBulletinBean) : View.OnClickListener {

    override fun onClick(view: View) {
        // Skips the launch when ImageUtil.isDoubleClick is true for the clicked view.
        if (ImageUtil.isDoubleClick(view)) return

        // Opens bean.link on the main thread through RouterComponent with the application context.
        GlobalScope.launch(Dispatchers.Main) {
            val router = RouterComponent
            val application: Application = GlobalContext.getApplication()
            // With a null link, the coroutine ends without routing anything.
            bean.link?.let { router.openLinkFromApp(application, it) }
        }.createOwnerLifecycleJob(view)
    }
}
