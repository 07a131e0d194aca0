package com.galleza.soulmatch

import android.app.Application
import android.content.Context

/**
 * Every state change runs under synchronized(this), so setup and teardown never interleave.
 */
object RepositoryInitializer : ApplicationModule() {

    private var initialized = false

    /**
     * Only refreshes a repository that is already set up; setup itself happens on create or login.
     */
    override fun onAppReady(application: Application) {
        if (initialized) {
            RepositoryManager.getInstance().refreshUserModel()
        }
    }

    override fun onAppAttach(context: Context) {
        GlobalContext.setAppContext(context)
    }

    override fun onAppCreate(application: Application) {

        synchronized(this) {
            AppLog.debug(formatLogMessage("onAppCreate:$initialized, ${UserManager.ins().loginUid}"))
            // A logged-out start skips setup; onLogin or reinitIfNeeded performs it later.
            if (UserManager.ins().isLoggedIn) {
                initRepository()
            }
        }
    }

    override fun onLogout() {
        synchronized(this) {
            AppLog.debug(formatLogMessage("onLogout:$initialized"))
            deinitRepository()
        }
    }

    override fun onLogin() {
        synchronized(this) {
            AppLog.debug(formatLogMessage("onLogin:$initialized, ${UserManager.ins().loginUid}"))
            // A no-op when already initialized, so a repeat login only refreshes the user model.
            initRepository()
            if (initialized) {
                RepositoryManager.getInstance().refreshUserModel()
            }
        }
    }

    /**
     * 每次进入首页需要检查是否初始化成功
     */
    fun reinitIfNeeded() {
        AppLog.debug(formatLogMessage("onEnterHomePage:$initialized, ${UserManager.ins().loginUid}"))
        // Read without the lock; initRepository checks again under it, so a race costs only a
        // redundant call. Failures are logged and retried on the next entry.
        if (!initialized) {
            try {
                initRepository()
            } catch (e: Exception) {
                AppLog.debug(formatLogMessage("reInitRepository Fail"))
            }
        }
    }

    private fun initRepository() {
        synchronized(this) {
            AppLog.debug(formatLogMessage("doRepositoryInit:$initialized, ${UserManager.ins().loginUid}"))
            if (!initialized) {
                // The user's repositories share the signed-in user's ObjectBox store; opening it
                // here makes a failed open surface now (and be retried), not on the first read.
                RepositoryManager.getInstance().repository.buildBox2()

                val familyStore = FamilyRepository.getInstance()
                familyStore.resetDatabase()
                familyStore.modelStore = familyStore.notifier
                familyStore.setRelationStore(familyStore.relationRepo.notifier)
                // Set only after both stores are open, so an exception part way leaves it false
                // and allows a retry.
                initialized = true
            }
        }
    }

    private fun deinitRepository() {
        synchronized(this) {
            AppLog.debug(formatLogMessage("doRepositoryDeinit:$initialized"))
            RepositoryManager.refreshCards()
            // Clearing the flag makes the next login open the stores again.
            initialized = false
        }
    }

}
