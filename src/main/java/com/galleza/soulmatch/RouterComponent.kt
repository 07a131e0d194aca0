/*
 * Routes app links by their pname to registered PageRouter handlers, running named CheckModule
 * checkers first. On app start the component registers the route service, the checkers and the
 * routes into two static maps. A call to openLink takes a class-wide busy flag, or queues the link
 * if another one is running; then it runs the host checker, refuses to route during a live call,
 * and calls navigate, which may run the router's own checker list before executeRoute. Each link's
 * result LiveData feeds a shared mediator whose observer clears the busy flag and opens the next
 * queued link, so links run one at a time in arrival order.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.quavatro.ingkee.mechanism.servicecenter.ServiceCenter
import java.lang.ref.WeakReference

/**
 * Dispatches app links to the route registered for their pname, running the route's checkers first.
 */
class RouterComponent : ApplicationModule() {

    /**
     * Checkers and routes are put into the maps here, so links opened before the application has
     * been created find empty maps.
     */
    override fun onAppCreate(application: Application) {
        super.onAppCreate(application)
        ServiceCenter.register(RouteService::class.java, PhoneRouteService)

        registerCheckers()

        registerRoutes()
    }

    private fun registerCheckers() {
        registerChecker("host", HostCheckModule())

        registerChecker("phone_bind", PhoneBindCheckModule())

        registerChecker("Login", LoginChecker())
        registerChecker("info_complete", CompleteInfoCheckModule())
    }

    //注册所有路由列表
    private fun registerRoutes() {
        registerRoute("", DefaultRoute())
        registerRoute("message", MessageRouteHandler())
        registerRoute("homepage", HomepageRoute())
        registerRoute("verify", VerifyRouter())
        registerRoute("userpage", UserPageRoute())
        registerRoute("createvoicecard", CreateVoiceCardAction())
        registerRoute("videocall", VideoCallRoute())
        registerRoute("web", WebAction())
        registerRoute("hometab", HomeTabRoute())
        registerRoute("familylist", FamilyListRoute())
        registerRoute("familydetail", FamilyDetailRoute())
        registerRoute("familyapplylist", FamilyApplyListRoute())
        registerRoute("groupchat", GroupChatRoute())
        registerRoute("audiomatch", AudioMatchRouteHandler())
        registerRoute("videomatch", VideoMatchUriHandler())
        registerRoute("verification", VerificationRoute())
        registerRoute("userprofile", UserProfileRouter())
        registerRoute("videodatesetting", VideoDateSettingRoute())
        registerRoute("alipaysub", AlipaySubDeepLinkHandler())
        registerRoute("whovisitme", WhoVisitMeRoute())
        registerRoute("sendgifts", SendGiftsRouteHandler())
        registerRoute("userprivilege", UserPrivilegeRoute())
        registerRoute("idcardupload", IdCardUploadRoute())
        registerRoute("zmxy", ZmxyUriHandler())
        registerRoute(decodeString(charArrayOf()).intern(), ChargeRouter())
    }

    companion object {
        /**
         * Key used only by decodeString, both in its permutation step and in its per-character
         * xor.
         */
        private const val DECODE_KEY = 1029039443388216295L

        /**
         * Created lazily on first access.
         */
        val bundleHolder by lazy { SettableLiveData<Bundle>() }

        /**
         * Links that arrive while routerBusy is set, in arrival order; processNextQueued takes
         * them from the front.
         */
        private val routerQueue = arrayListOf<PendingRoute>()

        /**
         * Guarded by the RouterComponent class lock; set by the link that starts running and
         * cleared only by processNextQueued.
         */
        private var routerBusy = false

        // every finished link result is posted here, which starts the next queued link
        private var sessionLiveData: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
            // Runs whenever observeResult forwards a finished link's value, which moves the queue
            // forward.
            observeForever { processNextQueued() }
        }

        private val routerMap = hashMapOf<String, PageRouter>()

        private val checkerMap = hashMapOf<String, CheckModule>()

        fun registerRoute(pName: String, route: PageRouter) {
            // A second registration under the same pname replaces the first.
            routerMap[pName] = route
        }

        fun registerChecker(name: String, checkModule: CheckModule) {
            checkerMap[name] = checkModule
        }

        /**
         * Tells whether a router is registered for the link's pname; an empty url or one without a
         * pname gives false.
         */
        fun isRegistered(url: String): Boolean {
            if (!TextUtils.isEmpty(url)) {
                val pname = extractPname(url)
                if (!TextUtils.isEmpty(pname)) {
                    return routerMap.containsKey(pname)
                }
            }

            return false
        }

        fun createViewIntent(link: String): Intent {

            // The timestamp is added to the link text before parsing, so the Intent carries the
            // changed URI.
            val uri = Uri.parse(appendTimestamp(link))
            return Intent(Intent.ACTION_VIEW, uri)

        }

