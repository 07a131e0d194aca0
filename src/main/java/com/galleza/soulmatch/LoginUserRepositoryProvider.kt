/*
 * Supplies the UserRepository instance for the logged-in user's uid on each call.
 */
package com.galleza.soulmatch

object LoginUserRepositoryProvider : () -> UserRepository {
    override fun invoke(): UserRepository {
        return UserRepository.getInstance(UserManager.ins().loginUid)
    }
}
