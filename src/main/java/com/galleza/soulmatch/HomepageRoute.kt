/*
 * Routes "homepage" links to HomeActivity. When no link is given, it first checks the running
 * tasks so that a second home screen is not stacked on an existing one.
 */
package com.galleza.soulmatch

import android.content.Context
import android.net.Uri

class HomepageRoute : PageRouter() {

    companion object {

    }

    init {
        setHomeKeys(emptyArray())
    }

    override fun pageName(): String {
        return "homepage"
    }

    override fun requiresLogin(): Boolean {
        return true
    }

    override fun route(context: Context, inkeUri: Uri, extra: Any?, flag: SettableLiveData<Boolean>) {
        AppLog.debug(formatLogMessage("进入跳转首页逻辑"))
        // card_id may be absent, in which case null is passed to the starter.
        HomeActivity.Starter(context, inkeUri.getQueryParameter("card_id")).start()
        flag.postValue(true)
    }

    /**
     * The no-link entry looks at up to 5 running tasks and notes whether any of them has
     * HomeActivity as its base activity.
     */
    override fun route(context: Context, extra: Any?) {
        val list = listRunningAppTasks(5)
        var homeExists = false
        if (list != null) {
            for (task in list) {
                AppLog.debug(formatLogMessage("后台栈 topActivity: " + task.topActivity + ", runningNum: " + task.numRunning + ", baseActivity: " + task.baseActivity))
                if (task.baseActivity?.className == HomeActivity::class.java.name) {
                    homeExists = true
                }
            }
        }

        // The base route runs only when the task list is null or empty, or when no task has
        // HomeActivity at its base. For example, one task based on HomeActivity means nothing is
        // started.
        if (list == null || list.isEmpty() || !homeExists) {
            AppLog.debug(formatLogMessage("后台栈 <1 || 栈中不存在首页 先启动首页"))
            super.route(context, extra)
        }
    }
}
