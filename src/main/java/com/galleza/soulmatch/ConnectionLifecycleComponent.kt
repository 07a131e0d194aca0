/*
 * Ties the persistent connection to the app and login lifecycle: once the app is ready it
 * initializes ConnectionHelper, then connects for the logged-in user, either from a background
 * worker at startup or directly on login. Connecting sets the user id on ConnectionHelper and
 * appends four event listeners for intimacy, system reward, user level and charm level. Logout
 * clears the listener list and flushes pending events. connect, disconnect and initIfLoggedIn all
 * lock on this instance.
 */
package com.galleza.soulmatch

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.repository.entity.UserIntimacyEntity
import com.galleza.soulmatch.view.SystemRewardDialog
import com.galleza.soulmatch.view.UserLevelUpdateDialog
import com.quavatro.ingkee.conn.config.ConnConfigManager
import kotlinx.coroutines.CompletableDeferred
import rx.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

class ConnectionLifecycleComponent : ApplicationModule() {

    companion object {
        /**
         * The flag lives in the companion object and so is shared by every instance; it is never
         * reset here, so startup init connects at most once per process.
         */
        private val initialized = AtomicBoolean(false)
    }

    private val listeners = ArrayList<AbstractEventLoader>()

    override fun onAppStartPermissionGranted() {
        Schedulers.computation().createWorker().schedule { initIfLoggedIn() }
    }

    override fun onAppReady(application: Application) {
        ConnConfigManager.schedulePeriodicFetch()
        AppLog.debug("ConnAdapter.init")
        ConnectionHelper.init(application, ConnSession.defaultStatus.defaultSession.toLong(), NetworkConfig.dnsConfigUrl)

        Schedulers.computation().createWorker().schedule { initIfLoggedIn() }
    }

    override fun onLogin() {
        // This path does not check the initialized flag, so it connects even when startup init
        // already has.
        val uid = UserManager.ins().loginUid
        connect(uid)
    }

    override fun onLogout() {
        disconnect()
    }

    private fun initIfLoggedIn() = synchronized(this) {
        val uid = UserManager.ins().loginUid
        // A uid of 0 or less means no user is logged in; the flag then stays false, so a later
        // startup call can still connect.
        if (uid > 0 && initialized.compareAndSet(false, true)) {
            connect(uid)
        }
    }

    /**
     * JVM monitors are reentrant, so the lock already held by initIfLoggedIn, and the nested call
     * to disconnect, do not block.
     */
    private fun connect(uid: Int) = synchronized(this) {
        // Drop the old connection only when it belongs to another user
        val connUser = ConnectionFacade.getInstance().launcher.user
        // Example: if the connection belongs to 42 and uid is 7, it disconnects first; with the
        // same uid, or no connected user, the current listeners stay.
        if (connUser != null && connUser.value != uid.toLong()) {
            disconnect()
        }

        try {
            // A failure to read the config asks for the config again, and the connection still
            // proceeds.
            AppLog.debug("ConnConfigManager.getConfig()" + ConnConfigManager.getConfig())
        } catch (e: Exception) {
            ConnConfigManager.fetchConfig()
        }

        ConnectionHelper.setUserId(uid.toLong())

        // Each call appends four listeners, and only disconnect empties the list.
        addListeners()
    }

    private fun disconnect() = synchronized(this) {
        clearListeners()
        ConnectionHelper.flushEvents()
    }

    private fun addListeners() {
        // Saves each intimacy change under the current login uid, so it is stored against whoever
        // is logged in when the event arrives.
        listeners.add(IntimacyChangeHandler { targetUid, intimate, contribution, day ->
            val intimacyEntity =
                UserIntimacyEntity().apply {
                    uid = UserManager.ins().loginUid
                    targetId = targetUid
                    intimacy = intimate
                    intimacyIncrease = day
                    value = contribution
                }
            UserRepository.getInstance().saveIntimacy(intimacyEntity)
        })

        // Shows the reward dialog on the current activity if there is one; otherwise it waits once
        // for the home activity and queues the dialog through DialogQueue instead of showing it at
        // once.
        listeners.add(SystemRewardReceiver { MainThread.run {
            AppLog.debug(formatLogMessage("system reward show"))
            FunctionRunnable.AppStateComponent.currentActivity?.let { ctx ->
                SystemRewardDialog(ctx as FragmentActivity, it).show()
            }
                ?: FunctionRunnable.AppStateComponent.homeActivityRef.observeOnce { homeActivityRef ->
                    var home = homeActivityRef?.get()
                    AppLog.debug(formatLogMessage("system reward show after home started"))
                    home?.let { ctx ->
                        DialogQueue.enqueue(QueueDialogBean(4) { _, _ ->
                            CompletableDeferred(SystemRewardDialog(ctx, it))
                        })
                    }
                }
        } })

        listeners.add(UserLevelChangeReceiver { MainThread.run {
            AppLog.debug(formatLogMessage("user rich show"))
            // The level dialog appears only while LinkManager is idle and no one-to-one video link
            // is active; otherwise the notice is dropped, not deferred.
            if (LinkManager.instance.isIdle() && !VideoLinkOne2OneActivity.isLinking()) {
                FunctionRunnable.AppStateComponent.currentActivity?.let { ctx ->
                    UserLevelUpdateDialog(ctx as FragmentActivity, it).show()
                }
                    ?: FunctionRunnable.AppStateComponent.homeActivityRef.observeOnce { homeActivityRef ->
                        var home = homeActivityRef?.get()
                        AppLog.debug(formatLogMessage("user rich show after home started"))
                        home?.let { ctx ->
                            UserLevelUpdateDialog(ctx, it).show()
                        }
                    }
            }
        } })

        listeners.add(CharmLevelChangeHandler { MainThread.run {
            AppLog.debug(formatLogMessage("charm level show"))
            if (LinkManager.instance.isIdle() && !VideoLinkOne2OneActivity.isLinking()) {
                FunctionRunnable.AppStateComponent.currentActivity?.let { ctx ->
                    UserLevelUpdateDialog(ctx as FragmentActivity, it).show()
                }
                    ?: FunctionRunnable.AppStateComponent.homeActivityRef.observeOnce { homeActivityRef ->
                        var home = homeActivityRef?.get()
                        AppLog.debug(formatLogMessage("charm level show after home started"))
                        home?.let { ctx ->
                            UserLevelUpdateDialog(ctx, it).show()
                        }
                    }
            }
        } })
    }

    private fun clearListeners() {
        listeners.forEach { it.register() }
        // Leaves the list empty, so the next connect builds a fresh set.
        listeners.clear()
    }
}