        /**
         * Nav to Main HomePage
         */
        fun openHome(activity: Activity): LiveData<Boolean> {
            return openLink(activity, "${AppSchemeConstants.APP_SCHEME}://app?pname=homepage")
        }

        /**
         * Opens [link] after the host check; links that name no pname open the home page.
         * Links that arrive while another one is running are queued.
         */
        fun openLink(activity: Activity, link: String, checkLogin: Boolean = true): LiveData<Boolean> {
            // A link counts as having a host when getPname finds a pname parameter or a URI host.
            if (!hasHost(link)) {
                // open home when the link names no pname
                return openHome(activity)
            }

            // The check and the set of routerBusy happen under one lock, so only one caller can
            // start routing at a time.
            synchronized(RouterComponent::class.java) {
                if (routerBusy) {
                    AppLog.debug(formatLogMessage("$link"))
                    val result = SettableLiveData<Boolean>()
                    // Only a weak reference to the activity is kept, so a queued link does not
                    // keep the activity alive; the caller gets a LiveData that processNextQueued
                    // fills in later.
                    routerQueue.add(PendingRoute(WeakReference(activity), link, result, checkLogin))
                    return result
                } else {
                    routerBusy = true
                }
            }

            val result = SettableLiveData<Boolean>()
            AppLog.infoDefault("执行域名检查")
            // The host checker runs before anything else; if it does not pass, the link's result
            // is false.
            val collectDomain = checkPermissionsThen(activity, arrayOf("host"))
            collectDomain.observeOnce({ passed ->
                if (!passed) {
                    AppLog.error(formatLogMessage(""))
                    result.postValue(passed)
                    return@observeOnce
                }
                AppLog.debug(formatLogMessage("${activity::class.simpleName} link=$link"))
                // While a call is not idle, the link is not opened, but the result is true.
                if (!LinkManager.instance.isIdle()) {
                    AppLog.debug(formatLogMessage("连麦中禁止统跳"))
                    ToastHelper.showDelayed("正在语音通话中暂无法查看")
                    result.postValue(true)
                    return@observeOnce
                }
                AppLog.debug(formatLogMessage("$link"))
                val uri = parseUri(link)
                val simpleName = activity::class.java.simpleName
                // The activity's simple class name is passed to the router as its extra value.
                navigate(activity, uri, simpleName, checkLogin).observeOnce(result::postValue)
            })

            // the queue moves on once this link has a result
            observeResult(result)
            return result
        }

        fun openLinkFromApp(application: Application, link: String, checkLogin: Boolean = true) {
            // Opens the link through RouterActivity.Launcher with only the Application, for
            // callers that have no Activity.
            RouterActivity.Launcher(application, link, checkLogin).launch()
        }

        /**
         * Resolves the router for the uri's pname and posts true or false to the returned LiveData
         * once routing finishes or fails.
         */
        private fun navigate(activity: Activity?, uri: Uri, extra: Any?, checkLogin: Boolean): LiveData<Boolean> {
            val result = SettableLiveData<Boolean>()
            if (activity == null) {
                AppLog.debug(formatLogMessage("RouterComponent activity 为空 跳转失败"))
                result.postValue(false)
                return result
            }
            AppLog.debug(formatLogMessage(""))
            val pny = getPname(uri)
            if (pny.isBlank()) {
                AppLog.debug(formatLogMessage("RouterComponent 对应 pname 没有注册"))
                // An unknown pname may still lead to the home page when no task shows the home
                // activity at its base.
                goHomeIfStackEmpty(activity)
                result.postValue(false)
                return result
            }

            val modulesRoute = routerMap[pny]

            if (modulesRoute == null) {
                AppLog.debug(formatLogMessage("RouterComponent pname: $pny 没有注册对应 router"))
                goHomeIfStackEmpty(activity)
                result.postValue(false)
                return result
            } else {
                // The router's scheme keys are the names of the checkers to run, in order, before
                // it is used.
                val checkList = modulesRoute.getSchemeKeys()
                val liveData = SettableLiveData<Boolean>()
                liveData.observeOnce({ flag ->
                    if (flag) {
                        AppLog.debug(formatLogMessage("RouterComponent router 跳转成功"))
                    } else {
                        AppLog.debug(formatLogMessage("RouterComponent router 跳转失败"))
                    }
                    result.postValue(flag)
                })
                // The checkers run only when the router asks for login and the caller did not pass
                // false for checkLogin.
                if (modulesRoute.requiresLogin() && checkLogin) {
                    AppLog.debug(formatLogMessage("RouterComponent 跳转列表 ${JsonUtils.toJson(checkList)}"))
                    // The array is cloned, so the checker names are handed over as a copy of the
                    // router's array.
                    val checkLogin = checkPermissionsThen(activity, checkList.clone(), uri)
                    checkLogin.observeOnce({ loginSuccess ->
                        if (loginSuccess) {
                            executeRoute(modulesRoute, activity, uri, extra, liveData)
                        } else {
                            AppLog.debug(formatLogMessage(""))
                            result.postValue(false)
                        }
                    })
                } else {
                    executeRoute(modulesRoute, activity, uri, extra, liveData)
                }
                return result
            }
        }

