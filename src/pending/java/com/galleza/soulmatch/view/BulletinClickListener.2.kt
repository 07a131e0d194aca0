package com.galleza.soulmatch.view

import android.view.View
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.LinkRouter
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.http.ApiGiftBulletinBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BulletinClickListener(private val bulletin: ApiGiftBulletinBean) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) {
            return
        }

        // The GlobalScope job runs on the main thread and is handed to createOwnerLifecycleJob with the
        // clicked view.
        val job = GlobalScope.launch(Dispatchers.Main) {
            val application = GlobalContext.getApplication()
            // The link opens with the application context, not the view's.
            LinkRouter.openLinkFromApp(application, bulletin.link)
        }
        createOwnerLifecycleJob(job, view)
    }
}
