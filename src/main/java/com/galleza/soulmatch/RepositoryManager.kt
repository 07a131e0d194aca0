package com.galleza.soulmatch

/**
 * Holds the repositories of the signed-in user for the start-up components: the user repository
 * (whose store belongs to the signed-in user) and the image cache kept in that same store.
 */
class RepositoryManager private constructor() {

    /**
     * The repository of the signed-in user; read on each access, so it follows a change of user.
     */
    val repository: UserRepository
        get() = UserRepository.getInstance()

    /**
     * Kept in the signed-in user's store: any UserRepository's objectbox is that store.
     */
    val imageCacheRepository: ImageCacheRepository by lazy { ImageCacheRepository(repository) }

    /**
     * Fetches the signed-in user's profile into the store again.
     */
    fun refreshUserModel() {
        repository.refresh()
    }

    companion object {
        private val sharedInstance by lazy { RepositoryManager() }

        @JvmStatic
        fun getInstance(): RepositoryManager = sharedInstance

        /**
         * Moves the repository to the store of the uid signed in now: after a logout the old
         * user's store is closed (its files are kept) and the signed-out store is not opened.
         */
        @JvmStatic
        fun refreshCards() {
            UserRepository.getInstance()
        }
    }
}