        /**
         * Asks listRunningAppTasks for running tasks, passing 5, and opens the home page when none
         * is found or none has HomeActivity as its base activity.
         */
        private fun goHomeIfStackEmpty(activity: Activity) {
            val stack = listRunningAppTasks(5)
            var clearStack = false
            stack?.forEach { info ->
                AppLog.debug(formatLogMessage("后台栈 topActivity: ${info.topActivity}, runningNum: ${info.numRunning}, baseActivity: ${info.baseActivity}"))
                if (info.baseActivity?.className == HomeActivity::class.java.name) {
                    clearStack = true
                }
            }
            if (stack.isNullOrEmpty() || !clearStack) {
                AppLog.debug(formatLogMessage("后台栈 <1 || 执行首页跳转"))
                openHome(activity)
            }

        }

        /**
         * Each name from getHomeKeys is routed first through its registered router with only the
         * context and extra; names with no router are skipped. Only the target router gets the uri
         * and the result LiveData.
         */
        private fun executeRoute(behaviors: PageRouter, context: Context, uri: Uri, extra: Any?, result: SettableLiveData<Boolean>) {
            behaviors.getHomeKeys().forEach { pathByRouter ->
                val routeBehavior = routerMap[pathByRouter]
                routeBehavior?.route(context, extra)
            }
            behaviors.route(context, uri, extra, result)
        }

        /**
         * Runs the named checkers one after another and posts true to the returned LiveData only
         * if every one passes. Each checker posts to moduleDoNext: false means go on, and false
         * with no checkers left means all passed; true means stop and post false. For example,
         * with ["host"] the host checker runs; if it posts false the list is now empty and the
         * result is true, and if it posts true the result is false.
         */
        fun checkPermissionsThen(activity: Activity, modelName: Array<String>, uri: Uri? = null): LiveData<Boolean> {
            val checkModuleList = mutableListOf<Any>()
            val result = SettableLiveData<Boolean>()
            collectCheckers(checkModuleList, modelName, result)
            val moduleDoNext = SettableLiveData<Boolean>()
            // The lambda returns false while more checkers remain to run and true once a final
            // result has been posted.
            moduleDoNext.observeUntil({ flag ->
                if (!flag && checkModuleList.isNotEmpty()) {
                    runNextChecker(checkModuleList, activity, uri, moduleDoNext)
                    false
                } else {
                    if (flag) {
                        AppLog.debug(formatLogMessage(""))
                        result.postValue(false)
                    } else {
                        AppLog.debug(formatLogMessage("RouterComponent 权限检测完成"))
                        result.postValue(true)
                    }
                    true
                }
            })
            // Starts the chain with the first checker; the rest run from the observer above.
            runNextChecker(checkModuleList, activity, uri, moduleDoNext)
            return result
        }

        /**
         * A name with no registered checker posts false to the result and stops collecting, so the
         * remaining names are not added.
         */
        private fun collectCheckers(checkModuleList: MutableList<Any>, modelName: Array<String>, moduleDoNext: SettableLiveData<Boolean>) {
            modelName.forEach {
                val checkModel = checkerMap[it]
                if (checkModel == null) {
                    AppLog.error(formatLogMessage("RouterComponent $it may not register"))
                    moduleDoNext.postValue(false)
                    return
                } else {
                    checkModuleList.add(checkModel)
                }
            }
        }

        /**
         * Checkers run in list order and each one is removed before it is picked, so the list ends
         * up empty once the last one has run.
         */
        private fun runNextChecker(checkModuleList: MutableList<Any>, activity: Activity, uri: Uri?, moduleDoNext: SettableLiveData<Boolean>) {
            if (checkModuleList.isEmpty()) {
                AppLog.error(formatLogMessage("RouterComponent moduleDoNext List can`t be empty"))
                return
            }
            val next = checkModuleList.removeAt(0)
            // Items that are not CheckModule are removed without being run and without posting to
            // moduleDoNext.
            if (next is CheckModule) {
                AppLog.debug(formatLogMessage("RouterComponent 执行下一步 checkModel"))
                next.pick(activity, moduleDoNext, uri)
            }
        }

