/*
 * Adapts a Kotlin lambda to a Runnable, and holds two app-wide singletons. AppStateComponent works
 * out whether the app is in the foreground by counting started activities. It publishes that
 * state, the resumed activity and the home activity through LiveData and an app-level Lifecycle.
 * ComponentCenter keeps an ordered list of ApplicationModule instances and drives them through
 * phases: attachAll, createAll, readyAll (which may fire the permission phase and registers the
 * login listener), startUpAll, then terminateAll. Each phase walks the list in declaration order,
 * and most phases skip modules whose shouldInitialOnThisProcess() is false.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.NavHostFragment
import com.galleza.soulmatch.base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.SupportRequestBarManagerFragment
import com.quavatro.ingkee.ikdnsoptimize.adapter.DnsOptimizeAdapter
import com.wellara.core.network.IKNetworkManager
import com.quavatro.ingkee.photoselector.album.PhotoSelectorActivity
import com.quavatro.ingkee.photoselector.camerax.CameraXActivity
import com.opensource.svgaplayer.SVGAParser
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class FunctionRunnable(private val callback: () -> Any) : Runnable {

    /**
     * A singleton module that is also the LifecycleOwner for the whole app. Its lifecycle moves to
     * INITIALIZED on attach, STARTED when the first activity starts, CREATED when the last one
     * stops, and DESTROYED on terminate.
     */
    object AppStateComponent : ApplicationModule(), LifecycleOwner {
        /**
         * Created lazily on first access, with the object itself as the owner.
         */
        private val lifecycleRegistry by lazy {
            LifecycleRegistry(this)
        }
        @Suppress("unused")
        val appLifecycle get() = lifecycleRegistry

        /**
         * Values of foregroundFlag. It stays IDLE until the first activity start or stop is
         * counted.
         */
        const val IN_BACKGROUND = -1
        const val IDLE = 0
        const val IN_FOREGROUND = 1

        /**
         * Updated only through postValue, so observers get the new value later on the main thread.
         * isInBackground reads .value, which changes only after the posted update is dispatched.
         */
        val foregroundFlag = MutableLiveData(IDLE)

        @Suppress("unused")
        @JvmStatic
        val isInBackground get() = foregroundFlag.value == IN_BACKGROUND

        /**
         * Set when a HomeActivity resumes and cleared when any HomeActivity stops. The weak
         * reference does not keep the activity alive.
         */
        val homeActivityRef = MutableLiveData<WeakReference<HomeActivity>?>(null)

        /**
         * Posted on each resume. In this code it is never cleared.
         */
        @Suppress("unused")
        val activityRef = MutableLiveData<WeakReference<Activity?>?>(null)

        /**
         * A strong reference, set on resume and cleared on pause only by that same instance.
         */
        @SuppressLint("StaticFieldLeak")
        var currentActivity: Activity? = null

        // Logs every fragment view creation, except helper fragments of ImmersionBar and navigation
        private val fragmentCallbacks: FragmentManager.FragmentLifecycleCallbacks by lazy {
            // One instance is shared by every FragmentActivity. It is registered on create and
            // unregistered on destroy.
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewCreated(
                    fm: FragmentManager,
                    f: Fragment,
                    v: View,
                    savedInstanceState: Bundle?
                ) {
                    if (isIgnoredFragment(f)) {
                        return
                    }
                    AppLog.debug("${f.javaClass.name}, ${f.tag}, ${f.activity}".formatLogMessage())
                }

                private fun isIgnoredFragment(fragment: Fragment) =
                    fragment is SupportRequestBarManagerFragment ||
                            fragment is NavHostFragment
            }
        }

        /**
         * Returns the same registry that appLifecycle exposes.
         */
        override fun getLifecycle(): Lifecycle = appLifecycle

        override fun onAppAttach(context: Context) {
            super.onAppAttach(context)
            lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
        }

        override fun onAppCreate(application: Application) {
            // The started-activity counter lives inside this tracker instance.
            application.registerActivityLifecycleCallbacks(ActivityStateTracker())
            val filter = IntentFilter().apply {
                addAction(ACTION_BRING_FRONT)
            }
            // The receiver only listens for ACTION_BRING_FRONT, and onReceive checks the action
            // again before acting.
            application.registerReceiver(bringToFrontReceiver, filter)
        }

        private val bringToFrontReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                AppLog.debug("AppStateComponent.onReceive():${intent?.action}")
                if (context != null && intent?.action == ACTION_BRING_FRONT) {
                    bringAppToFront(context)
                }
            }
        }

        /**
         * Finds, among at most 10 running tasks, the first whose top activity belongs to this
         * package, and relaunches that activity class. If no task matches, nothing happens.
         * Exceptions from startActivity are swallowed.
         */
        private fun bringAppToFront(context: Context?) {
            AppLog.debug("AppStateComponent.bringToFront()")
            if (context == null) {
                return
            }

            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            val aliveTaskInfo = am.getRunningTasks(10)?.firstOrNull {
                it.topActivity?.packageName == context.packageName
            }
            aliveTaskInfo?.topActivity?.let {
                val cls = Class.forName(it.className)
                @Suppress("TooGenericExceptionCaught")
                try {
                    val startMainIntent = Intent(context, cls)
                    // NEW_TASK allows starting from a non-activity context such as the receiver's.
                    // SINGLE_TOP reuses the instance if it is already on top instead of stacking a
                    // new one.
                    startMainIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(startMainIntent)
                } catch (e: Exception) {
                    // ignored
                }
            }
        }

        /**
         * The first matching branch wins. BaseActivity and any unlisted activity get null, so
         * onActivityCreated leaves their window unstyled.
         */
        private fun chooseBarStyle(activity: Activity): BarStyle? {
            return when (activity) {
                is BaseActivity -> null
                is PhotoSelectorActivity -> BarStyle.lightStyle
                is CameraXActivity -> BarStyle.defaultStyle
                else -> null
            }
        }

        /**
         * Unregisters through GlobalContext's application, which must be the same Application that
         * onAppCreate registered the receiver on.
         */
        override fun onTerminate() {
            lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
            GlobalContext.getApplication().unregisterReceiver(bringToFrontReceiver)
        }

        class ActivityStateTracker : Application.ActivityLifecycleCallbacks {
            /**
             * Counts activities that have started but not yet stopped. Example: A starts (0→1,
             * foreground), B starts (1→2), A stops (2→1, no change), B stops (1→0, background).
             */
            private val startedCount = AtomicInteger(0)

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                AppLog.debug("${activity.javaClass.name}, $savedInstanceState".formatLogMessage())

                // Any exception while styling is swallowed, so fragment callback registration
                // below still runs.
                chooseBarStyle(activity)?.let { barStyle ->
                    @Suppress("TooGenericExceptionCaught")
                    try {
                        val rootView = activity.window.decorView
                        rootView.let {
                            // backgroundColor holds a color resource id. The 0 in defaultStyle
                            // means no background is set.
                            if (barStyle.backgroundColor > 0) it.setBackgroundResource(barStyle.backgroundColor)
                            // Sets the top padding to the status bar height only when needPadding
                            // is true. Otherwise it is 0, and the other three sides are always
                            // reset to 0.
                            it.setPadding(0, if (barStyle.needPadding) ScreenWindowUtils.getStatusBarHeight(activity) else 0, 0, 0)
                        }

                        ImmersionBar.with(activity).apply {
                            statusBarDarkFont(barStyle.darkFont)
                            init()
                        }
                    } catch (e: Exception) {
                        // do nothing
                    }
                }

                // Passing true also reports fragments nested in child fragment managers.
                if (activity is FragmentActivity) {
                    activity.supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
                }
            }

            override fun onActivityPaused(activity: Activity) {
                // The identity check keeps a late pause of an older activity from clearing a newer
                // one that has already resumed.
                if (currentActivity === activity) currentActivity = null
            }

            override fun onActivityResumed(activity: Activity) {
                currentActivity = activity
                activityRef.postValue(WeakReference(activity))

                if (activity is HomeActivity) {
                    homeActivityRef.postValue(WeakReference(activity))
                }
            }

            override fun onActivityStarted(activity: Activity) {
                // getAndIncrement returns the old value, so only the 0→1 step marks the move to
                // the foreground.
                if (startedCount.getAndIncrement() == 0) {
                    foregroundFlag.postValue(IN_FOREGROUND)
                    appLifecycle.currentState = Lifecycle.State.STARTED
                }
            }

            override fun onActivityStopped(activity: Activity) {
                // decrementAndGet returns the new value, so only the 1→0 step marks the move to
                // the background. If an activity is recreated, the old one stops before the new
                // one starts, so the count briefly reaches 0. The registry goes through CREATED,
                // while the two posted flag values may reach observers only as the last one.
                if (startedCount.decrementAndGet() == 0) {
                    foregroundFlag.postValue(IN_BACKGROUND)
                    appLifecycle.currentState = Lifecycle.State.CREATED
                }

                // homeActivityRef is therefore non-null only between a HomeActivity's resume and
                // its stop.
                if (activity is HomeActivity) {
                    homeActivityRef.postValue(null)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                // ignored
            }

            /**
             * Mirrors the registration in onActivityCreated for the same activity.
             */
            override fun onActivityDestroyed(activity: Activity) {
                if (activity is FragmentActivity) {
                    activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
                }
            }
        }

        /**
         * backgroundColor is a resource id or 0, needPadding adds status-bar top padding, and
         * darkFont selects dark status-bar icons.
         */
        class BarStyle(val backgroundColor: Int, val needPadding: Boolean, val darkFont: Boolean) {
            companion object {
                /**
                 * No background, no padding, dark font.
                 */
                val defaultStyle by lazy {
                    BarStyle(0, false, true)
                }

                /**
                 * A background from the base_background resource, top padding, and dark font.
                 */
                val lightStyle by lazy {
                    BarStyle(R.color.base_background, true, true)
                }
            }
        }

        /**
         * Shared by the IntentFilter and the onReceive check. Senders must use exactly this
         * string.
         */
        private const val ACTION_BRING_FRONT = "com.galleza.soulmatch.bring_to_front"
    }

    /**
     * Calls the lambda and drops its result, so a lambda returning any type can be used as a
     * Runnable.
     */
    override fun run() {
        callback()
    }

    object ComponentCenter {
        /**
         * This order is the order of every phase. The list mixes shared objects with fresh
         * instances, and toMutableList copies it into a mutable list.
         */
        private val components: MutableList<ApplicationModule> = listOf(
            RecorderLogInitializer(),
            WhitePackageConfig,
            RepositoryInitializer,
            ReportManager,
            CrashComponent,
            AtomComponent(),
            LoginComponent(),
            RouterComponent(),
            ImageCacheManager,
            WebComponent,
            ShareComponent,
            PushInitializer(),
            ImComponent,
            FilterResourceManager,
            WxLogInstaller(),
            LocationComponent,
            AppUpdateInitializer,
            NetworkComponent(),
            AppStateComponent,
            PaymentComponent,
            GiftResourceManager,
            PathTracker,
            ConnectionLifecycleComponent(),
            NoticeComponent,
            AudioComponent,
            MeetLiveComponent(),
            MiddleGroundComponent,
            MatchComponent,
            NetMobSecComponent(),
            ChatComponent,
            PerformanceComponent,
            AutoTrackComponent(),
        ).toMutableList()

        /**
         * Becomes true once readyAll has run every module and registered the login listener,
         * before the network client is built. isReady reports it.
         */
        @Volatile
        private var initDone = false

        /**
         * Set on entry to readyAll, so any later call returns at once, even if the first call
         * threw part-way through.
         */
        @Volatile
        private var readyStarted = false

        /**
         * Reset on logout so the next startUpAll runs the start-up phase again.
         */
        @Volatile
        private var startUpDone = false

        /**
         * compareAndSet lets only one caller of notifyPermissionGranted pass, even when called
         * concurrently.
         */
        private val permissionFired = AtomicBoolean(false)


        /**
         * Falls back to android.util.Log while AppLog has no config, so early phases can still
         * log.
         */
        fun logDebug(msg: String) {
            if (AppLog.getConfig() != null) {
                AppLog.debug(msg)
            } else {
                Log.d("<ComponentCenter>", msg)
            }
        }

        fun logError(msg: String) {
            if (AppLog.getConfig() != null) {
                AppLog.error(msg)
            } else {
                Log.e("<ComponentCenter>", msg)
            }
        }

        /**
         * Throwable is caught per module, so one failure does not stop the rest. Only the class
         * name is logged, not the exception.
         */
        fun attachAll(base: Context) {
            for (component in components) {
                @Suppress("TooGenericExceptionCaught")
                try {
                    attachComponent(base, component)
                } catch (throwable: Throwable) {
                    logError("<ComponentCenter> onAppAttach [error occurs] ${component.javaClass.simpleName}")
                }
            }
        }

        private fun attachComponent(base: Context, component: ApplicationModule) {
            if (component.shouldInitialOnThisProcess()) {
                component.onAppAttach(base)
            }
        }

        /**
         * After every module's onAppCreate, the SVGA parser is given the shared executor and
         * initialised with the app.
         */
        fun createAll(app: Application) {
            for (component in components) {
                @Suppress("TooGenericExceptionCaught")
                try {
                    createComponent(app, component)
                } catch (throwable: Throwable) {
                    logError("<ComponentCenter> onAppCreate [error occurs] ${component.javaClass.name}")
                }
            }
            SVGAParser.setThreadPoolExecutor(SharedExecutors.executor.get())
            SVGAParser.shareParser().init(app)
        }

        private fun createComponent(app: Application, component: ApplicationModule) {
            if (component.shouldInitialOnThisProcess()) {
                component.onAppCreate(app)
            }
        }

        fun isReady() = initDone

        /**
         * The steps run in order: onAppReady for each module, then the permission phase if
         * permissions are already granted, then component callbacks, then the login listener (main
         * process only), then initDone, then the network client.
         */
        fun readyAll(app: Application) {
            if (readyStarted) {
                return
            } else {
                readyStarted = true
            }

            for (component in components) {
                @Suppress("TooGenericExceptionCaught")
                try {
                    readyComponent(app, component)
                } catch (throwable: Throwable) {
                    logError("<ComponentCenter> onAppReady [error occurs] ${component.javaClass.name}")
                }
            }

            // If permissions are not yet granted here, some later call to notifyPermissionGranted
            // must trigger the phase.
            if (PermissionHelper.hasRequiredPermissions()) {
                notifyPermissionGranted()
            }

            for (component in components) {
                // Each module that passes the process check is registered with
                // registerComponentCallbacks.
                registerCallbacks(app, component)
            }

            if (ProcessInfo.isMainProcess()) {
                UserManager.getInstance().addListener(object : LoginStateListener {
                    override fun afterLogin() {
                        for (component in components) {
                            // As in the other phases, one component's failure (MeetLiveComponent's
                            // video engine without its native library) stops neither the others
                            // nor the login.
                            @Suppress("TooGenericExceptionCaught")
                            try {
                                component.onLogin()
                            } catch (throwable: Throwable) {
                                logError("<ComponentCenter> onLogin [error occurs] ${component.javaClass.name}")
                            }
                        }
                    }

                    override fun afterLogout() {
                        // Calls onLogout on every module, with no per-process check, before
                        // re-enabling startUpAll.
                        for (component in components) {
                            component.onLogout()
                        }
                        startUpDone = false
                    }
                })
            }

            initDone = true

            // Inside NetworkConfig, createClientBuilder and dnsConfigUrl come from that receiver.
            // A null interceptor from DebugToolComponent is skipped. The DNS adapter reads the
            // config URL through the lambda rather than as a fixed value.
            with(NetworkConfig) {
                val builder = createClientBuilder()
                DebugToolComponent.getInterceptor()?.let {
                    builder.addNetworkInterceptor(it)
                }
                DebugToolComponent.getDebugInterceptor()?.let {
                    builder.addInterceptor(it)
                }
                IKNetworkManager.getInstance().init(DnsOptimizeAdapter.build(app, builder) { dnsConfigUrl })
            }
        }

        private fun readyComponent(app: Application, component: ApplicationModule) {
            if (component.shouldInitialOnThisProcess()) {
                component.onAppReady(app)
            }
        }

        private fun registerCallbacks(app: Application, component: ApplicationModule) {
            if (component.shouldInitialOnThisProcess()) {
                app.registerComponentCallbacks(component)
            }
        }

        /**
         * The flag is claimed before the main-process check, so a call in another process uses up
         * the single firing without notifying any module.
         */
        fun notifyPermissionGranted() {
            if (permissionFired.compareAndSet(false, true)) {
                if (ProcessInfo.isMainProcess()) {
                    for (component in components) {
                        notifyPermissionComponent(component)
                    }
                }
            }
        }

        private fun notifyPermissionComponent(component: ApplicationModule) {
            if (component.shouldInitialOnThisProcess()) {
                component.onAppStartPermissionGranted()
            }
        }

        fun startUpAll() {
            // The flag is set before the main-process check, so outside the main process no module
            // starts up until a logout resets it.
            if (startUpDone) return else startUpDone = true

            if (ProcessInfo.isMainProcess()) {
                for (component in components) {
                    startUpComponent(component)
                }
            }
        }

        private fun startUpComponent(component: ApplicationModule) {
            if (component.shouldInitialOnThisProcess()) {
                component.onAppStartUp()
            }
        }

        /**
         * Calls onTerminate on every module, with no per-process check or exception handling, then
         * releases shared resources. If the list were empty, neither step would run.
         */
        fun terminateAll() {
            if (!CollectionUtils.isNullOrEmpty(components)) {
                for (component in components) {
                    component.onTerminate()
                }
                ResourceCleaner.releaseAll()
            }
        }
    }
}
