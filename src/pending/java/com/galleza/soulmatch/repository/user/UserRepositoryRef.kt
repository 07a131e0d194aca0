/*
 * File-private mutable property reference for UserModelRepository's companion repository property,
 * routing get and set through its static instance accessors.
 */
package com.galleza.soulmatch.repository.user

import com.galleza.soulmatch.UserModelRepository
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Property reference to the companion's lateinit "repository" property
private class UserRepositoryRef(receiver: UserModelRepository.Companion) : MutablePropertyReference0Impl(receiver, UserModelRepository.Companion::class.java, "repository", "getRepository()Lcom/galleza/soulmatch/repository/user/UserModelRepository;", 0) {
    /**
     * Null from getRepositoryInstance becomes UninitializedPropertyAccessException, matching a
     * read of an unset lateinit property.
     */
    override fun get(): Any? {
        return UserModelRepository.getRepositoryInstance() ?: throw UninitializedPropertyAccessException("lateinit property repository has not been initialized")
    }

    /**
     * Null is passed on unchanged; any non-null value of another type fails the cast with
     * ClassCastException.
     */
    override fun set(value: Any?) {
        UserModelRepository.setRepositoryInstance(value as UserModelRepository?)
    }
}