        /**
         * Forwards the first non-null value of a link's result to sessionLiveData and then stops
         * listening to it, so each link moves the queue forward once.
         */
        private fun observeResult(data: LiveData<Boolean>) {
            sessionLiveData.addSource(data) {
                it?.let {
                    sessionLiveData.postValue(it)
                    sessionLiveData.removeSource(data)
                }
            }
        }

        /**
         * Clears the busy flag, then opens the oldest queued link. It tries the activity that
         * queued the link first and falls back to the current activity when that one has been
         * collected.
         */
        private fun processNextQueued() {
            synchronized(RouterComponent::class.java) {
                routerBusy = false
            }
            if (routerQueue.isEmpty()) {
                return
            }
            AppLog.debug(formatLogMessage("执行队列中的下一个 route"))
            val nextLink = routerQueue.removeAt(0)
            val context = nextLink.getActivityRef().get()
            var redirect: LiveData<Boolean>? = null
            if (context != null) {
                // Calling openLink here sets the busy flag again and registers the new result, so
                // the chain goes on until the queue is empty.
                redirect = openLink(context, nextLink.getLink(), nextLink.isNeedCheckModule())
            }
            if (redirect == null) {
                val activityProvider = FunctionRunnable.AppStateComponent.currentActivity
                if (activityProvider != null) {
                    redirect = openLink(activityProvider, nextLink.getLink(), nextLink.isNeedCheckModule())
                }
                if (redirect == null) {
                    AppLog.error(formatLogMessage(""))
                }
            }
            if (redirect == null) {
                nextLink.getResult().postValue(false)
            }
            redirect.observeOnce({
                // The queued caller's LiveData gets the value of the link that was run for it.
                nextLink.getResult().postValue(it)
            })

        }

        private fun appendTimestamp(link: String): String {
            if (link.contains("")) {
                return link
            }
            val linkBuilder = StringBuilder()
            if (link.contains("?")) {
                linkBuilder.append(link).append("")
            } else {
                linkBuilder.append(link).append("")
            }
            return linkBuilder.append(System.currentTimeMillis()).toString()
        }

        //支持无 host 的 url 走到这里
        fun parseUri(uri: String): Uri {
            // An app-scheme link with no host or pname gets a "?" after "://", so the rest of the
            // link is read as a query.
            if (isAppScheme(uri) && !hasHost(uri)) {
                val validUri = uri.replace("${AppSchemeConstants.APP_SCHEME}://", "${AppSchemeConstants.APP_SCHEME}://?")
                return Uri.parse(validUri)
            }
            return Uri.parse(uri)
        }

        private fun isAppScheme(link: String): Boolean {
            return !StringUtils.isEmpty(link) && link.startsWith(AppSchemeConstants.APP_SCHEME)
        }

        private fun hasHost(link: String): Boolean {
            val pname = extractPname(link)
            return !pname.isBlank()
        }

        fun extractPname(url: String): String {
            val uri = Uri.parse(url)
            return getPname(uri)
        }

        private fun getPname(uri: Uri): String {
            return uri.getQueryParameter("pname") ?: uri.host.orEmpty()
        }

        // turns an encoded char array back into its string
        private fun decodeString(encoded: CharArray): String {
            val chars = CharPermutation.Permutation2with1of4(DECODE_KEY, encoded)
            // The first four characters serve as the key for the xor below and are dropped from
            // the result.
            var i = 4
            while (i < chars.size) {
                // Each later character is xored with one of the first four, picked by i % 4, and
                // with its offset from index 4 times DECODE_KEY, then cut back to a Char.
                chars[i] = (chars[i].code.toLong() xor chars[i % 4].code.toLong() xor ((i - 4).toLong() * DECODE_KEY)).toInt().toChar()
                i++
            }
            return String(chars, 4, chars.size - 4)
        }
    }

    /**
     * Plain holder of a nullable label and hint, both null until they are set.
     */
    open class LinkLabels {
        open class Entry {
            private var label: String? = null
            private var hint: String? = null

            fun getLabel(): String? {
                return label
            }

            fun setLabel(str: String?) {
                this.label = str
            }

            fun getHint(): String? {
                return hint
            }

            fun setHint(hint: String?) {
                this.hint = hint
            }
        }

    }

    /**
     * Holds a queued link with its weakly held activity, the caller's result LiveData and its
     * checkLogin flag until processNextQueued runs it.
     */
    private class PendingRoute(private val activityRef: WeakReference<Activity>, private val link: String, private val result: SettableLiveData<Boolean>, private val needCheckModule: Boolean) {
        fun getActivityRef(): WeakReference<Activity> {
            return activityRef
        }

        fun getLink(): String {
            return link
        }

        fun getResult(): SettableLiveData<Boolean> {
            return result
        }

        fun isNeedCheckModule(): Boolean {
            return needCheckModule
        }
    }
}
