package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.AppConfigEntity

/**
 * The app configuration that the server sent last (the gift list, ...), kept in the signed-in
 * user's store so that it is there before the next answer arrives.
 */
class AppConfigRepository private constructor(private val parent: RepositoryParent) :
    EntityRepository<AppConfigEntity>(EntityNotifier()) {

    private val box by lazy {
        EntityBox(parent.objectbox.boxFor(AppConfigEntity::class.java), AppConfigEntity::class.java, notifier)
    }

    override fun findFlash(uid: Int, uniqueId: String): AppConfigEntity? =
        box.performAction(QueryAction<AppConfigEntity>(uid, uniqueId)).firstOrNull()

    override fun removeFlash(uid: Int, uniqueId: String) {
        box.performAction(DeleteAction<AppConfigEntity>(uid, uniqueId))
    }

    /**
     * The signed-in user's stored configuration, or null before anything was saved.
     */
    fun getCachedAppConfig(): AppConfigEntity? = findFlash(UserManager.ins().loginUid)

    /**
     * Keeps the gift list answer (as JSON) in the signed-in user's configuration.
     */
    fun saveGifts(gifts: String) {
        val config = getCachedAppConfig() ?: AppConfigEntity().apply { uid = UserManager.ins().loginUid }
        config.gift = gifts
        box.performAction(PutAction(config))
    }

    companion object {
        private var instance: AppConfigRepository? = null

        @JvmStatic
        fun getInstance(): AppConfigRepository = synchronized(this) {
            val store = UserRepository.getInstance()
            instance?.takeIf { it.parent.objectbox === store.objectbox }
                ?: AppConfigRepository(store).also { instance = it }
        }
    }
}
