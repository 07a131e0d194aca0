/*
 * Pairs a FamilyModelEntity with the state code and error text inherited from EntityWrapper,
 * defaulting to success with empty error.
 */
package com.galleza.soulmatch.repository.family

import com.galleza.soulmatch.ReflectionKeep
import com.galleza.soulmatch.repository.entity.FamilyModelEntity
import com.galleza.soulmatch.repository.user.EntityWrapper

@ReflectionKeep
open class FamilyModelWrapper(
    state: Int = STATE_SUCCESS,
    error: String = "",
    val family: FamilyModelEntity
) : EntityWrapper(state, error) {

}
