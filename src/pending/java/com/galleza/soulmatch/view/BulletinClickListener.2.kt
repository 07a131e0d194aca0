package com.galleza.soulmatch.view

import android.view.View
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.LinkRouter
import com.galleza.soulmatch.bindJobToView
import com.galleza.soulmatch.http.ApiGiftBulletinBean
import com.galleza.soulmatch.shouldIgnoreClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BulletinClickListener(private val bulletin: ApiGiftBulletinBean) : View.OnClickListener {
    override fun onClick(view: View) {
        if (shouldIgnoreClick(view)) {
            return
        }

        // The GlobalScope job runs on the main thread and is handed to bindJobToView with the
        // clicked view.
        val job = GlobalScope.launch(Dispatchers.Main) {
            val application = GlobalContext.getApplication()
            // The link opens with the application context, not the view's.
            LinkRouter.openLinkFromApp(application, bulletin.link)
        }
        bindJobToView(job, view)
    }
}
