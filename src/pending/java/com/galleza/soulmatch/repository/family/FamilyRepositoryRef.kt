/*
 * Adapts FamilyModelRepository's static getRepositoryInstance and setRepositoryInstance into a
 * Kotlin mutable property reference for the companion's repository property, so reads and writes
 * through the reference reach that stored instance.
 */
package com.galleza.soulmatch.repository.family

import com.galleza.soulmatch.FamilyModelRepository
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Property reference to the companion's lateinit "repository" property
internal class FamilyRepositoryRef(receiver: FamilyModelRepository.Companion) : MutablePropertyReference0Impl(receiver, FamilyModelRepository.Companion::class.java, "repository", "getRepository()Lcom/galleza/soulmatch/repository/family/FamilyModelRepository;", 0) {
    /**
     * A null instance is reported as an unset lateinit read is, by throwing
     * UninitializedPropertyAccessException.
     */
    override fun get(): Any? {
        return FamilyModelRepository.getRepositoryInstance() ?: throw UninitializedPropertyAccessException("lateinit property repository has not been initialized")
    }

    /**
     * The cast lets null through but throws ClassCastException for a non-null value that is not a
     * FamilyModelRepository.
     */
    override fun set(value: Any?) {
        FamilyModelRepository.setRepositoryInstance(value as FamilyModelRepository?)
    }
}
